package com.obmenix.isxc.sensors.model.sensors;

import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorType;
import java.util.Collection;
import java.util.List;

public interface IDeviceSensorService {
	Collection<Sensor> getSensors(Collection<Device> p0);
	Collection<Sensor> getSensors(Device p0);
	Collection<Sensor> getSensors(Collection<Device> p0, List<SensorType> p1);
	Collection<Sensor> getSensors(Collection<Device> p0, Collection<String> p1, boolean p2);
}
