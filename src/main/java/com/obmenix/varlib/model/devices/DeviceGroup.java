package com.obmenix.varlib.model.devices;


public class DeviceGroup {
	public int getDeviceCount() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getId() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getLabel() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public boolean isRoot() {
		throw new UnsupportedOperationException("SKELETON");
	}
}
