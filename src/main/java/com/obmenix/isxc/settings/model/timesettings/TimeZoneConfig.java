/*
 * Holds the server's zone and locales without change after construction. CentralServerService
 * builds it from the server's answer.
 */
package com.obmenix.isxc.settings.model.timesettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.TimeZone;

/**
 * The central server's time settings: the zone it schedules in and the locales it can write
 * reports in (ids such as "en_US").
 */
public class TimeZoneConfig {
	private final TimeZone currentTimeZone;
	private final Collection<String> availableLocales;

	public TimeZoneConfig(TimeZone currentTimeZone, Collection<String> availableLocales) {
		this.currentTimeZone = currentTimeZone;
		// The locales are copied before being wrapped, so later changes to the caller's collection
		// do not show through and the getter can return the field as it is. A null collection
		// throws here.
		this.availableLocales = Collections.unmodifiableList(new ArrayList<String>(availableLocales));
	}

	public Collection<String> getAvailableLocales() {
		return availableLocales;
	}

	public TimeZone getCurrentTimeZone() {
		return currentTimeZone;
	}
}
