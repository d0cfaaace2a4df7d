package com.obmenix.isxc.widgetutils.paging;

import org.eclipse.jface.action.ContributionItem;

public class PageNumberContributionItem extends ContributionItem {
	public PageNumberContributionItem(ReportPageObservable p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
