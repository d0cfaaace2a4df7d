package com.obmenix.varlib.model.sensors;


public class SensorHistory {
	public SensorCalculationContext getCalcContext() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public CalculatedSensorValue getCalculatedSensorValue(Sensor p0, int p1, SensorValueCalculator p2, Object p3) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getDeviceId() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getSensorId() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public SensorValue getSensorValue(Sensor p0, int p1) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public long getTime(int p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public UserSensorFormatRequest getUserSensorFormatRequest() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public int size() {
		throw new UnsupportedOperationException("SKELETON");
	}
}
