package com.netbotz.model.export;


public class FtpExportConfig extends ExportConfig {
	public String getTarget() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setTarget(String p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
