/*
 * Labels a history or summary point by the device it belongs to, using the static device helper;
 * other elements fall back to the parent provider's getText.
 */
package com.obmenix.isxc.reports.ui.views.labelproviders;

import com.obmenix.isxc.device.ui.utils.DeviceHelper;
import com.obmenix.isxc.reports.ui.views.helpers.HistoryDataPoint;
import com.obmenix.isxc.reports.ui.views.helpers.SensorSummaryDataPoint;

public class DeviceSensorLabelProvider extends TableReportLabelProvider {

    @Override
    public String getText(Object element) {
        if (element instanceof HistoryDataPoint) {
            HistoryDataPoint dp = (HistoryDataPoint) element;
            return DeviceHelper.getLabel(dp.getDevice());
        } else if (element instanceof SensorSummaryDataPoint) {
            SensorSummaryDataPoint ssd = (SensorSummaryDataPoint) element;
            return DeviceHelper.getLabel(ssd.getDevice());
        }
        // Unmatched elements are handed to the parent rather than turned into an empty string.
        return super.getText(element);
    }

}
