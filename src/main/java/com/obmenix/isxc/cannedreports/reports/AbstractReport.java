/*
 * Base for entries in the canned-reports list: each entry gives an id, a display name and the
 * subsection it is listed under.
 */
package com.obmenix.isxc.cannedreports.reports;

/**
 * One entry of the canned-reports list.
 */
public abstract class AbstractReport {
	public abstract String getId();
	public abstract String getName();
	/** The section of its report type the entry is listed under. */
	public abstract int getSubsection();
}
