/*
 * Holds one custom property value, fixed at construction and read through a getter.
 */
package com.netbotz.model.customprops;

/**
 * The value of one custom property on one device or sensor.
 */
public class CustomProperty {
	private final String value;

	public CustomProperty(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
