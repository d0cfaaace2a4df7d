package com.obmenix.varlib.model.sensors;


public class SensorType {
	public SensorType(String p0, String p1, int p2) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
