/*
 * Produces the location text for a table cell. A Device is passed to the device helper service.
 * History points, summary points and legend items are resolved through the sensor they carry. Both
 * services are fetched from the workbench once, in the constructor, and reused. An element of any
 * other type yields an empty string rather than the parent's text.
 */
package com.obmenix.isxc.reports.ui.views.labelproviders;

import com.obmenix.isxc.device.model.device.IDeviceHelperService;
import com.obmenix.isxc.reports.ui.views.helpers.GraphLegendItem2;
import com.obmenix.isxc.reports.ui.views.helpers.HistoryDataPoint;
import com.obmenix.isxc.reports.ui.views.helpers.SensorSummaryDataPoint;
import com.obmenix.isxc.sensors.model.sensors.ISensorHelperService;
import com.obmenix.varlib.model.devices.Device;

import org.eclipse.ui.PlatformUI;

public class DeviceLocationLabelProvider extends TableReportLabelProvider {

    private final ISensorHelperService sensorHelperService;
    private final IDeviceHelperService deviceHelperService;
    /**
     * Needs a running workbench, and both lookups happen here, so getText does no service lookup
     * per cell.
     */
    public DeviceLocationLabelProvider() {
        super();
        sensorHelperService = (ISensorHelperService) PlatformUI.getWorkbench().getService(ISensorHelperService.class);
        deviceHelperService = (IDeviceHelperService) PlatformUI.getWorkbench().getService(IDeviceHelperService.class);
    }

    @Override
    public String getText(Object element) {
        String result="";

        if (element instanceof Device) {
            // The whole element is passed to the helper, not a value cast to Device.
            result = deviceHelperService.getLocation(element);
        } else if (element instanceof HistoryDataPoint) {
            HistoryDataPoint dp = (HistoryDataPoint) element;
            result = sensorHelperService.getSensorLocation(dp.getSensor());
        } else if (element instanceof SensorSummaryDataPoint) {
            SensorSummaryDataPoint ssd = (SensorSummaryDataPoint) element;
            result = sensorHelperService.getSensorLocation(ssd.getSensor());
        } else if (element instanceof GraphLegendItem2) {
            GraphLegendItem2 gli = (GraphLegendItem2) element;
            result = sensorHelperService.getSensorLocation(gli.getSensor());
        }
        return result;
    }

}
