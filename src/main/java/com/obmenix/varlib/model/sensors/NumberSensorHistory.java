package com.obmenix.varlib.model.sensors;


public class NumberSensorHistory extends SensorHistory {
	public NumberSensorHistory(NumberSensorHistory p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
