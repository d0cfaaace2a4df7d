package com.obmenix.isxc.reports.ui.handlers;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.IParameterValues;
import org.eclipse.core.commands.ParameterValuesException;

/**
 * Command parameter to be passed in a command or handler execution event.
 * </p>
 * It can be disambiguated between Save and Save As.
 *
 */
public class SaveReportParameter implements IParameter {

	public static final String SAVEAS = "SAVEAS";
	/**
	 * SaveReportHandler checks for this key in the event parameters.
	 */
	public static final String SAVEAS_ID = "saveas.id";
	/**
	 * RENAME and RENAME_ID are not returned by getId or getValues in this class.
	 */
	public static final String RENAME = "RENAME";
	public static final String RENAME_ID = "rename.id";

	public SaveReportParameter() {
		super();
	}

	public String getId() {
		return SAVEAS_ID;
	}

	public String getName() {
		return "Save Report Param";
	}

	public IParameterValues getValues() throws ParameterValuesException {
		return new IParameterValues() {
			@SuppressWarnings("unchecked")
			public Map getParameterValues() {
				HashMap map = new HashMap();
				// SAVEAS is the only value offered.
				map.put(SAVEAS,"Save Report As");
				return map;
			}	  
		};
	}

	/**
	 * The parameter is optional. When it is absent, the handler performs a plain Save.
	 */
	public boolean isOptional() {
		return true;
	}


}
