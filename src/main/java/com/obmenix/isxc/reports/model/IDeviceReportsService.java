package com.obmenix.isxc.reports.model;

import com.netbotz.model.export.ExportConfig;
import com.netbotz.model.report.ReportEntry;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorHistory;
import java.util.Collection;
import java.util.List;

public interface IDeviceReportsService {
	void addDeviceReportListener(IDeviceReportListener p0);
	void addExportConfigListener(IExportConfigurationListener p0);
	void createExportConfiguration(ExportConfig p0);
	void createReport(ReportEntry p0);
	void deleteExportConfiguration(String[] p0);
	void deleteReport(ReportEntry p0);
	Collection<ReportEntry> getDeviceReports();
	ExportConfig getExportConfiguration(ReportEntry p0);
	Collection<ExportConfig> getExportConfigurations();
	void getLatestDeviceReports();
	ReportEntry getReport(String p0);
	ReportEntry getReportFromServer(String p0);
	Collection<ReportEntry> getReportsUsingExport(String p0);
	List<SensorHistory> getSensorHistoryForGraph(Collection<Device> p0, Collection<Sensor> p1, long p2, Long p3);
	boolean isNewReport(ReportEntry p0);
	void removeDeviceReportListener(IDeviceReportListener p0);
	void removeExportConfigListener(IExportConfigurationListener p0);
	boolean testExport(ExportConfig p0);
	void updateReport(ReportEntry p0);
}
