package com.obmenix.varlib.model.sensors;


public class SensorSummaryData {
	public SensorValue getAverage() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public SensorCalculationContext getCalcContext() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public SensorValue getDelta() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getDevice() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public SensorValue getMax() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public SensorValue getMin() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public Sensor getSensor() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public SensorValue getSensorValue() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public UserSensorFormatRequest getUserSensorFormatRequest() {
		throw new UnsupportedOperationException("SKELETON");
	}
}
