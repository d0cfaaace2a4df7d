package com.obmenix.varlib.model.alert;

import com.obmenix.varlib.model.devices.Severity;

public class Alert {
	public String getDescription() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getDeviceId() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public long getResolveTimeInMillis() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getSensorGuid() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getSensorLabel() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public Severity getSeverity() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public long getStartTimeInMillis() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public boolean isResolved() {
		throw new UnsupportedOperationException("SKELETON");
	}
}
