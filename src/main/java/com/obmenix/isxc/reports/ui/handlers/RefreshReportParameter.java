/*
 * Describes the optional command parameter, keyed by DELAYEDREFRESH_ID, that RefreshChartHandler
 * checks to choose a delayed refresh over an immediate one.
 */
package com.obmenix.isxc.reports.ui.handlers;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.IParameterValues;
import org.eclipse.core.commands.ParameterValuesException;

/**
 * Command parameter for the Refresh Report command, marking a delayed refresh.
 */
public class RefreshReportParameter implements IParameter {
	public static final String DELAYEDREFRESH = "DELAYEDREFRESH";
	public static final String DELAYEDREFRESH_ID = "delayedRefresh.id";

	public String getId() {
		return DELAYEDREFRESH_ID;
	}
	
	public String getName() {
		return "Refresh Report Param";
	}
	
	public IParameterValues getValues() throws ParameterValuesException {
		// The single offered value maps the key DELAYEDREFRESH to its display label, and a new map
		// is built on each call.
		return new IParameterValues() {
			public Map getParameterValues() {				
				HashMap map = new HashMap();
				map.put(DELAYEDREFRESH,"Delayed Refresh");
				return map;
			}	  
		};
	}

	/**
	 * Being optional lets the command run without it, which gives the immediate refresh.
	 */
	public boolean isOptional() {
		return true;
	}
}
