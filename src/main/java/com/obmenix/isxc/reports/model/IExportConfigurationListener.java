/*
 * Callback contract through which DeviceReportsService announces changes to export configurations.
 */
package com.obmenix.isxc.reports.model;

import com.netbotz.model.export.ExportConfig;

public interface IExportConfigurationListener {
	void exportAdded(ExportConfig export);
	void exportRemoved(ExportConfig export);
	void exportUpdated(ExportConfig export);
}
