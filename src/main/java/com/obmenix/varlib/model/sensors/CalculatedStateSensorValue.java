/*
 * Keeps the state index next to the state name, which the superclass holds as the display text. An
 * unplugged value gets the unplugged text as its name.
 */
package com.obmenix.varlib.model.sensors;

import java.util.Locale;

/**
 * A state sensor value: the state index and the state name. An unplugged value has the index -1,
 * the position a graph's state axis labels as unplugged.
 */
public class CalculatedStateSensorValue extends CalculatedSensorValue<Integer> {
	/** State index of an unplugged value. */
	public static final int UNPLUGGED_INDEX = -1;

	private final Integer displayNumValue;

	public CalculatedStateSensorValue(int stateIndex, String stateName, Locale displayLocale, boolean valueUnplugged) {
		super(stateName, displayLocale, valueUnplugged);
		// Boxed from an int, so it is never null.
		this.displayNumValue = valueUnplugged ? UNPLUGGED_INDEX : stateIndex;
	}

	public Integer getDisplayNumValue() {
		return displayNumValue;
	}
}
