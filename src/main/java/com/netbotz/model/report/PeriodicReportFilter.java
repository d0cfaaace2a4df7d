package com.netbotz.model.report;

import com.obmenix.varlib.model.sensors.SensorHistory;

public class PeriodicReportFilter extends ReportFilter {
	public PeriodicReportFilter(long p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void filter(SensorHistory p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public long getIncrement() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setRange(long p0, long p1) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
