/*
 * A tool bar action that steps one page forward and follows the page model's changes.
 */
package com.obmenix.isxc.widgetutils.paging;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.action.Action;

/**
 * Moves a paged table to the page after the current one; enabled only where that moves.
 */
public class NextPageAction extends Action implements Observer {
	private final ReportPageObservable pageObservable;

	public NextPageAction(ReportPageObservable pageObservable) {
		super(">"); //$NON-NLS-1$
		setToolTipText("Next page"); //$NON-NLS-1$
		this.pageObservable = pageObservable;
		pageObservable.addObserver(this);
		update(pageObservable, null);
	}

	@Override
	public void run() {
		// getPage returns a long but setPage takes an int, hence the cast. The enabled test keeps
		// page plus one within totalPages.
		pageObservable.setPage((int) pageObservable.getPage() + 1);
	}

	public void update(Observable observable, Object arg) {
		setEnabled(pageObservable.getPage() < pageObservable.getTotalPages());
	}
}
