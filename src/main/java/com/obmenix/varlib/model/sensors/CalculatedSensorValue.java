/*
 * Base of the calculated values. It keeps the display text, locale and unplugged flag, and settles
 * the text once in the constructor, so no caller sees a plain value for an unplugged sensor.
 */
package com.obmenix.varlib.model.sensors;

import com.obmenix.isxc.reports.ui.Messages;

import java.util.Locale;

/**
 * A sensor value calculated for display: its text in the user's locale, or the unplugged text when
 * the sensor was unplugged. V is the type of the display number of the subclass.
 */
public class CalculatedSensorValue<V> {
	private final String displayValue;
	private final Locale displayLocale;
	private final boolean valueUnplugged;

	/**
	 * An unplugged value shows the unplugged text whatever displayValue says.
	 */
	protected CalculatedSensorValue(String displayValue, Locale displayLocale, boolean valueUnplugged) {
		this.displayValue = valueUnplugged ? getUnpluggedText() : displayValue;
		this.displayLocale = displayLocale;
		this.valueUnplugged = valueUnplugged;
	}

	/** The text shown for an unplugged value, the same as on a graph's state axis. */
	public static String getUnpluggedText() {
		// Static, so constructors can call it before their fields are set.
		return Messages.StateSensorTickUnitUnplugged;
	}

	public Locale getDisplayLocale() {
		return displayLocale;
	}

	public String getDisplayValue() {
		return displayValue;
	}

	/** False when there is no value to show, that is when the sensor was unplugged. */
	public boolean isDisplayValueOk() {
		// Only the unplugged flag decides this; an empty or null display text still counts as ok.
		return !valueUnplugged;
	}

	public boolean isValueUnplugged() {
		return valueUnplugged;
	}

	@Override
	public String toString() {
		return displayValue;
	}
}
