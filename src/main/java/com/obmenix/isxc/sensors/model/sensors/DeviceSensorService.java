/*
 * Answers sensor queries for devices by converting the devices to ids, asking the SensorService
 * for their sensors, and then narrowing the result locally by type or by sensor id. Every query
 * goes through the ids helper, so null devices are dropped before the service is asked.
 */
package com.obmenix.isxc.sensors.model.sensors;

import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The sensors of given devices, as the sensor service holds them.
 */
public class DeviceSensorService implements IDeviceSensorService {
	private final SensorService sensorService;

	public DeviceSensorService(SensorService sensorService) {
		this.sensorService = sensorService;
	}

	/**
	 * Keeps the devices' iteration order and any duplicate ids; a null device adds nothing.
	 */
	private static List<String> ids(Collection<Device> devices) {
		List<String> ids = new ArrayList<String>();
		for (Device device : devices) {
			if (device != null) {
				ids.add(device.getId());
			}
		}
		return ids;
	}

	@Override
	public Collection<Sensor> getSensors(Collection<Device> devices) {
		// Always passes true, so sensors not held yet may be requested from the server.
		return sensorService.sensorsOf(ids(devices), true);
	}

	@Override
	public Collection<Sensor> getSensors(Device device) {
		// The single device is wrapped in a list so it follows the collection path; a null device
		// leaves that list with no ids.
		List<Device> devices = new ArrayList<Device>();
		devices.add(device);
		return getSensors(devices);
	}

	/**
	 * The sensors of the devices that are of one of the types.
	 */
	@Override
	public Collection<Sensor> getSensors(Collection<Device> devices, List<SensorType> types) {
		List<Sensor> result = new ArrayList<Sensor>();
		for (Sensor sensor : getSensors(devices)) {
			// The break stops at the first matching type, so a sensor that matches two listed
			// types is added only once; an empty types list gives an empty result.
			for (SensorType type : types) {
				if (SensorService.isOfType(sensor, type.getClassPath())) {
					result.add(sensor);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * The sensors of the devices whose ids are among sensorIds; request says whether sensors not
	 * held yet may be requested from the server.
	 */
	@Override
	public Collection<Sensor> getSensors(Collection<Device> devices, Collection<String> sensorIds, boolean request) {
		List<Sensor> result = new ArrayList<Sensor>();
		// Unlike the other overloads, this one passes the caller's request flag through instead of
		// always passing true.
		for (Sensor sensor : sensorService.sensorsOf(ids(devices), request)) {
			if (sensorIds.contains(sensor.getId())) {
				result.add(sensor);
			}
		}
		return result;
	}
}
