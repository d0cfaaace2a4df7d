/*
 * Contract for the report and export storage, implemented by DeviceReportsService: listener
 * registration; creating, updating and deleting reports and exports; cached and fresh lookups;
 * export testing; and sensor history reads.
 */
package com.obmenix.isxc.reports.model;

import com.netbotz.model.export.ExportConfig;
import com.netbotz.model.report.ReportEntry;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorHistory;
import java.util.Collection;
import java.util.List;

public interface IDeviceReportsService {
	void addDeviceReportListener(IDeviceReportListener listener);
	void addExportConfigListener(IExportConfigurationListener listener);
	void createExportConfiguration(ExportConfig export);
	void createReport(ReportEntry report);
	void deleteExportConfiguration(String[] ids);
	void deleteReport(ReportEntry report);
	Collection<ReportEntry> getDeviceReports();
	ExportConfig getExportConfiguration(ReportEntry report);
	Collection<ExportConfig> getExportConfigurations();
	/**
	 * Returns nothing; it refreshes the cached reports and sends the differences to the listeners.
	 */
	void getLatestDeviceReports();
	ReportEntry getReport(String id);
	ReportEntry getReportFromServer(String id);
	Collection<ReportEntry> getReportsUsingExport(String exportId);
	/**
	 * A null end means up to the server's current time.
	 */
	List<SensorHistory> getSensorHistoryForGraph(Collection<Device> devices, Collection<Sensor> sensors, long start, Long end);
	boolean isNewReport(ReportEntry report);
	void removeDeviceReportListener(IDeviceReportListener listener);
	void removeExportConfigListener(IExportConfigurationListener listener);
	/**
	 * Returns true when the test failed.
	 */
	boolean testExport(ExportConfig export);
	void updateReport(ReportEntry report);
}
