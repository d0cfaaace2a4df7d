/*
 * Adds to the common export settings the directory on the FTP server that receives the data.
 */
package com.netbotz.model.export;

/**
 * Uploads report data to a directory on an FTP server. Its remote resource is an
 * FtpRemoteResourceConfig.
 */
public class FtpExportConfig extends ExportConfig {
	private String target;

	/**
	 * The target directory on the server.
	 */
	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
