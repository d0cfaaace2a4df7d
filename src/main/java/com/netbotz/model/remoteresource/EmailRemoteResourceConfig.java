package com.netbotz.model.remoteresource;

import com.obmenix.botzware.interfaces.nbVarStringList;

public class EmailRemoteResourceConfig extends RemoteResourceConfig {
	public nbVarStringList getAddresses() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getMessage() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getSubject() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setAddresses(nbVarStringList p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setMessage(String p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setSubject(String p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
