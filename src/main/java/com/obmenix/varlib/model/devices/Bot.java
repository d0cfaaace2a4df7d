package com.obmenix.varlib.model.devices;


public class Bot extends Device {
	public boolean isServer() {
		throw new UnsupportedOperationException("SKELETON");
	}
}
