/*
 * A tool bar action that jumps to the last page and observes the page model to keep its enabled
 * state current.
 */
package com.obmenix.isxc.widgetutils.paging;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.action.Action;

/**
 * Moves a paged table to its last page; enabled only where that moves.
 */
public class LastPageAction extends Action implements Observer {
	private final ReportPageObservable pageObservable;

	public LastPageAction(ReportPageObservable pageObservable) {
		super(">|"); //$NON-NLS-1$
		setToolTipText("Last page"); //$NON-NLS-1$
		this.pageObservable = pageObservable;
		pageObservable.addObserver(this);
		update(pageObservable, null);
	}

	@Override
	public void run() {
		pageObservable.setPage(pageObservable.getTotalPages());
	}

	public void update(Observable observable, Object arg) {
		// With no pages the total is 0 and the initial page 1 is not below it, so the action is
		// disabled.
		setEnabled(pageObservable.getPage() < pageObservable.getTotalPages());
	}
}
