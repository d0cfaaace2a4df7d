/*
 * Base of every destination kind: the label, server, port and credentials shared by all kinds,
 * with getType() naming the concrete kind. ExportConfig shows this label as its own name.
 */
package com.netbotz.model.remoteresource;

/**
 * Where an export goes: its name (label), server, port and credentials. Each subclass names its
 * kind through getType(): "E-Mail", "FTP", "HTTP", "Windows" or "NFS".
 */
public abstract class RemoteResourceConfig {
	private String label;
	private String server;
	/**
	 * 0 until set; FtpRemoteResourceConfig sets 21 in its constructor.
	 */
	private int port;
	private String userName;
	private String password;

	/**
	 * Each subclass shown returns a fixed string, such as "FTP"; this is a kind name, not the
	 * label.
	 */
	public abstract String getType();

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
