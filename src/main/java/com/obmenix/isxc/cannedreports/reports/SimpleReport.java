/*
 * Holds a canned report's id, name and subsection in fields, plus a map of UI parameters that
 * grows with each addUIParameters call.
 */
package com.obmenix.isxc.cannedreports.reports;

import java.util.HashMap;
import java.util.Map;

/**
 * A canned report described by plain values, with parameters for the UI that runs it.
 */
public class SimpleReport extends AbstractReport {
	/**
	 * Starts empty, and every addUIParameters call merges into it; a later key replaces the value
	 * of an earlier one with the same name.
	 */
	protected Map<String,Object> uiParameterMap = new HashMap<String,Object>();
	private String id;
	private String name;
	private int subsection;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSubsection() {
		return subsection;
	}

	/** Adds the parameters for the UI that runs the report. */
	public void addUIParameters(Map<String,Object> parameters) {
		// HashMap.putAll throws NullPointerException when parameters is null.
		uiParameterMap.putAll(parameters);
	}
}
