/*
 * Fixes fraction digits at 0; calculateState never reads them.
 */
package com.obmenix.varlib.model.sensors;

import java.util.Locale;

/**
 * Format request of a state sensor: states are written by name, so only the locale counts.
 */
public class UserStateSensorFormatRequest extends UserSensorFormatRequest {
	public UserStateSensorFormatRequest(Locale locale) {
		super(locale, 0);
	}
}
