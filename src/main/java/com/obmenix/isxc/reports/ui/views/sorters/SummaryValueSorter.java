/*
 * Abstract base for summary-row comparators that supplies getValue, which turns any calculated
 * value into a Double that can always be compared. Missing values, values whose display is not ok,
 * state values, unrecognised subtypes and NaN all map to negative infinity, so they sort below
 * every real number.
 */
package com.obmenix.isxc.reports.ui.views.sorters;

import com.obmenix.isxc.reports.ui.views.helpers.SensorSummaryDataPoint;
import com.obmenix.isxc.widgetutils.comparators.InvertableComparator;
import com.obmenix.varlib.model.sensors.CalculatedNumSensorValue;
import com.obmenix.varlib.model.sensors.CalculatedSensorValue;
import com.obmenix.varlib.model.sensors.CalculatedStateSensorValue;

public abstract class SummaryValueSorter extends InvertableComparator<SensorSummaryDataPoint> {

   /**
    * For example, a numeric value showing 21.5 yields 21.5, while a null value or one whose
    * display is not ok yields NEGATIVE_INFINITY.
    */
   public Double getValue(CalculatedSensorValue value) {
      Double valueNum = null;
      if (value != null && value.isDisplayValueOk()) {
         if (value instanceof CalculatedNumSensorValue) {
            valueNum = ((CalculatedNumSensorValue) value).getDisplayNumValue();
            // Without this step, Double.compare would rank NaN above every real number. The
            // mapping keeps such a value at the bottom instead.
            if (valueNum.isNaN()) {
               valueNum = Double.NEGATIVE_INFINITY;
            }
         } else if (value instanceof CalculatedStateSensorValue) {
            return Double.NEGATIVE_INFINITY;
         }
      }
      if (valueNum == null) {
         valueNum = Double.NEGATIVE_INFINITY;
      }
      return valueNum;
   }

}
