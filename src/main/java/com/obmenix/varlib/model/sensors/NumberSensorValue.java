/*
 * Wraps one calculator call for a value given by the caller rather than the sensor's latest
 * reading.
 */
package com.obmenix.varlib.model.sensors;

/**
 * Calculation of a number sensor value given as a bare number.
 */
public class NumberSensorValue {
	/**
	 * The value calculated in the context given and the calculator's default format for the
	 * sensor. The fourth argument is unused (callers pass null); derived is as in
	 * SensorValue.getCalculatedValue.
	 */
	public static CalculatedNumSensorValue getCalculatedValue(Sensor sensor, double value, SensorValueCalculator calculator,
			Object unused, boolean derived, SensorCalculationContext calcContext) {
		// The format request comes from the calculator for this sensor, and derived is never read.
		return calculator.calculateNumber(value, calcContext, calculator.getUserSensorFormatRequest(sensor));
	}
}
