package com.obmenix.isxc.reports.ui.views.helpers;

import com.netbotz.model.report.ReportEntry;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorType;
import java.util.Map;

public class GraphInfo {
	public void setDeviceGroup(DeviceGroup p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setDevices(Map<String,Device> p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setReportEntry(ReportEntry p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setSensorFilter(String p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setSensorType(SensorType p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setSensors(Map<String,Sensor> p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
