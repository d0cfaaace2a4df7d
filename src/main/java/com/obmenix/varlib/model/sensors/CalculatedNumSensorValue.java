/*
 * Adds the number and the text without units to the display text its superclass keeps.
 */
package com.obmenix.varlib.model.sensors;

import java.util.Locale;

/**
 * A number sensor value in display units: the number, the units label and the text with and
 * without units ("21.5 C" and "21.5"). An unplugged value has the number NaN.
 */
public class CalculatedNumSensorValue extends CalculatedSensorValue<Double> {
	private final double displayNumValue;
	private final String displayUnitsShortLabel;
	private final String displayValueNoUnits;

	public CalculatedNumSensorValue(double displayNumValue, String displayValueNoUnits, String displayUnitsShortLabel,
			Locale displayLocale, boolean valueUnplugged) {
		// The text with units is built before the unplugged check, and the superclass then
		// replaces it with the unplugged text, so an unplugged value shows no units. Null or empty
		// units add no space: "21.5" with "C" gives "21.5 C", and with "" gives "21.5".
		super(withUnits(displayValueNoUnits, displayUnitsShortLabel), displayLocale, valueUnplugged);
		this.displayNumValue = valueUnplugged ? Double.NaN : displayNumValue;
		this.displayUnitsShortLabel = displayUnitsShortLabel;
		this.displayValueNoUnits = valueUnplugged ? getUnpluggedText() : displayValueNoUnits;
	}

	private static String withUnits(String text, String units) {
		return units == null || units.isEmpty() ? text : text + ' ' + units;
	}

	public double getDisplayNumValue() {
		return displayNumValue;
	}

	public String getDisplayUnitsShortLabel() {
		return displayUnitsShortLabel;
	}

	public String getDisplayValueNoUnits() {
		return displayValueNoUnits;
	}
}
