/*
 * Orders summary rows by the numeric display value of each row's calculated minimum, as an
 * invertible comparator.
 */
package com.obmenix.isxc.reports.ui.views.sorters;

import com.obmenix.isxc.reports.ui.views.helpers.SensorSummaryDataPoint;
import com.obmenix.isxc.widgetutils.comparators.InvertableComparator;
import com.obmenix.varlib.model.sensors.CalculatedNumSensorValue;

public class MinSensorValueSorter extends InvertableComparator<Object> {

   @Override
   protected int compareObjs(Object o1, Object o2) {
      CalculatedNumSensorValue csv1 = null;
      CalculatedNumSensorValue csv2 = null;
      // Both objects must be SensorSummaryDataPoint instances. A mixed or unrecognised pair leaves
      // both values null and falls through to 0, as does a row with no minimum.
      if (o1 instanceof SensorSummaryDataPoint && o2 instanceof SensorSummaryDataPoint) {
         SensorSummaryDataPoint p1 = (SensorSummaryDataPoint) o1;
         SensorSummaryDataPoint p2 = (SensorSummaryDataPoint) o2;
         csv1 = (CalculatedNumSensorValue) p1.getCalcMin();
         csv2 = (CalculatedNumSensorValue) p2.getCalcMin();
      }

      if (csv1 != null && csv2 != null) {
         // Double.compare puts NaN above every other value, unlike subtraction; for example 0.0
         // against 0.0 returns 0.
         return Double.compare(csv1.getDisplayNumValue(), csv2.getDisplayNumValue());
      } else {
         return 0;
      }
   }

}
