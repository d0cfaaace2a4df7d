/*
 * Bundles one JFreeChart legend entry with the sensor, device, bot and units label it belongs to,
 * plus calculated high, low and average values for the legend. Every field is final and set by the
 * constructor. The only part that changes later is the list of alert legend items, which grows
 * through addAlertSeriesItem.
 */
package com.obmenix.isxc.reports.ui.views.helpers;

import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.CalculatedNumSensorValue;
import com.obmenix.varlib.model.sensors.Sensor;

import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.LegendItem;

public class GraphLegendItem
{
   private final LegendItem item;
   private final com.obmenix.varlib.model.devices.Device device;
   private final Bot bot;
   private final CalculatedNumSensorValue high;
   private final CalculatedNumSensorValue low;
   private final CalculatedNumSensorValue avg;
   private final Sensor sensor;
   private final String unitsLbl;
   /**
    * Created empty for each item and never replaced; it holds legend entries for alert series tied
    * to this sensor's series.
    */
   private final List<LegendItem> alertLegendItemList = new ArrayList<LegendItem>();

   public GraphLegendItem(LegendItem item, Sensor sensor, Device device, Bot bot, CalculatedNumSensorValue high,
         CalculatedNumSensorValue low, CalculatedNumSensorValue avg, String unitsLbl)
   {
      this.item = item;
      this.sensor = sensor;
      this.device = device;
      this.bot = bot;
      this.high = high;
      this.low = low;
      this.avg = avg;
      this.unitsLbl = unitsLbl;
   }

   public LegendItem getItem()
   {
      return item;
   }

   public Device getDevice()
   {
      return device;
   }

   public Bot getBot()
   {
      return bot;
   }

   public CalculatedNumSensorValue getCalcHigh()
   {
      return high;
   }

   public CalculatedNumSensorValue getCalcLow()
   {
      return low;
   }

   public CalculatedNumSensorValue getCalcAvg()
   {
      return avg;
   }

   public Sensor getSensor()
   {
      return sensor;
   }

   public String getUnitsLabel()
   {
      return unitsLbl;
   }

   /**
    * Returns the live list rather than a copy, so a caller that changes it changes this item's
    * alert entries.
    */
   public List<LegendItem> getAlertLegendItems()
   {
      return alertLegendItemList;
   }

   public void addAlertSeriesItem(LegendItem legendItem)
   {
      // Appends without a duplicate check; adding the same entry twice lists it twice.
      alertLegendItemList.add(legendItem);
   }
}
