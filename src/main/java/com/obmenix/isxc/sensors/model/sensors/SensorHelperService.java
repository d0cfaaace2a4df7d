/*
 * Turns a table element that may be a Device or a Sensor into display texts by first resolving it
 * to a Device with deviceOf. A sensor is resolved through IDeviceService by its pod id, so a
 * sensor row shows its device's hostname, location and status. The status also reads the device's
 * sensors from SensorService, which may request them from the server before answering.
 */
package com.obmenix.isxc.sensors.model.sensors;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Severity;
import com.obmenix.varlib.model.sensors.Sensor;

/**
 * Texts the client shows for sensors and for the devices they belong to. An element that is
 * neither a sensor nor a device gets "".
 */
public class SensorHelperService implements ISensorHelperService {
	/** Status of a device in maintenance mode: its alerts are not raised. */
	private static final String MAINTENANCE_STATUS = "Maintenance"; //$NON-NLS-1$

	private final IDeviceService deviceService;
	private final SensorService sensorService;

	public SensorHelperService(IDeviceService deviceService, SensorService sensorService) {
		this.deviceService = deviceService;
		this.sensorService = sensorService;
	}

	/** The device itself, or the device of a sensor. */
	private Device deviceOf(Object element) {
		if (element instanceof Device) {
			return (Device) element;
		}
		if (element instanceof Sensor) {
			// A sensor names its device only by pod id. A null from getDevice leads each caller to
			// its "" answer.
			return deviceService.getDevice(((Sensor) element).getPodId());
		}
		return null;
	}

	/**
	 * "Maintenance" for a device in maintenance mode, else the gravest severity of its sensors.
	 */
	@Override
	public String getDeviceStatus(Object element) {
		Device device = deviceOf(element);
		if (device == null) {
			return ""; //$NON-NLS-1$
		}
		if (device.getMaintenanceMode()) {
			return MAINTENANCE_STATUS;
		}
		// The status starts at INFO and is replaced by any sensor severity that compares greater,
		// while null severities are skipped. For example, sensors at INFO, null and a greater
		// level give that greater level's text, and a device with no sensors gives INFO's text.
		Severity status = Severity.INFO;
		// The true lets sensorsOf request this device's sensors if they are not held yet.
		for (Sensor sensor : sensorService.sensorsOf(java.util.List.of(device.getId()), true)) {
			if (sensor.getSeverity() != null && sensor.getSeverity().compareTo(status) > 0) {
				status = sensor.getSeverity();
			}
		}
		return status.getText();
	}

	@Override
	public String getSensorHostname(Object element) {
		Device device = deviceOf(element);
		return device == null || device.getHostname() == null ? "" : device.getHostname(); //$NON-NLS-1$
	}

	@Override
	public String getSensorId(Sensor sensor) {
		return sensor.getId();
	}

	@Override
	public String getSensorLocation(Object element) {
		Device device = deviceOf(element);
		return device == null || device.getLocation() == null ? "" : device.getLocation(); //$NON-NLS-1$
	}
}
