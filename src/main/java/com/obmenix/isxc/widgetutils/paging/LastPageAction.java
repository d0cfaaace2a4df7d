package com.obmenix.isxc.widgetutils.paging;

import org.eclipse.jface.action.Action;

public class LastPageAction extends Action {
	public LastPageAction(ReportPageObservable p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
