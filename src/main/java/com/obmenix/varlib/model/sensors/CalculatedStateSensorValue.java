package com.obmenix.varlib.model.sensors;


public class CalculatedStateSensorValue extends CalculatedSensorValue<Integer> {
	public Integer getDisplayNumValue() {
		throw new UnsupportedOperationException("SKELETON");
	}
}
