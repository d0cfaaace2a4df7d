package com.obmenix.isxc.sensors.model.sensors;

import com.obmenix.varlib.model.sensors.Sensor;

public interface ISensorHelperService {
	String getDeviceStatus(Object p0);
	String getSensorHostname(Object p0);
	String getSensorId(Sensor p0);
	String getSensorLocation(Object p0);
}
