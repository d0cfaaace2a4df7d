/*
 * A plain holder filled through its setters; each stores its argument as given, with no checks or
 * copying, so the maps stay shared with whoever passed them in.
 */
package com.obmenix.isxc.reports.ui.views.helpers;

import com.netbotz.model.report.ReportEntry;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorType;

import java.util.Map;

/**
 * What a graph of one sensor type over a device group is built from: the group, its devices and
 * sensors (by id), the sensor type, the sensor id filter and the report entry. Filled by
 * ChartHelper.getGraphInfo.
 */
public class GraphInfo {

	private DeviceGroup deviceGroup;

	private Map<String, Device> devices;

	private ReportEntry reportEntry;

	private String sensorFilter;

	private SensorType sensorType;

	private Map<String, Sensor> sensors;

	/**
	 * No setter validates, so passing null just clears the field.
	 */
	public void setDeviceGroup(DeviceGroup deviceGroup) {
		this.deviceGroup = deviceGroup;
	}

	public void setDevices(Map<String, Device> devices) {
		this.devices = devices;
	}

	public void setReportEntry(ReportEntry reportEntry) {
		this.reportEntry = reportEntry;
	}

	/**
	 * Stored exactly as passed; null and an empty string are not told apart here.
	 */
	public void setSensorFilter(String sensorFilter) {
		this.sensorFilter = sensorFilter;
	}

	public void setSensorType(SensorType sensorType) {
		this.sensorType = sensorType;
	}

	public void setSensors(Map<String, Sensor> sensors) {
		this.sensors = sensors;
	}
}
