package com.netbotz.model.remoteresource;


public class SmbRemoteResourceConfig extends RemoteResourceConfig {
	public String getDirectory() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getDomain() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public SmbSecurityMode getSecurity() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getShare() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setDirectory(String p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setDomain(String p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setSecurity(SmbSecurityMode p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setShare(String p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
