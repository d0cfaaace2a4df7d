/*
 * Derives a type label for a sensor row in three steps: map the sensor's id to its device id, load
 * that device, then ask the device helper for the device's type.
 */
package com.obmenix.isxc.reports.ui.views.labelproviders;

import com.obmenix.isxc.device.model.device.IDeviceHelperService;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.varlib.model.sensors.Sensor;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.ui.PlatformUI;

public class DeviceTypeLabelProvider extends ColumnLabelProvider {

    @Override
    public String getText(Object element) {
        // All three services are fetched from the workbench on each call.
        ISensorService sensorService = (ISensorService) PlatformUI.getWorkbench()
                .getService(ISensorService.class);
        IDeviceService deviceService = (IDeviceService) PlatformUI.getWorkbench()
                .getService(IDeviceService.class);
        IDeviceHelperService deviceHelperService = (IDeviceHelperService)PlatformUI.getWorkbench()
                .getService(IDeviceHelperService.class);

        // The element must be a Sensor; any other type fails the cast.
        String deviceId = sensorService.getDeviceId(((Sensor) element).getId());
        return deviceHelperService.getType(deviceService.getDevice(deviceId));
    }
}
