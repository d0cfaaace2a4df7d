/*
 * Holds the id of the custom sensor that a composite configuration defines; the id is final and is
 * set once.
 */
package com.netbotz.model.customsensor;

/**
 * Configuration of a composite (custom) sensor; it names the sensor it defines.
 */
public class CompositeSensorConfiguration {
	private final String customSensorId;

	public CompositeSensorConfiguration(String customSensorId) {
		this.customSensorId = customSensorId;
	}

	public String getCustomSensorId() {
		return customSensorId;
	}
}
