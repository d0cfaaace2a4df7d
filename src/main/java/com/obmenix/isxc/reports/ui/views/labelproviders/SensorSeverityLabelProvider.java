/*
 * Shows a sensor's severity as text through the shared severity helper; elements that are not
 * sensors get the default column text.
 */
package com.obmenix.isxc.reports.ui.views.labelproviders;

import com.obmenix.isxc.device.ui.utils.SeverityHelper;
import com.obmenix.varlib.model.sensors.Sensor;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class SensorSeverityLabelProvider 
    extends ColumnLabelProvider {

    @Override
    public String getText(final Object element) {
        
        if (element instanceof Sensor) {
            final Sensor sensor = (Sensor) element;
            return SeverityHelper.getText(sensor.getSeverity());
        }
        return super.getText(element);
    }
}
