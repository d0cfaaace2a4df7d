/*
 * Orders java.util.Date elements chronologically. Non-Date or null elements count as missing and
 * sort before any date, and two missing values tie.
 */
package com.obmenix.isxc.reports.ui.views.sorters;

import com.obmenix.isxc.widgetutils.sorters.AbstractInvertableViewerSorter;
import com.ibm.icu.util.Calendar;

import java.util.Date;

import org.eclipse.jface.viewers.Viewer;

public class TimeSorter extends AbstractInvertableViewerSorter {

   @Override
   public int compare(Viewer viewer, Object e1, Object e2) {
      Date date1;
      Date date2;
      date1 = e1 instanceof Date ? (Date) e1 : null;
      date2 = e2 instanceof Date ? (Date) e2 : null;

      if (date1 != null && date2 != null) {
         // An ICU Calendar set to the first date is checked with before and after against the
         // second. For example, an earlier first date gives -1 and the same instant gives 0.
         Calendar calendar = Calendar.getInstance();
         calendar.setTime(date1);
         if (calendar.before(date2)) {
            return -1;
         } else {
            return calendar.after(date2) ? 1 : 0;
         }
      } else if (date1 == null && date2 == null) {
         return 0;
      } else {
         // Exactly one date is missing at this point: a missing first date gives -1 and a missing
         // second date gives 1.
         return date1 == null ? -1 : 1;
      }
   }

}
