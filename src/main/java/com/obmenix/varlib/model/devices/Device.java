package com.obmenix.varlib.model.devices;


public class Device {
	public String getId() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public boolean getMaintenanceMode() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getParentId() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getType() {
		throw new UnsupportedOperationException("SKELETON");
	}
}
