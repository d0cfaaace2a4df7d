/*
 * Describes an NFS destination: the share, a directory within it, and version and protocol
 * strings, all plain text and null until set.
 */
package com.netbotz.model.remoteresource;

/**
 * NFS share target.
 */
public class NfsRemoteResourceConfig extends RemoteResourceConfig {
	private String share;
	private String directory;
	/**
	 * Version and protocol are kept as free text, and nothing here checks their values.
	 */
	private String version;
	private String protocol;

	@Override
	public String getType() {
		return "NFS";
	}

	public String getShare() {
		return share;
	}

	public void setShare(String share) {
		this.share = share;
	}

	public String getDirectory() {
		return directory;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}
}
