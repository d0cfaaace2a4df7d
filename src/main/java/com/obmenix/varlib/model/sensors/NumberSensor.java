/*
 * Adds no state to Sensor. The class itself tells a number sensor from a StateSensor, which is
 * what SensorHistory.create checks.
 */
package com.obmenix.varlib.model.sensors;

import com.obmenix.varlib.model.devices.Severity;

/**
 * A sensor that reads a number in its units.
 */
public class NumberSensor extends Sensor {
	public NumberSensor(String id, String label, String podId, String classPath, String units, double value,
			Severity severity, boolean status, boolean noSmooth, boolean logonErrorSensor) {
		super(id, label, podId, classPath, units, value, severity, status, noSmooth, logonErrorSensor);
	}
}
