package com.obmenix.isxc.cannedreports.reports;


public abstract class AbstractReport {
	public abstract String getId();
	public abstract String getName();
	public abstract int getSubsection();
}
