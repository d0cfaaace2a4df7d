/*
 * Opens a connection to the current host on every call and wraps the server's zone id and locales
 * into a TimeZoneConfig.
 */
package com.obmenix.isxc.settings.model.server;

import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.server.standin.CentralServer;
import com.obmenix.isxc.settings.model.timesettings.TimeZoneConfig;

import java.util.TimeZone;

/**
 * Settings of the central server, asked of it at each call.
 */
public class CentralServerService implements ICentralServerService {

	/**
	 * The server's time zone and report locales.
	 */
	@Override
	public TimeZoneConfig getTimeZoneConfiguration() {
		CentralServer server = CentralServer.connect(ServerConnectionData.getInstance().getHost());
		// TimeZone.getTimeZone returns GMT for an id it does not recognise, so an unknown zone id
		// does not fail here.
		return new TimeZoneConfig(TimeZone.getTimeZone(server.getTimeZoneId()), server.getLocales());
	}
}
