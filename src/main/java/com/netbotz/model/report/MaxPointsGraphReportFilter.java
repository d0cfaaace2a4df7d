package com.netbotz.model.report;


public class MaxPointsGraphReportFilter extends ReportFilter {
	public MaxPointsGraphReportFilter(int p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
