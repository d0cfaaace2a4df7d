/*
 * Shows a sensor's name, built by the shared sensor helper, for Sensor elements, and otherwise
 * falls back to the default column text.
 */
package com.obmenix.isxc.reports.ui.views.labelproviders;

import com.obmenix.isxc.device.ui.utils.SensorHelper;
import com.obmenix.varlib.model.sensors.Sensor;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class SensorNameLabelProvider extends ColumnLabelProvider {
    
    
    @Override
    public String getText(final Object element) {
        if (element instanceof Sensor) {
            return SensorHelper.getSensorName(element);
        }
        return super.getText(element);
    }

}
