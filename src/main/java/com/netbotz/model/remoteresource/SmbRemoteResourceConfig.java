/*
 * Describes a Windows share destination: domain, share and directory text, plus a security mode
 * that starts as NTLMV2.
 */
package com.netbotz.model.remoteresource;

/**
 * Windows (SMB) share target.
 */
public class SmbRemoteResourceConfig extends RemoteResourceConfig {
	private String domain;
	private String share;
	private String directory;
	/**
	 * NTLMV2 is the enum's only constant, so a new config already holds the one value that
	 * SmbSecurityMode offers.
	 */
	private SmbSecurityMode security = SmbSecurityMode.NTLMV2;

	@Override
	public String getType() {
		return "Windows";
	}

	public String getDirectory() {
		return directory;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public SmbSecurityMode getSecurity() {
		return security;
	}

	public void setSecurity(SmbSecurityMode security) {
		this.security = security;
	}

	public String getShare() {
		return share;
	}

	public void setShare(String share) {
		this.share = share;
	}
}
