/*
 * Orders history points by their time and summary points by their last time, comparing each only
 * against a point of the same kind. Mixed or unrecognised pairs compare as 0.
 */
package com.obmenix.isxc.reports.ui.views.sorters;

import com.obmenix.isxc.reports.ui.views.helpers.HistoryDataPoint;
import com.obmenix.isxc.reports.ui.views.helpers.SensorSummaryDataPoint;
import com.obmenix.isxc.widgetutils.comparators.InvertableComparator;

public class DateTimeSorter extends InvertableComparator<Object> {

   @Override
   protected int compareObjs(Object e1, Object e2) {
      if (e1 instanceof HistoryDataPoint && e2 instanceof HistoryDataPoint) {
         HistoryDataPoint p1 = (HistoryDataPoint) e1;
         HistoryDataPoint p2 = (HistoryDataPoint) e2;
         // Uses the natural ordering of the two time values, so the earlier time sorts first
         // before any inversion is applied.
         return p1.getTime().compareTo(p2.getTime());
      } else if (e1 instanceof SensorSummaryDataPoint && e2 instanceof SensorSummaryDataPoint) {
         SensorSummaryDataPoint p1 = (SensorSummaryDataPoint) e1;
         SensorSummaryDataPoint p2 = (SensorSummaryDataPoint) e2;
         // The boxed Long comparison returns -1, 0 or 1; for example 1000 against 2000 returns -1.
         Long t1 = p1.getLastTime();
         Long t2 = p2.getLastTime();
         return t1.compareTo(t2);
      }
      return 0;
   }

}
