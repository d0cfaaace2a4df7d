/*
 * Shows the location the sensor helper service reports for the row's element, fetching the service
 * from the workbench on each call.
 */
package com.obmenix.isxc.reports.ui.views.labelproviders;

import com.obmenix.isxc.sensors.model.sensors.ISensorHelperService;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.ui.PlatformUI;

public class SensorLocationLabelProvider extends ColumnLabelProvider {

    @Override
    public String getText(Object element) {
        ISensorHelperService sensorService = (ISensorHelperService)
                PlatformUI.getWorkbench().getService(ISensorHelperService.class);
        return sensorService.getSensorLocation(element);
    }
}
