package com.obmenix.isxc.reports.ui.reports;

import com.obmenix.isxc.cannedreports.reports.SimpleReport;

import java.util.Map;

/**
 * A SimpleReport that reads the classpath of its view and its sensor filter
 * from the UI parameters.
 */
public class SensorReport extends SimpleReport {

    /* non-user params */
    private static final String PARAM_KEY_REPORT_CLASSPATH = "reportClasspath";
    /**
     * The filter is read only when its value in uiParameterMap is a String.
     */
    private static final String PARAM_KEY_REPORT_SENSOR_FILTER = "graphSensorFilter";
    private String classpath = null;
    private String sensorFilter = null;

    public SensorReport() {
    }


    /**
     * Get the classpath of the sensor report's view.
     */
    public String getClasspath() {
        // This re-parses on every call while the value is still null, meaning the key is missing
        // or not a String.
        if (classpath == null)
            processParams();
        return classpath;
    }


    /**
     * Get the sensor filter that goes with this report.
     */
    public String getSensorFilter() {
        if (sensorFilter == null)
            processParams();
        return sensorFilter;
    }


    /**
     * Interpret the uiParameterMap in terms of the SensorReport responsibilities
     */
    public void addUIParameters(Map<String, Object> parameters) {
        // store the add'l parameters
        uiParameterMap.putAll(parameters);

        // interpret parameters in this class' context
        processParams();
    }


    // private helpers

    private void processParams() {
        Object paramValueObj = uiParameterMap.get(PARAM_KEY_REPORT_CLASSPATH);
        // A missing or non-String value keeps the earlier classpath instead of clearing it.
        if (paramValueObj instanceof String)
            classpath = (String) paramValueObj;
        paramValueObj = uiParameterMap.get(PARAM_KEY_REPORT_SENSOR_FILTER);
        if (paramValueObj instanceof String)
            sensorFilter = (String) paramValueObj;
    }
}
