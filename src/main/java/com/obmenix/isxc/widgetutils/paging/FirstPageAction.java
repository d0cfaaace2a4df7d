package com.obmenix.isxc.widgetutils.paging;

import org.eclipse.jface.action.Action;

public class FirstPageAction extends Action {
	public FirstPageAction(ReportPageObservable p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
