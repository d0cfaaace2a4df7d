package com.netbotz.model.customsensor;


public class CompositeSensorConfiguration {
	public String getCustomSensorId() {
		throw new UnsupportedOperationException("SKELETON");
	}
}
