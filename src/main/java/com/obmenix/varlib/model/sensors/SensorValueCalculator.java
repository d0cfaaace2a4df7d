/*
 * Turns a sensor's raw double into display text in one of two ways, chosen by whether the sensor
 * is a StateSensor. getCalculationContext and getUserSensorFormatRequest build the matching
 * context and default format for a sensor, and calculate sends the value with them to
 * calculateState or calculateNumber. The calculator's locale only enters the default requests it
 * builds; a caller's own request brings its own locale.
 */
package com.obmenix.varlib.model.sensors;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Calculates sensor values for display. A value is a reading as the sensor gives it: a number in
 * the sensor's units, or a state index. A NaN value means the sensor was unplugged: it calculates
 * to the unplugged text, the number NaN or the state index -1. No units are converted: display
 * units are the sensor's own.
 */
public class SensorValueCalculator {
	/** Fraction digits numbers are written with unless a format request says otherwise. */
	public static final int DEFAULT_FRACTION_DIGITS = 1;

	/**
	 * Only getUserSensorFormatRequest reads this; calculateNumber and calculateState take the
	 * locale from the request they are given.
	 */
	private final Locale locale;

	public SensorValueCalculator() {
		this(Locale.getDefault());
	}

	/**
	 * locale is the one of the format requests this calculator makes.
	 */
	public SensorValueCalculator(Locale locale) {
		this.locale = locale;
	}

	/** The context a sensor's values are calculated in: its state names, or its units. */
	public SensorCalculationContext getCalculationContext(Sensor sensor) {
		if (sensor instanceof StateSensor) {
			return new StateSensorCalculationContext(((StateSensor) sensor).getStateNames());
		}
		return new SensorCalculationContext(sensor.getUnits());
	}

	/** The format a sensor's values are written in by default. */
	public UserSensorFormatRequest getUserSensorFormatRequest(Sensor sensor) {
		if (sensor instanceof StateSensor) {
			return new UserStateSensorFormatRequest(locale);
		}
		return new UserSensorFormatRequest(locale, DEFAULT_FRACTION_DIGITS);
	}

	/**
	 * A value of the sensor calculated in the context and format given; a state sensor's context
	 * must be a StateSensorCalculationContext.
	 */
	public CalculatedSensorValue<?> calculate(Sensor sensor, double value, SensorCalculationContext calcContext,
			UserSensorFormatRequest formatRequest) {
		// The sensor picks the branch, not the context's type, so a state sensor given a plain
		// SensorCalculationContext fails here with a ClassCastException.
		if (sensor instanceof StateSensor) {
			return calculateState(value, (StateSensorCalculationContext) calcContext, formatRequest);
		}
		return calculateNumber(value, calcContext, formatRequest);
	}

	public CalculatedNumSensorValue calculateNumber(double value, SensorCalculationContext calcContext,
			UserSensorFormatRequest formatRequest) {
		boolean unplugged = Double.isNaN(value);
		String text = null;
		// An unplugged value keeps a null text.
		if (!unplugged) {
			NumberFormat format = NumberFormat.getNumberInstance(formatRequest.getLocale());
			// No grouping: the text goes into delimited exports as it is.
			format.setGroupingUsed(false);
			// Setting the minimum and the maximum to the same count fixes the digits. With 1 digit
			// and Locale.US, 1234.56 gives "1234.6" and 7 gives "7.0"; with Locale.GERMANY,
			// 1234.56 gives "1234,6".
			format.setMinimumFractionDigits(formatRequest.getFractionDigits());
			format.setMaximumFractionDigits(formatRequest.getFractionDigits());
			text = format.format(value);
		}
		return new CalculatedNumSensorValue(value, text, calcContext.getDisplayUnitsShortLabel(),
				formatRequest.getLocale(), unplugged);
	}

	/**
	 * A state index with no state name shows the index itself.
	 */
	public CalculatedStateSensorValue calculateState(double value, StateSensorCalculationContext calcContext,
			UserSensorFormatRequest formatRequest) {
		boolean unplugged = Double.isNaN(value);
		// Math.round takes the nearest index, so a value of 1.6 reads as state 2. With names Open
		// and Closed that index is out of range and the name becomes "2", while 1.0 gives Closed
		// and -3 gives "-3".
		int index = unplugged ? CalculatedStateSensorValue.UNPLUGGED_INDEX : (int) Math.round(value);
		String name = null;
		if (!unplugged) {
			name = index >= 0 && index < calcContext.getStateNames().size() ? calcContext.getStateNames().get(index)
					: String.valueOf(index);
		}
		return new CalculatedStateSensorValue(index, name, formatRequest.getLocale(), unplugged);
	}
}
