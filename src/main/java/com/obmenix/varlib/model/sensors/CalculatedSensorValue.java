package com.obmenix.varlib.model.sensors;

import java.util.Locale;

public class CalculatedSensorValue<V> {
	public Locale getDisplayLocale() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getDisplayValue() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public boolean isDisplayValueOk() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public boolean isValueUnplugged() {
		throw new UnsupportedOperationException("SKELETON");
	}
}
