/*
 * Pairs a property definition's id with its display name; ReportColumnFactory uses both to build a
 * device column and a sensor column.
 */
package com.netbotz.model.customprops;

/**
 * A custom property definition: its id and the name shown to the user.
 */
public class CustomPropertyKey {
	private final String id;
	private final String propertyName;

	public CustomPropertyKey(String id, String propertyName) {
		this.id = id;
		this.propertyName = propertyName;
	}

	public String getId() {
		return id;
	}

	public String getPropertyName() {
		return propertyName;
	}
}
