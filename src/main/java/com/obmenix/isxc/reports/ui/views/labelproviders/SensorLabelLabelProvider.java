/*
 * Labels a history or summary point with the name of its sensor through the static sensor helper;
 * any other element falls back to the parent provider's getText.
 */
package com.obmenix.isxc.reports.ui.views.labelproviders;

import com.obmenix.isxc.device.ui.utils.SensorHelper;
import com.obmenix.isxc.reports.ui.views.helpers.HistoryDataPoint;
import com.obmenix.isxc.reports.ui.views.helpers.SensorSummaryDataPoint;

public class SensorLabelLabelProvider extends TableReportLabelProvider {
    
    @Override
    public String getText(Object element) {
        if (element instanceof HistoryDataPoint) {
            HistoryDataPoint dp = (HistoryDataPoint) element;
            // Both point types resolve the name the same way, from the sensor they carry.
            return SensorHelper.getSensorName(dp.getSensor());
        } else if (element instanceof SensorSummaryDataPoint) {
            SensorSummaryDataPoint ssd = (SensorSummaryDataPoint) element;
            return SensorHelper.getSensorName(ssd.getSensor());
        }
        return super.getText(element);
    }

}
