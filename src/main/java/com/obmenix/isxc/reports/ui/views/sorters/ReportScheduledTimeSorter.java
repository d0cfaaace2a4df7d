/*
 * Orders report entries by the scheduled time that CronHelper computes from each entry's cron
 * expression in the central server's current time zone. The two dates are then handed to
 * TimeSorter, which handles missing dates and chronological order. The time zone is read once,
 * when the sorter is built.
 */
package com.obmenix.isxc.reports.ui.views.sorters;

import com.obmenix.isxc.settings.model.server.ICentralServerService;
import com.obmenix.isxc.widgetutils.cron.CronHelper;
import com.netbotz.model.report.ReportEntry;
import com.netbotz.threadsched.CronSchedule;

import java.util.Date;
import java.util.TimeZone;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.PlatformUI;

public class ReportScheduledTimeSorter extends TimeSorter {
   /**
    * Captured in the constructor, so a later change to the server's time-zone configuration does
    * not affect an existing sorter instance.
    */
   private final TimeZone currentTimeZone;

   public ReportScheduledTimeSorter() {
      ICentralServerService service = PlatformUI.getWorkbench().getService(ICentralServerService.class);
      currentTimeZone = service.getTimeZoneConfiguration().getCurrentTimeZone();
   }

   @Override
   public int compare(Viewer viewer, Object e1, Object e2) {
      // Both elements are cast to ReportEntry, so the viewer must hold only report entries.
      ReportEntry reportEntry1 = (ReportEntry) e1;
      ReportEntry reportEntry2 = (ReportEntry) e2;

      // An entry without a cron gets a null date, which TimeSorter places before every dated
      // entry.
      Date date1 = reportEntry1.getCron() == null ? null : CronHelper.getScheduledTime(
            new CronSchedule(reportEntry1.getCron()), currentTimeZone);
      Date date2 = reportEntry2.getCron() == null ? null : CronHelper.getScheduledTime(
            new CronSchedule(reportEntry2.getCron()), currentTimeZone);

      return super.compare(viewer, date1, date2);
   }

}
