/*
 * Shows the label of the sensor type filter that the sensor service matches to a sensor, or an
 * empty string when no filter matches.
 */
package com.obmenix.isxc.reports.ui.views.labelproviders;

import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter;
import com.obmenix.varlib.model.sensors.Sensor;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.ui.PlatformUI;

public class SensorTypeLabelProvider extends ColumnLabelProvider {
    
    @Override
    public String getText(final Object object) {
        // The service is fetched on every call, and every element must be a Sensor because the
        // cast below is not checked.
        final ISensorService sensorService = (ISensorService) PlatformUI.getWorkbench().getService(ISensorService.class);        
        final SensorTypeFilter.IFilter st = sensorService.getSensorTypeFilter((Sensor)object);
        if (st == null) {
            return ""; 
        }
        return st.getLabel();
    }

}
