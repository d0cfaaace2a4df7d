package com.obmenix.isxc.device.ui.utils;

import com.obmenix.varlib.model.devices.Device;
import java.util.Map;

public class SensorHelper {
	public static String getSensorHostname(Object p0, Map<String,Device> p1) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public static String getSensorName(Object p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
