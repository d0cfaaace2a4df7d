/*
 * Display strings for device cells; DeviceHelperService returns an empty string instead of null.
 */
package com.obmenix.isxc.device.model.device;

import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;

public interface IDeviceHelperService {
	String getLocation(Object element);
	String getParentLabel(Bot bot, IDeviceService deviceService);
	String getType(Device device);
}
