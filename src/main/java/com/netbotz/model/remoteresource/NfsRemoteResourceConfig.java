package com.netbotz.model.remoteresource;


public class NfsRemoteResourceConfig extends RemoteResourceConfig {
	public void setDirectory(String p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setProtocol(String p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setShare(String p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setVersion(String p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
