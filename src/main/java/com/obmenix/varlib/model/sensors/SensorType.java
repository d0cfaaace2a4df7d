/*
 * An immutable holder of a sensor type's class path, label and list position, with no checks on
 * any of them.
 */
package com.obmenix.varlib.model.sensors;

/**
 * A sensor type: its class path (see SensorTypeFilter), label and the position it takes in lists
 * of types (0 when that does not matter).
 */
public class SensorType {
	private final String classPath;
	private final String label;
	private final int order;

	public SensorType(String classPath, String label, int order) {
		this.classPath = classPath;
		this.label = label;
		this.order = order;
	}

	public String getClassPath() {
		return classPath;
	}

	public String getLabel() {
		return label;
	}

	public int getOrder() {
		return order;
	}
}
