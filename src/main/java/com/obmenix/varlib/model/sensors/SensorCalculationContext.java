/*
 * Holds one immutable value: the units label that calculated values are shown in.
 * Sensor.getUnitsShortLabel reads it through the calculator.
 */
package com.obmenix.varlib.model.sensors;

/**
 * What calculating a sensor's display values needs besides the value: the display units. The model
 * converts no units, so these are the sensor's own.
 */
public class SensorCalculationContext {
	private final String displayUnitsShortLabel;

	public SensorCalculationContext(String displayUnitsShortLabel) {
		this.displayUnitsShortLabel = displayUnitsShortLabel;
	}

	public String getDisplayUnitsShortLabel() {
		return displayUnitsShortLabel;
	}
}
