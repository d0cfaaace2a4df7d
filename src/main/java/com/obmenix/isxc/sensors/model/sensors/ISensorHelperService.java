/*
 * Lookups that give per-element display strings: device status, sensor host name and location, and
 * a sensor's id.
 */
package com.obmenix.isxc.sensors.model.sensors;

import com.obmenix.varlib.model.sensors.Sensor;

public interface ISensorHelperService {
	String getDeviceStatus(Object element);
	String getSensorHostname(Object element);
	String getSensorId(Sensor sensor);
	String getSensorLocation(Object element);
}
