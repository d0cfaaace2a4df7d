/*
 * Shows the time of day at which a report's cron schedule runs, in short localized time format,
 * computed for the server's current time zone.
 */
package com.obmenix.isxc.reports.ui.views.labelproviders;

import com.obmenix.isxc.settings.model.server.ICentralServerService;
import com.obmenix.isxc.widgetutils.cron.CronHelper;
import com.ibm.icu.text.DateFormat;
import com.netbotz.model.report.ReportEntry;
import com.netbotz.threadsched.CronSchedule;

import java.util.TimeZone;

import org.eclipse.ui.PlatformUI;

public class ReportScheduledTimeLabelProvider extends
        AbstractReportEntryLabelProvider {

    private final DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
    private final TimeZone currentTimeZone;

    /**
     * The zone is read once here, so a later zone change on the server does not reach this
     * instance.
     */
    public ReportScheduledTimeLabelProvider() {
        ICentralServerService service = (ICentralServerService) PlatformUI
                .getWorkbench().getService(ICentralServerService.class);
        currentTimeZone = service.getTimeZoneConfiguration().getCurrentTimeZone();
    }

    @Override
    protected String getText(ReportEntry reportEntry) {
        // Entries without a cron show null instead of a time.
        if (reportEntry.getCron() == null)
            return null;
        return timeFormat.format(CronHelper.getScheduledTime(
                new CronSchedule(reportEntry.getCron()), currentTimeZone));

    }

}
