package com.netbotz.model.report;


public class DouglasPeuckerReportFilter extends ReportFilter {
	public DouglasPeuckerReportFilter(int p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setMaxPoints(int p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
