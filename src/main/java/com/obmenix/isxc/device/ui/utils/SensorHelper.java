/*
 * Static helpers that turn a sensor into its display name and into the hostname of its device,
 * looked up in a device map the caller supplies.
 */
package com.obmenix.isxc.device.ui.utils;

import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Pod;
import com.obmenix.varlib.model.sensors.Sensor;

import java.util.Map;

/**
 * Labels of sensors; elements that are not sensors get "".
 */
public class SensorHelper {
	/**
	 * The hostname of the sensor's device, found in devices (keyed by device id); a pod, which has no
	 * address of its own, gives the hostname of the bot it is plugged into.
	 */
	public static String getSensorHostname(Object element, Map<String,Device> devices) {
		if (!(element instanceof Sensor)) {
			return ""; //$NON-NLS-1$
		}
		// If the id names a device that is not a Pod, that device's own hostname is used.
		Device device = devices.get(((Sensor) element).getPodId());
		// A pod whose parent is not in the map keeps its own hostname.
		if (device instanceof Pod && devices.get(device.getParentId()) != null) {
			device = devices.get(device.getParentId());
		}
		// Gives an empty string when no device has the sensor's pod id.
		return device == null ? "" : device.getHostname(); //$NON-NLS-1$
	}

	public static String getSensorName(Object element) {
		return element instanceof Sensor ? Sensor.getLabel((Sensor) element) : ""; //$NON-NLS-1$
	}
}
