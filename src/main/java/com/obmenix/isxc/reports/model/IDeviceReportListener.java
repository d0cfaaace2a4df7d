package com.obmenix.isxc.reports.model;

import com.netbotz.model.report.ReportEntry;

public interface IDeviceReportListener {
	void deviceReportAdded(ReportEntry p0);
	void deviceReportRemoved(ReportEntry p0);
	void deviceReportUpdated(ReportEntry p0);
	void waitForNewReport();
}
