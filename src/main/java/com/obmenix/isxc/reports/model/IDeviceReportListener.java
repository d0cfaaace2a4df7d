/*
 * Callback contract for report changes that DeviceReportsService sends on the caller's thread.
 */
package com.obmenix.isxc.reports.model;

import com.netbotz.model.report.ReportEntry;

public interface IDeviceReportListener {
	void deviceReportAdded(ReportEntry report);
	void deviceReportRemoved(ReportEntry report);
	void deviceReportUpdated(ReportEntry report);
	void waitForNewReport();
}
