package com.obmenix.varlib.model.sensors;

import com.obmenix.varlib.model.devices.Severity;

public class SensorValue {
	public static SensorCalculationContext getCalculatedValueContext(Sensor p0, SensorValueCalculator p1, Object p2, boolean p3) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public CalculatedSensorValue getCalculatedValue(SensorValueCalculator p0, Object p1, boolean p2, SensorCalculationContext p3, UserSensorFormatRequest p4) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public Severity getSeverity() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public boolean isUnplugged() {
		throw new UnsupportedOperationException("SKELETON");
	}
}
