package com.obmenix.isxc.widgetutils.paging;

import org.eclipse.jface.action.Action;

public class PreviousPageAction extends Action {
	public PreviousPageAction(ReportPageObservable p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
