/*
 * Marks a history point with the alarm message when its value's severity is an alert and leaves it
 * blank otherwise; other elements go to the parent provider.
 */
package com.obmenix.isxc.reports.ui.views.labelproviders;

import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.views.helpers.HistoryDataPoint;

public class SensorAlarmLabelProvider extends TableReportLabelProvider {

    @Override
    public String getText(Object element) {
        if (element instanceof HistoryDataPoint) {
            HistoryDataPoint dp = (HistoryDataPoint) element;
            return (dp.getSensorValue().getSeverity().isAlert())?Messages.alarmValue:"";
        }
        return super.getText(element);
    }

}
