/*
 * Labels a sensor row with the parent of the device that owns the sensor, walking from sensor id
 * to device id, then to the device, its parent bot and that bot's label.
 */
package com.obmenix.isxc.reports.ui.views.labelproviders;

import com.obmenix.isxc.device.model.device.IDeviceHelperService;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.ui.PlatformUI;

public class SensorParentLabelProvider extends ColumnLabelProvider {

    /**
     * The three services are looked up from the running workbench once, when the provider is
     * built, so it must be created after the workbench is up.
     */
    private final IDeviceHelperService deviceHelperService = (IDeviceHelperService) PlatformUI.getWorkbench().getService(IDeviceHelperService.class);
    private final IDeviceService deviceService = (IDeviceService) PlatformUI.getWorkbench().getService(IDeviceService.class);
    private final ISensorService sensorService = (ISensorService) PlatformUI.getWorkbench().getService(ISensorService.class);
    
    @Override
    public String getText(final Object element) {
        
        if (element instanceof Sensor) {
            final Sensor s = (Sensor) element;
            final Device device = deviceService.getDevice(sensorService.getDeviceId(s.getId()));
            return deviceHelperService.getParentLabel(deviceService.getParentBot(device), deviceService);
        }
        
        // Non-sensor elements get no text.
        return null;
    }
}
