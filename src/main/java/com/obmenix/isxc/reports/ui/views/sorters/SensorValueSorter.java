/*
 * Orders history points or summary points by the display text of their calculated sensor value.
 * Text that parses as a number in the default locale is compared numerically and sorts ahead of
 * text that does not parse. Pairs that both fail to parse are compared with a default-locale
 * Collator. Mixed pairs and missing values compare as 0.
 */
package com.obmenix.isxc.reports.ui.views.sorters;

import com.obmenix.isxc.reports.ui.views.helpers.HistoryDataPoint;
import com.obmenix.isxc.reports.ui.views.helpers.SensorSummaryDataPoint;
import com.obmenix.isxc.widgetutils.comparators.InvertableComparator;
import com.obmenix.varlib.model.sensors.CalculatedSensorValue;

import java.text.Collator;
import java.text.NumberFormat;

public class SensorValueSorter extends InvertableComparator<Object> {



   @Override
   protected int compareObjs(Object e1, Object e2) {
      CalculatedSensorValue csv1 = null;
      CalculatedSensorValue csv2 = null;
      // Only same-kind pairs are read; any other combination leaves both values null and returns
      // 0.
      if (e1 instanceof HistoryDataPoint && e2 instanceof HistoryDataPoint) {
         HistoryDataPoint p1 = (HistoryDataPoint) e1;
         HistoryDataPoint p2 = (HistoryDataPoint) e2;
         csv1 = p1.getCalcSensorValue();
         csv2 = p2.getCalcSensorValue();
      } else if (e1 instanceof SensorSummaryDataPoint && e2 instanceof SensorSummaryDataPoint) {
         SensorSummaryDataPoint p1 = (SensorSummaryDataPoint) e1;
         SensorSummaryDataPoint p2 = (SensorSummaryDataPoint) e2;
         csv1 = p1.getCalcSensorValue();
         csv2 = p2.getCalcSensorValue();
      }

      if (csv1 != null && csv2 != null) {
         // Calls the private String overload below, not the inherited comparator entry point.
         return compare(csv1.getDisplayValue(), csv2.getDisplayValue());
      } else {
         return 0;
      }
   }

   private int compare(String str1, String str2) {
      // first try using NumberFormat to parse the numbers for
      // locale-specific comparison
      Number n1;
      Number n2;
      try {
         // NumberFormat.parse reads a leading number and ignores trailing text, so "12.5 °C"
         // yields 12.5 and, in an English locale, "1,234" yields 1234. Text with no leading number
         // throws and becomes null.
         n1 = NumberFormat.getInstance().parse(str1);
      } catch (Exception e) {
         n1 = null;
      }
      try {
         n2 = NumberFormat.getInstance().parse(str2);
      } catch (Exception e) {
         n2 = null;
      }

      // Numeric text sorts before non-numeric text: "5" against "n/a" returns -1, and the swapped
      // pair returns 1.
      if (n1 == null && n2 != null) {
         return 1;
      } else if (n1 != null && n2 == null) {
         return -1;
      } else if (n1 != null && n2 != null) {
         // Numeric comparison puts "9" before "10", where plain string order would put "10" first.
         return Double.compare(n1.doubleValue(), n2.doubleValue());
      } else if (n1 == null && n2 == null) {
         // When neither string is numeric, both are compared as locale-aware text.
         return Collator.getInstance().compare(str1, str2);
      } else {
         return 0;
      }
   }
}
