package com.obmenix.varlib.model.sensors;


public class StateSensorHistory extends SensorHistory {
	public StateSensorHistory(StateSensorHistory p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
