/*
 * Lookup of sensors by device: all sensors of one device or of many, narrowed by sensor type or by
 * sensor id, with the last overload letting the caller decide whether sensors not yet held may be
 * requested.
 */
package com.obmenix.isxc.sensors.model.sensors;

import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorType;
import java.util.Collection;
import java.util.List;

public interface IDeviceSensorService {
	Collection<Sensor> getSensors(Collection<Device> devices);
	Collection<Sensor> getSensors(Device device);
	Collection<Sensor> getSensors(Collection<Device> devices, List<SensorType> types);
	Collection<Sensor> getSensors(Collection<Device> devices, Collection<String> sensorIds, boolean request);
}
