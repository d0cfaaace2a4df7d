package com.netbotz.model.remoteresource;


public class RemoteResourceConfig {
	public String getLabel() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public int getPort() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getServer() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getType() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getUserName() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setLabel(String p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setPassword(String p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setPort(int p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setServer(String p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setUserName(String p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
