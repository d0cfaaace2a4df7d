/*
 * Pairs one JFreeChart legend entry with its sensor, device, bot and units label, like
 * GraphLegendItem. The statistics come from a single SensorSummaryDataPoint instead of separate
 * high, low and average values. Alert legend entries are collected afterwards through
 * addAlertSeriesItem.
 */
package com.obmenix.isxc.reports.ui.views.helpers;

import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;

import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.LegendItem;

public class GraphLegendItem2
{
   private final LegendItem item;
   private final Device device;
   private final Bot bot;
   private final Sensor sensor;
   private final List<LegendItem> alertLegendItemList = new ArrayList<LegendItem>();
   private final String unitsLbl;
   /**
    * Shared reference to the summary point; later setter calls on that point show through
    * getSensorSummaryDatapoint.
    */
   private final SensorSummaryDataPoint ssd;

   public GraphLegendItem2(LegendItem item, Sensor sensor, Device device, Bot bot, SensorSummaryDataPoint ssd,
         String unitsLbl)
   {
      this.item = item;
      this.sensor = sensor;
      this.device = device;
      this.bot = bot;
      this.ssd = ssd;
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

   public String getUnitsLabel()
   {
      return unitsLbl;
   }

   public SensorSummaryDataPoint getSensorSummaryDatapoint()
   {
      return ssd;
   }

   public Sensor getSensor()
   {
      return sensor;
   }

   /**
    * Returns the live list, so callers' changes affect this item.
    */
   public List<LegendItem> getAlertLegendItems()
   {
      return alertLegendItemList;
   }

   public void addAlertSeriesItem(LegendItem legendItem)
   {
      alertLegendItemList.add(legendItem);
   }
}
