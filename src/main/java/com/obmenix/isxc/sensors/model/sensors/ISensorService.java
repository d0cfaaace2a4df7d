package com.obmenix.isxc.sensors.model.sensors;

import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;
import java.util.Collection;
import java.util.List;

public interface ISensorService {
	boolean areSameUnits(Collection<String> p0);
	boolean containsStateSensors(Collection<String> p0);
	void filterIds(String p0, Collection<String> p1);
	String getDeviceId(String p0);
	Sensor getSensor(String p0);
	Collection<String> getSensorIds(Collection<String> p0, boolean p1);
	Collection<String> getSensorIds(String p0, boolean p1);
	Collection<String> getSensorIds(Collection<String> p0, String p1, boolean p2);
	Collection<String> getSensorIds(String p0, String p1, boolean p2);
	SensorTypeFilter.IFilter getSensorTypeFilter(String p0);
	SensorTypeFilter.IFilter getSensorTypeFilter(Sensor p0);
	SensorTypeFilter.IFilter getSensorTypeFilterFromClasspath(String p0);
	void getSensors(Collection<String> p0);
	List<Sensor> getSensorsFromIds(Collection<String> p0);
	String getUnits(String p0, IUnitsService p1);
	boolean isLoaded();
	boolean isSensorTypeSupported(Collection<Device> p0, String p1);
	void loadSensorsDirectRequest(List<Device> p0);
}
