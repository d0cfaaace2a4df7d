/*
 * Describes an FTP destination: the constructor sets the inherited port to 21, and passive mode is
 * parsed from text.
 */
package com.netbotz.model.remoteresource;

/**
 * FTP server target; port 21 unless set.
 */
public class FtpRemoteResourceConfig extends RemoteResourceConfig {
	private boolean passive;

	public FtpRemoteResourceConfig() {
		setPort(21);
	}

	@Override
	public String getType() {
		return "FTP";
	}

	public boolean isPassive() {
		return passive;
	}

	/**
	 * @param passive "true" (any case) for passive transfers, anything else for active
	 */
	public void setPassive(String passive) {
		// Null, or any text other than true in any case, gives active mode.
		this.passive = Boolean.parseBoolean(passive);
	}
}
