package com.netbotz.model.remoteresource;


public class FtpRemoteResourceConfig extends RemoteResourceConfig {
	public boolean isPassive() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setPassive(String p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
