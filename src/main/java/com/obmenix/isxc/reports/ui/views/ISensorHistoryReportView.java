package com.obmenix.isxc.reports.ui.views;

import com.obmenix.isxc.widgetutils.paging.ReportPageObservable;
import com.netbotz.model.report.ReportEntry;

/**
 * This minimal API is used by handlers that are reporting related and only need
 * the ability to get the report to cause an update, and the page observer to
 * update any paging related actions.
 * 
 */
public interface ISensorHistoryReportView {
	/**
	 * Handlers use this to update paging-related actions.
	 */
	public ReportPageObservable getPageObservable();

	/**
	 * Null until a report has been set or run on the view.
	 */
	public ReportEntry getReport();
}
