package com.netbotz.model.export;

import com.netbotz.model.remoteresource.RemoteResourceConfig;

public class ExportConfig {
	public String getId() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getLabel() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public RemoteResourceConfig getRemoteResource() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setRemoteResource(RemoteResourceConfig p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
