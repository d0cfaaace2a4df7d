/*
 * Builds a Sensor with fixed units and a fixed true flag in place of caller choices, and keeps its
 * own copy of the state names.
 */
package com.obmenix.varlib.model.sensors;

import com.obmenix.varlib.model.devices.Severity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A sensor that reads one of a fixed list of states; a reading is the index of its state name
 * (0 for the first). It has no units.
 */
public class StateSensor extends Sensor {
	private final List<String> stateNames;

	public StateSensor(String id, String label, String podId, String classPath, List<String> stateNames, double value,
			Severity severity, boolean status, boolean logonErrorSensor) {
		super(id, label, podId, classPath, "", value, severity, status, true, logonErrorSensor); //$NON-NLS-1$
		// Because of the copy, later changes to the caller's list do not reach the sensor.
		// getStateNames hands out a read-only view of it, so the names never change after
		// construction.
		this.stateNames = new ArrayList<String>(stateNames);
	}

	public List<String> getStateNames() {
		return Collections.unmodifiableList(stateNames);
	}
}
