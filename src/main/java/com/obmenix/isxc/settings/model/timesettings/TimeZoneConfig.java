package com.obmenix.isxc.settings.model.timesettings;

import java.util.Collection;
import java.util.TimeZone;

public class TimeZoneConfig {
	public Collection<String> getAvailableLocales() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public TimeZone getCurrentTimeZone() {
		throw new UnsupportedOperationException("SKELETON");
	}
}
