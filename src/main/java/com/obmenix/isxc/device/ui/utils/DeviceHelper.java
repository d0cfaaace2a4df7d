/*
 * Static label helpers for a device and for the bot it hangs off; neither helper consults a
 * service.
 */
package com.obmenix.isxc.device.ui.utils;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;

/**
 * Labels of devices.
 */
public class DeviceHelper {
	public static String getLabel(Device device) {
		// A null device throws NullPointerException.
		return device.getLabel();
	}

	/**
	 * The label shown for the bot a device is plugged into; "" when there is none (a device that is
	 * a bot itself has a null parent bot). The device service is not needed for it.
	 */
	public static String getParentLabel(Bot bot, IDeviceService deviceService) {
		// Unlike DeviceHelperService.getParentLabel, this uses the bot passed in as it is and does
		// not look up the service's copy.
		return bot == null ? "" : bot.getLabel(); //$NON-NLS-1$
	}
}
