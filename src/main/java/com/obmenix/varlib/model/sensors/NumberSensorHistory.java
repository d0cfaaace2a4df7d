/*
 * Adds no state to SensorHistory; SensorHistory.create builds one for every sensor that is not a
 * StateSensor.
 */
package com.obmenix.varlib.model.sensors;

import com.obmenix.varlib.model.devices.Severity;

/**
 * The history of a number sensor.
 */
public class NumberSensorHistory extends SensorHistory {
	public NumberSensorHistory(String sensorId, String deviceId, long[] times, double[] values, Severity[] severities,
			SensorCalculationContext calcContext, UserSensorFormatRequest formatRequest) {
		super(sensorId, deviceId, times, values, severities, calcContext, formatRequest);
	}

	/**
	 * The superclass clones the arrays, so the copy shares none with other.
	 */
	public NumberSensorHistory(NumberSensorHistory other) {
		super(other);
	}
}
