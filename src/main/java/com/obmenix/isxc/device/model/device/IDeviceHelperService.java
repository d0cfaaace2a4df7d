package com.obmenix.isxc.device.model.device;

import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;

public interface IDeviceHelperService {
	String getLocation(Object p0);
	String getParentLabel(Bot p0, IDeviceService p1);
	String getType(Device p0);
}
