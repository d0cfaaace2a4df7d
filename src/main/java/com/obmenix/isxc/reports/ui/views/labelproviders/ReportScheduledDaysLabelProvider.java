/*
 * Lists the weekdays of a report's cron schedule as short localized day names joined by commas, in
 * the order CronHelper sorts them.
 */
package com.obmenix.isxc.reports.ui.views.labelproviders;

import com.obmenix.isxc.widgetutils.cron.CronHelper;
import com.ibm.icu.text.DateFormatSymbols;
import com.netbotz.model.report.ReportEntry;
import com.netbotz.threadsched.CronSchedule;

import java.util.Collection;

public class ReportScheduledDaysLabelProvider extends AbstractReportEntryLabelProvider {

    
    @Override
    protected String getText(ReportEntry reportEntry) {
        // No cron gives null, while a cron with no weekdays gives an empty string.
        if (reportEntry.getCron()==null) return null;
        
        CronSchedule cron = new CronSchedule(reportEntry.getCron());
        int[] week = cron.getWkDays();
        
        if (week==null) return EMPTY;
        
        // This array is indexed by calendar day number with slot 0 empty, so sorted values 2 and 4
        // give "Mon, Wed" in English.
        String[] days = new DateFormatSymbols().getShortWeekdays();
        String text = EMPTY;
        Collection<Integer> weekDays = CronHelper.sortWeekDays(week);
        for ( Integer weekDay : weekDays) {
            if (text.length()>0) text+=", ";
            text+= days[weekDay];
        }
        return text;
    }
    
    private final static String EMPTY="";

}
