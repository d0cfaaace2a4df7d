/*
 * Shows, for a history or summary point, the label of the parent bot of the point's device; other
 * elements give an empty string. The device service can be passed in, but the helper service is
 * always taken from the workbench.
 */
package com.obmenix.isxc.reports.ui.views.labelproviders;

import com.obmenix.isxc.device.model.device.IDeviceHelperService;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.reports.ui.views.helpers.HistoryDataPoint;
import com.obmenix.isxc.reports.ui.views.helpers.SensorSummaryDataPoint;

import org.eclipse.ui.PlatformUI;

public class ParentDeviceLabelProvider extends TableReportLabelProvider {

    private final IDeviceService deviceService;
    private IDeviceHelperService deviceHelperService;

    /**
     * Default path: takes the device service from the workbench and delegates to the other
     * constructor.
     */
    public ParentDeviceLabelProvider() {
        this((IDeviceService) PlatformUI.getWorkbench().getService(IDeviceService.class));
    }

    public ParentDeviceLabelProvider(IDeviceService deviceService) {
        this.deviceService = deviceService;
        // Assigned only here, so even an injected device service is paired with the workbench
        // helper.
        deviceHelperService = (IDeviceHelperService) PlatformUI.getWorkbench().getService(IDeviceHelperService.class);
    }

    @Override
    public String getText(Object element) {
        String result = "";
        if (element instanceof HistoryDataPoint) {
            HistoryDataPoint dp = (HistoryDataPoint) element;

            // The same device service is passed to the helper, so the parent lookup and the label
            // both come from it.
            result = deviceHelperService.getParentLabel(deviceService.getParentBot(dp.getDevice()), deviceService);
        } else if (element instanceof SensorSummaryDataPoint) {
            SensorSummaryDataPoint ssd = (SensorSummaryDataPoint) element;
            result = deviceHelperService.getParentLabel(deviceService.getParentBot(ssd.getDevice()), deviceService);
        }

        return result;
    }
}
