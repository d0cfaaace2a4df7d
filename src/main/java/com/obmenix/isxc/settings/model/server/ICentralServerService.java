/*
 * The server setting read by the client: its time zone and report locales.
 */
package com.obmenix.isxc.settings.model.server;

import com.obmenix.isxc.settings.model.timesettings.TimeZoneConfig;

public interface ICentralServerService {
	TimeZoneConfig getTimeZoneConfiguration();
}
