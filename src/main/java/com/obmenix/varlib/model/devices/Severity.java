package com.obmenix.varlib.model.devices;


public enum Severity {
	WARN;
	public boolean isAlert() {
		throw new UnsupportedOperationException("SKELETON");
	}
}
