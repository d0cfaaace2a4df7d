/*
 * Holds one mutable string; toString gives it, or an empty string while it is unset.
 */
package com.obmenix.botzware.impl;

/**
 * A string variable. Its text is its value, so a viewer without a label provider shows the value.
 */
public class nbVarStringImpl {
	private String value;

	public nbVarStringImpl() {
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value == null ? "" : value;
	}
}
