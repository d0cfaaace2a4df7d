/*
 * Builds the tooltip text for a point on a JFreeChart time-series chart, in one of two modes fixed
 * by the constructor. The numeric mode (no state list) turns the point's y value into a calculated
 * display value through the sensor and its calculator. The state mode instead uses y as an index
 * into the state labels. In both modes the series description acts as an NLS pattern, with {0}
 * bound to the formatted point time and {1} to the value text. The dataset passed in must be a
 * TimeSeriesCollection, or the cast throws ClassCastException.
 */
package com.obmenix.isxc.reports.ui.views.helpers;

import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.views.labelproviders.DateTimeLabelProvider;
import com.obmenix.varlib.model.sensors.CalculatedNumSensorValue;
import com.obmenix.varlib.model.sensors.NumberSensorValue;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorCalculationContext;
import com.obmenix.varlib.model.sensors.SensorValue;
import com.obmenix.varlib.model.sensors.SensorValueCalculator;

import java.util.Date;
import java.util.List;

import org.eclipse.osgi.util.NLS;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

public class ChartReportXYTooltipGenerator implements XYToolTipGenerator
{
   /**
    * Non-null only in state mode; its null-ness is what generateToolTip tests to pick the mode.
    */
   private final List<String> supportedStates;
   private Sensor sensor;
   private SensorValueCalculator sensorValueCalc;
   private DateTimeLabelProvider dtlp = new DateTimeLabelProvider();

   public ChartReportXYTooltipGenerator(List<String> supportedStates)
   {
      this.supportedStates = supportedStates;
      sensor = null;
      sensorValueCalc = null;
   }

   public ChartReportXYTooltipGenerator(Sensor sensor, SensorValueCalculator sensorValueCalc)
   {
      supportedStates = null;
      this.sensor = sensor;
      this.sensorValueCalc = sensorValueCalc;
   }

   public String generateToolTip(XYDataset dataset, int series, int item)
   {
      String result = null;
      // The cast happens before any mode check, so both modes require a TimeSeriesCollection.
      TimeSeriesCollection timeSeriesCollection = (TimeSeriesCollection) dataset;
      Number x = dataset.getX(series, item);
      // The x value of a time series is epoch milliseconds, which is why it converts straight to a
      // Date.
      Date date = new Date(x.longValue());

      if (supportedStates == null)
      {
         Number y = dataset.getY(series, item);
         TimeSeries ts = timeSeriesCollection.getSeries(series);
         // A new calculation context is built on every tooltip request, so changes to the sensor
         // show up without recreating the generator.
         SensorCalculationContext cvc = SensorValue.getCalculatedValueContext(sensor, sensorValueCalc, null, false);
         CalculatedNumSensorValue calcValue = NumberSensorValue.getCalculatedValue(sensor, y.doubleValue(), sensorValueCalc, null, true, cvc);
         // The value is shown without units; any unit text has to come from the series description
         // pattern itself.
         result = NLS.bind(ts.getDescription(), new Object[] { dtlp.getText(date),
               calcValue.getDisplayValueNoUnits() });
      }
      else
      {
         // The cast truncates, so a y of 2.7 selects state index 2.
         int y = (int) dataset.getYValue(series, item);
         String value = null;
         // Any index outside the list, including -1, leaves value null and falls through to the
         // unplugged label below.
         if (y >= 0 && y < supportedStates.size())
         {
            value = supportedStates.get(y);
         }
         if (value == null)
            value = Messages.StateSensorTickUnitUnplugged;
         result = NLS.bind(timeSeriesCollection.getSeries(series).getDescription(), new Object[] { dtlp.getText(date),
               value });
      }

      return result;
   }
}
