/*
 * An immutable pair of a locale and a count of fraction digits. calculateNumber uses the count as
 * both the fewest and the most digits written, and nothing checks either value.
 */
package com.obmenix.varlib.model.sensors;

import java.util.Locale;

/**
 * How the user wants sensor values written: the locale and, for numbers, the count of fraction
 * digits.
 */
public class UserSensorFormatRequest {
	private final Locale locale;
	private final int fractionDigits;

	public UserSensorFormatRequest(Locale locale, int fractionDigits) {
		this.locale = locale;
		this.fractionDigits = fractionDigits;
	}

	public Locale getLocale() {
		return locale;
	}

	public int getFractionDigits() {
		return fractionDigits;
	}
}
