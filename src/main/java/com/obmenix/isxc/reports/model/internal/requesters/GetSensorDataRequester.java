package com.obmenix.isxc.reports.model.internal.requesters;

import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorData;
import java.util.Collection;
import java.util.List;

public class GetSensorDataRequester {
	public GetSensorDataRequester(String p0, Collection<Device> p1, List<Sensor> p2, long p3, long p4, boolean p5, double p6) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public List<SensorData> getSensorData() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void run() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setIncludeAlerts(boolean p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
