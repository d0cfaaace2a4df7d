/*
 * Supplies the displayed value for report rows. Legend items are unwrapped to their summary data
 * point, and history and summary points show their calculated value. A live sensor is formatted
 * with the user's format request and calculation context from the units service. Other elements
 * get the default column text.
 */
package com.obmenix.isxc.reports.ui.views.labelproviders;

import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.isxc.reports.ui.views.helpers.GraphLegendItem2;
import com.obmenix.isxc.reports.ui.views.helpers.HistoryDataPoint;
import com.obmenix.isxc.reports.ui.views.helpers.SensorSummaryDataPoint;
import com.obmenix.varlib.model.sensors.CalculatedSensorValue;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorCalculationContext;
import com.obmenix.varlib.model.sensors.UserSensorFormatRequest;

import org.eclipse.ui.PlatformUI;

public class SensorValueLabelProvider extends TableReportLabelProvider {
    
    
    /**
     * Taken from the running workbench once, when the provider is built.
     */
    private final IUnitsService unitsService = (IUnitsService) PlatformUI.getWorkbench().getService(IUnitsService.class);
    
    @Override
    public String getText(final Object element) {
        
        Object elem = element;
        if (element instanceof GraphLegendItem2) {
            elem = ((GraphLegendItem2)element).getSensorSummaryDatapoint();
        }
        
        if (elem instanceof HistoryDataPoint) {
            final HistoryDataPoint dp = (HistoryDataPoint) elem;
            return csvToString(dp.getCalcSensorValue());
        }

        if (elem instanceof SensorSummaryDataPoint) {
            final SensorSummaryDataPoint item = (SensorSummaryDataPoint) elem;
            return csvToString(item.getCalcSensorValue());
        } 
        
        
        if (elem instanceof Sensor) {
            final Sensor sensor = (Sensor) element;
            // The format request and calculation context both come from the units service for this
            // sensor and are passed along with its value calculator.
            final UserSensorFormatRequest ufr = unitsService.getUserSensorFormatRequest(sensor);
            final SensorCalculationContext cc = unitsService.getSensorCalculationContext(sensor);
            return sensor.getDisplayValue(unitsService.getSensorValueCalculator(), null, cc, ufr);
        }
        
        return super.getText(elem);
    }
    
    
    /**
     * Unlike the units column, a missing value, a null display string or any Throwable gives "--"
     * rather than an empty string, and no numeric type check is made.
     */
    private String csvToString(final CalculatedSensorValue csv) {
        String result = null;
        try {
            if (csv != null) {
                result = csv.getDisplayValue();
            }
        } catch (Throwable e) {
            // Ignored: falls back to the "--" placeholder
        }
        
        if (result == null) {
            result = "--";
        }
        
        return result;
    }
}
