/*
 * Builds display strings for devices. Each method returns an empty string instead of null.
 */
package com.obmenix.isxc.device.model.device;

import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;

/**
 * Texts the client shows for devices.
 */
public class DeviceHelperService implements IDeviceHelperService {

	/**
	 * The location of a device, "" for anything else.
	 */
	@Override
	public String getLocation(Object element) {
		if (element instanceof Device && ((Device) element).getLocation() != null) {
			return ((Device) element).getLocation();
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * The label of the bot a device hangs off, "" when there is none.
	 */
	@Override
	public String getParentLabel(Bot bot, IDeviceService deviceService) {
		if (bot == null) {
			return ""; //$NON-NLS-1$
		}
		// Prefers the device service's copy of the bot, found by id, and uses the bot passed in
		// only when the service has no device with that id.
		Device known = deviceService.getDevice(bot.getId());
		return (known != null ? known : bot).getLabel();
	}

	@Override
	public String getType(Device device) {
		// A null device and a device with a null type both give an empty string.
		return device == null || device.getType() == null ? "" : device.getType(); //$NON-NLS-1$
	}
}
