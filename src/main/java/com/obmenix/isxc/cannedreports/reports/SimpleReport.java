package com.obmenix.isxc.cannedreports.reports;

import java.util.Map;

public class SimpleReport extends AbstractReport {
	protected Map<String,Object> uiParameterMap;
	public String getId() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getName() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public int getSubsection() {
		throw new UnsupportedOperationException("SKELETON");
	}
}
