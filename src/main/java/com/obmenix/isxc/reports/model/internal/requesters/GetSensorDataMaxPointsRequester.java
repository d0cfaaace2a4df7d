package com.obmenix.isxc.reports.model.internal.requesters;


public class GetSensorDataMaxPointsRequester {
	public GetSensorDataMaxPointsRequester(String p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public int getMaxPoints() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void run() {
		throw new UnsupportedOperationException("SKELETON");
	}
}
