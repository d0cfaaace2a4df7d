/*
 * Supplies the units text for report rows. Legend items are unwrapped to their summary data point.
 * History and summary points take the short units label of their calculated value, sensors ask the
 * sensor service for their units, and other elements get the default column text.
 */
package com.obmenix.isxc.reports.ui.views.labelproviders;

import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.isxc.reports.ui.views.helpers.GraphLegendItem2;
import com.obmenix.isxc.reports.ui.views.helpers.HistoryDataPoint;
import com.obmenix.isxc.reports.ui.views.helpers.SensorSummaryDataPoint;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.varlib.model.sensors.CalculatedNumSensorValue;
import com.obmenix.varlib.model.sensors.CalculatedSensorValue;
import com.obmenix.varlib.model.sensors.Sensor;

import org.eclipse.ui.PlatformUI;

public class SensorUnitsLabelProvider extends TableReportLabelProvider {
    
    /**
     * Both services are taken from the running workbench once, at construction.
     */
    private final ISensorService sensorService = (ISensorService) PlatformUI.getWorkbench().getService(ISensorService.class);
    private final IUnitsService unitsService = (IUnitsService) PlatformUI.getWorkbench().getService(IUnitsService.class);
    
    @Override
    public String getText(final Object element) {

        Object elem = element;
        
        if (elem instanceof GraphLegendItem2) {
            elem = ((GraphLegendItem2)element).getSensorSummaryDatapoint();
        }
        
        if (elem instanceof HistoryDataPoint) {
            final HistoryDataPoint dp = (HistoryDataPoint) elem;
            return csvToString(dp.getCalcSensorValue());
        }

        if (elem instanceof SensorSummaryDataPoint) {
            final SensorSummaryDataPoint ssd = (SensorSummaryDataPoint) elem;
            return csvToString(ssd.getCalcSensorValue());
        } 
        
        if (elem instanceof Sensor) {
            return sensorService.getUnits(((Sensor)elem).getId(), unitsService);
        }
        
        return super.getText(element);
    }
    
    
    /**
     * Returns the short units label only for numeric calculated values. Null input, a non-numeric
     * value, a null label or any Throwable while reading it all give an empty string, so this path
     * never yields null.
     */
    private String csvToString(final CalculatedSensorValue csv) {
        String result = null;
        try {
            if ((csv != null) && (csv instanceof CalculatedNumSensorValue)) {
                result = ((CalculatedNumSensorValue)csv).getDisplayUnitsShortLabel();
            }
           
        } catch (Throwable e) {
            // Ignored: falls back to an empty units label
        }
        
        if (result == null) {
            result = "";
        }
        
        return result;
    }
    

}
