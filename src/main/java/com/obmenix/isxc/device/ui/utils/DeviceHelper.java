package com.obmenix.isxc.device.ui.utils;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;

public class DeviceHelper {
	public static String getLabel(Device p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public static String getParentLabel(Bot p0, IDeviceService p1) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
