/*
 * Wraps a string parameter map so report settings can be passed where an IAdaptable is expected;
 * getAdapter always returns null, and getParameter looks keys up in the map given to the
 * constructor.
 */
package com.obmenix.isxc.reports.ui.propertypages.adaptable;

import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;

public class ReportSettingsPropertyPageAdaptable implements IAdaptable {
    private final Map<String, String> parameters;

    public ReportSettingsPropertyPageAdaptable(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    public Object getAdapter(Class adapter) {
        return null;
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

}
