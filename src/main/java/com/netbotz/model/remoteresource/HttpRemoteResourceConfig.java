package com.netbotz.model.remoteresource;


public class HttpRemoteResourceConfig extends RemoteResourceConfig {
	public HttpRemoteResourceConfig.SslType getSslType() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public boolean isAuthenticated() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setAuthenticated(boolean p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setSslType(HttpRemoteResourceConfig.SslType p0) {
		throw new UnsupportedOperationException("SKELETON");
	}

	public enum SslType {
		NOVERIFY, VERIFY, VERIFYHOST;
	}
}
