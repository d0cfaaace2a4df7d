/*
 * Formats a date and time as medium-style text: the timestamp of a history point, the last time of
 * a summary point, or a plain Date; any other element goes to the parent provider's getText.
 */
package com.obmenix.isxc.reports.ui.views.labelproviders;

import com.obmenix.isxc.reports.ui.views.helpers.HistoryDataPoint;
import com.obmenix.isxc.reports.ui.views.helpers.SensorSummaryDataPoint;

import java.text.DateFormat;
import java.util.Date;

public class DateTimeLabelProvider extends TableReportLabelProvider {

    /**
     * One formatter is built once, in the default locale, and is reused by every call.
     */
    private final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

    @Override
    public String getText(Object element) {
        if (element instanceof HistoryDataPoint) {
            HistoryDataPoint dp = (HistoryDataPoint) element;
            // The point's time is turned into a java.util.Date before formatting, since the
            // formatter takes a Date.
            return dateFormat.format(new Date(dp.getTime().getTime()));
        } else if (element instanceof SensorSummaryDataPoint) {
            SensorSummaryDataPoint ssd = (SensorSummaryDataPoint) element;
            return dateFormat.format(ssd.getLastTime());
        } else if (element instanceof Date) {
            return dateFormat.format((Date) element);
        }
        return super.getText(element);
    }

}
