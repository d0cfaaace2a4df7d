/*
 * Pairs a sensor's id text from the sensor helper service with the image that a device type label
 * provider gives for the same element.
 */
package com.obmenix.isxc.reports.ui.views.labelproviders;

import com.obmenix.isxc.device.ui.views.labelproviders.TypeLabelProvider;
import com.obmenix.isxc.sensors.model.sensors.ISensorHelperService;
import com.obmenix.varlib.model.sensors.Sensor;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

public class SensorIDLabelProvider extends ColumnLabelProvider {

    /**
     * One type provider is created with this instance and reused for every image.
     */
    private final TypeLabelProvider typeProvider=new TypeLabelProvider();

    @Override
    public String getText(Object element) {
        ISensorHelperService sensorService = (ISensorHelperService)PlatformUI.getWorkbench().getService(ISensorHelperService.class);
        // The element must be a Sensor for this cast to succeed.
        return sensorService.getSensorId((Sensor) element);
    }

    @Override
    public Image getImage(Object element) {
        return typeProvider.getImage(element);
    }
}
