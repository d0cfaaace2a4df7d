package com.obmenix.varlib.model.sensors;

import com.obmenix.varlib.model.devices.Severity;

public class Sensor {
	public static String getLabel(Sensor p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getClassPath() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getDisplayValue(SensorValueCalculator p0, Object p1, SensorCalculationContext p2, UserSensorFormatRequest p3) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getId() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getPodId() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public Severity getSeverity() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getUnitsShortLabel(SensorValueCalculator p0, Object p1) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public boolean isLogonErrorSensor() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public boolean isNoSmooth() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public boolean isStatus() {
		throw new UnsupportedOperationException("SKELETON");
	}
}
