/*
 * Fills a report column with the formatted minimum of a sensor summary, unwrapping legend items to
 * their summary data point first. Any minimum that is missing, not numeric, not marked
 * displayable, or that throws while being read shows as "--".
 */
package com.obmenix.isxc.reports.ui.views.labelproviders;

import com.obmenix.isxc.reports.ui.views.helpers.GraphLegendItem2;
import com.obmenix.isxc.reports.ui.views.helpers.SensorSummaryDataPoint;
import com.obmenix.varlib.model.sensors.CalculatedNumSensorValue;
import com.obmenix.varlib.model.sensors.CalculatedSensorValue;

public class SensorMinValueLabelProvider extends TableReportLabelProvider {
    
    @Override
    public String getText(final Object element) {
        // Stays null for elements that are neither legend items nor summary points, and also for a
        // legend item that has no summary point.
        String result = null;
        Object elem = element;
        
        if (element instanceof GraphLegendItem2) {
            elem = ((GraphLegendItem2)element).getSensorSummaryDatapoint();
        }
        
        if (elem instanceof SensorSummaryDataPoint) {
            final SensorSummaryDataPoint item = (SensorSummaryDataPoint) elem;
            try {
                final CalculatedSensorValue csv = item.getCalcMin();
                if ((csv != null) && (csv instanceof CalculatedNumSensorValue) && (csv.isDisplayValueOk())) {
                    result = csv.getDisplayValue();
                } else {
                    result = "--";
                }    
            } catch (Throwable e) {
                result = "--";
            }
        }
        
        return result;
    }
}
