/*
 * Describes an optional command parameter with id date.id and one allowed value, DATE, labelled as
 * a dated trendline. TrendlineChartHandler treats the mere presence of this id as the request to
 * ask for a forecast date.
 */
package com.obmenix.isxc.reports.ui.handlers;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.IParameterValues;
import org.eclipse.core.commands.ParameterValuesException;

public class ToggleTrendlineParameter implements IParameter {

    public static final String DATE = "DATE";
    public static final String DATE_ID = "date.id";
    @Override
    public String getId() {
        return DATE_ID;
    }

    @Override
    public String getName() {
        return "Save Report Param";
    }

    @Override
    public IParameterValues getValues() throws ParameterValuesException {

        return new IParameterValues(){

            @Override
            public Map getParameterValues() {
                // Raw map from value to display label, rebuilt on each call.
                HashMap map = new HashMap<>();
                
                map.put( DATE, "Trendline With Date");
                
                return map;
            }
            
        };
    }

    @Override
    public boolean isOptional() {
        return true;
    }

}
