package com.obmenix.varlib.model.sensors;


public class CalculatedNumSensorValue extends CalculatedSensorValue<Double> {
	public double getDisplayNumValue() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getDisplayUnitsShortLabel() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getDisplayValueNoUnits() {
		throw new UnsupportedOperationException("SKELETON");
	}
}
