/*
 * Narrows SensorHistory's constructor to a state context and a state format request, so a state
 * history cannot be built with number ones. The class adds no fields: all storage is
 * SensorHistory's.
 */
package com.obmenix.varlib.model.sensors;

import com.obmenix.varlib.model.devices.Severity;

/**
 * The history of a state sensor; its context is a StateSensorCalculationContext and its format
 * request a UserStateSensorFormatRequest.
 */
public class StateSensorHistory extends SensorHistory {
	public StateSensorHistory(String sensorId, String deviceId, long[] times, double[] values, Severity[] severities,
			StateSensorCalculationContext calcContext, UserStateSensorFormatRequest formatRequest) {
		super(sensorId, deviceId, times, values, severities, calcContext, formatRequest);
	}

	public StateSensorHistory(StateSensorHistory other) {
		super(other);
	}
}
