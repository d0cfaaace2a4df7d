package com.obmenix.isxc.reports.model;

import com.netbotz.model.export.ExportConfig;

public interface IExportConfigurationListener {
	void exportAdded(ExportConfig p0);
	void exportRemoved(ExportConfig p0);
	void exportUpdated(ExportConfig p0);
}
