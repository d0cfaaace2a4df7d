/*
 * Describes an HTTP destination: an authentication flag that starts off, and an SSL check level
 * that starts at VERIFYHOST, which checks both the certificate and the host name.
 */
package com.netbotz.model.remoteresource;

/**
 * HTTP(S) target; the server holds the target URL.
 */
public class HttpRemoteResourceConfig extends RemoteResourceConfig {
	private boolean authenticated;
	private HttpRemoteResourceConfig.SslType sslType = SslType.VERIFYHOST;

	@Override
	public String getType() {
		return "HTTP";
	}

	public HttpRemoteResourceConfig.SslType getSslType() {
		return sslType;
	}

	public void setSslType(HttpRemoteResourceConfig.SslType sslType) {
		this.sslType = sslType;
	}

	public boolean isAuthenticated() {
		return authenticated;
	}

	public void setAuthenticated(boolean authenticated) {
		this.authenticated = authenticated;
	}

	/**
	 * How an HTTPS server is checked: not at all, its certificate, or its certificate and host name.
	 */
	public enum SslType {
		/**
		 * Listed from no check to the fullest check.
		 */
		NOVERIFY, VERIFY, VERIFYHOST;
	}
}
