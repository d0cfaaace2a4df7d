/*
 * A sensor store addressed by string ids. It maps device ids to sensor ids, optionally limited to
 * a class path and with a request flag, and resolves sensor ids to Sensor objects, device ids,
 * units and type filters. It also checks a set of ids together, for shared units or for state
 * sensors, and reports through isLoaded whether loading has happened.
 */
package com.obmenix.isxc.sensors.model.sensors;

import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;
import java.util.Collection;
import java.util.List;

public interface ISensorService {
	boolean areSameUnits(Collection<String> sensorIds);
	boolean containsStateSensors(Collection<String> sensorIds);
	/**
	 * Returns nothing, so its outcome can show only in the passed collection or in the
	 * implementation's own state.
	 */
	void filterIds(String filter, Collection<String> sensorIds);
	String getDeviceId(String sensorId);
	Sensor getSensor(String sensorId);
	Collection<String> getSensorIds(Collection<String> deviceIds, boolean request);
	Collection<String> getSensorIds(String deviceId, boolean request);
	Collection<String> getSensorIds(Collection<String> deviceIds, String classPath, boolean request);
	Collection<String> getSensorIds(String deviceId, String classPath, boolean request);
	SensorTypeFilter.IFilter getSensorTypeFilter(String sensorId);
	SensorTypeFilter.IFilter getSensorTypeFilter(Sensor sensor);
	SensorTypeFilter.IFilter getSensorTypeFilterFromClasspath(String classPath);
	/**
	 * Returns nothing despite its name, so its effect is on the implementation's state.
	 */
	void getSensors(Collection<String> deviceIds);
	List<Sensor> getSensorsFromIds(Collection<String> sensorIds);
	String getUnits(String sensorId, IUnitsService unitsService);
	boolean isLoaded();
	/**
	 * Takes a class path string rather than a SensorType, the same form that getSensorIds and
	 * getSensorTypeFilterFromClasspath accept.
	 */
	boolean isSensorTypeSupported(Collection<Device> devices, String classPath);
	void loadSensorsDirectRequest(List<Device> devices);
}
