/*
 * The page model shared by a paged table's controls: each setter stores the value and notifies
 * every observer.
 */
package com.obmenix.isxc.widgetutils.paging;

import java.util.Observable;

/**
 * The current page (counted from 1) and the number of pages of a paged table. Each change is told
 * to the observers: the paging actions, the page number item and the table that loads the page.
 */
public class ReportPageObservable extends Observable {
	private long page = 1;
	private int totalPages;

	public ReportPageObservable() {
		super();
	}

	public long getPage() {
		return page;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setPage(int page) {
		this.page = page;
		// java.util.Observable notifies only after setChanged, so each setter calls it, even when
		// the value is unchanged.
		setChanged();
		notifyObservers();
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
		setChanged();
		notifyObservers();
	}
}
