package com.obmenix.varlib.model.sensors;


public class SensorData {
	public String getSensorId() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public long[] getTimes() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public double[] getValues() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public boolean isTruncated() {
		throw new UnsupportedOperationException("SKELETON");
	}
}
