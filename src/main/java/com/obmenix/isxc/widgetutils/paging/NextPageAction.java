package com.obmenix.isxc.widgetutils.paging;

import org.eclipse.jface.action.Action;

public class NextPageAction extends Action {
	public NextPageAction(ReportPageObservable p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
