/*
 * Holds one historical reading: the device and sensor it came from, the raw and calculated sensor
 * values, and the time of the reading. All fields are final and set once by the constructor.
 * equals treats two points as the same reading when they match on device id, sensor id, time and
 * raw value.
 */
package com.obmenix.isxc.reports.ui.views.helpers;

import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.CalculatedSensorValue;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorValue;

import java.util.Date;

public class HistoryDataPoint extends BaseSensorHistoryDataPoint
{
   private final Device device;
   private final Sensor sensor;
   private final SensorValue sensorValue;
   private final CalculatedSensorValue calcSensorValue;
   private final Date time;

   public HistoryDataPoint(Device device, Sensor sensor, SensorValue value, CalculatedSensorValue calcValue, Date time)
   {
      this.device = device;
      this.sensor = sensor;
      this.sensorValue = value;
      this.calcSensorValue = calcValue;
      this.time = time;
   }

   public Device getDevice()
   {
      return device;
   }

   public Sensor getSensor()
   {
      return sensor;
   }

   public SensorValue getSensorValue()
   {
      return sensorValue;
   }

   public CalculatedSensorValue getCalcSensorValue()
   {
      return calcSensorValue;
   }

   public Date getTime()
   {
      return time;
   }

   @Override
   public boolean equals(Object obj)
   {

      // A null argument fails instanceof and returns false; an instance of a subclass passes this
      // check.
      if (!(obj instanceof HistoryDataPoint))
         return false;
      HistoryDataPoint test = (HistoryDataPoint) obj;
      // Compares ids rather than the Device objects, so two separate Device instances with equal
      // ids count as the same device; a null device or id on either side throws
      // NullPointerException.
      if (!device.getId().equals(test.getDevice().getId()))
         return false;
      if (!sensor.getId().equals(test.getSensor().getId()))
         return false;
      if (!getTime().equals(test.getTime()))
         return false;

      // The calculated value is not compared, so two points that differ only in calculated form
      // are equal.
      if (!getSensorValue().equals(test.getSensorValue()))
         return false;

      return true;
   }

   @Override
   public int hashCode()
   {
      return super.hashCode();
   }
}
