/*
 * Collects summary statistics for one sensor of one device over a period ending at a stop time:
 * the latest value, minimum, maximum, average and delta. Each statistic is stored twice, as the
 * raw SensorValue and as a CalculatedSensorValue. Every setter recomputes the calculated form at
 * once through calcSensorValue, using the calculation context and format request fixed at
 * construction. The calculated form therefore reflects whichever calculator was passed to the most
 * recent setter call for that statistic.
 */
package com.obmenix.isxc.reports.ui.views.helpers;

import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.CalculatedSensorValue;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorCalculationContext;
import com.obmenix.varlib.model.sensors.SensorValue;
import com.obmenix.varlib.model.sensors.SensorValueCalculator;
import com.obmenix.varlib.model.sensors.UserSensorFormatRequest;

public class SensorSummaryDataPoint extends BaseSensorHistoryDataPoint
{
   private Device theDevice;
   private Sensor theSensor;
   private long theLastTime;
   /**
    * Final, together with the format request, so every calculated statistic of this point uses the
    * same context.
    */
   private final SensorCalculationContext theCalcContext;
   private final UserSensorFormatRequest theUFR;

   private SensorValue theSensorValue;
   private SensorValue theMinValue;
   private SensorValue theMaxValue;
   private SensorValue theAvgValue;
   private SensorValue theDeltaValue;

   private CalculatedSensorValue theCalcSensorValue;
   private CalculatedSensorValue theCalcMinValue;
   private CalculatedSensorValue theCalcMaxValue;
   private CalculatedSensorValue theCalcAvgValue;
   private CalculatedSensorValue theCalcDeltaValue;

   public SensorSummaryDataPoint(Device device, Sensor sensor, long stopTime, SensorCalculationContext calcContext,
         UserSensorFormatRequest ufr)
   {
      theDevice = device;
      theSensor = sensor;

      // The last time starts as the period's stop time and can later be moved with setLastTime.
      theLastTime = stopTime;
      theCalcContext = calcContext;
      theUFR = ufr;
   }

   public Device getDevice()
   {
      return theDevice;
   }

   /**
    * Does not recompute any stored calculated values; they stay as computed for the previous
    * device.
    */
   public void setDevice(Device device)
   {
      theDevice = device;
   }

   public Sensor getSensor()
   {
      return theSensor;
   }

   /**
    * Like setDevice, this leaves the existing calculated values as computed for the old sensor.
    */
   public void setSensor(Sensor sensor)
   {
      theSensor = sensor;
   }

   public SensorValue getSensorValue()
   {
      return theSensorValue;
   }

   public CalculatedSensorValue getCalcSensorValue()
   {
      return theCalcSensorValue;
   }

   public void setSensorValue(SensorValue sv, SensorValueCalculator svc)
   {
      theSensorValue = sv;
      // Only the latest value is calculated with normalize set to true; min, max, average and
      // delta all pass false.
      theCalcSensorValue = calcSensorValue(sv, svc, true);
   }

   public long getLastTime()
   {
      return theLastTime;
   }

   public void setLastTime(long aTime)
   {
      theLastTime = aTime;
   }

   public SensorValue getMin()
   {
      return theMinValue;
   }

   public CalculatedSensorValue getCalcMin()
   {
      return theCalcMinValue;
   }

   public void setMin(SensorValue sv, SensorValueCalculator svc)
   {
      theMinValue = sv;
      // Passing null clears both forms, since calcSensorValue returns null for a null value.
      theCalcMinValue = calcSensorValue(sv, svc, false);
   }

   public SensorValue getMax()
   {
      return theMaxValue;
   }

   public CalculatedSensorValue getCalcMax()
   {
      return theCalcMaxValue;
   }

   public void setMax(SensorValue sv, SensorValueCalculator svc)
   {
      theMaxValue = sv;
      theCalcMaxValue = calcSensorValue(sv, svc, false);
   }

   public SensorValue getAverage()
   {
      return theAvgValue;
   }

   public CalculatedSensorValue getCalcAverage()
   {
      return theCalcAvgValue;
   }

   public void setAverage(SensorValue sv, SensorValueCalculator svc)
   {
      theAvgValue = sv;
      theCalcAvgValue = calcSensorValue(sv, svc, false);
   }

   public SensorCalculationContext getSensorCalculationContext()
   {
      return theCalcContext;
   }

   public UserSensorFormatRequest getUserSensorFormatRequest()
   {
      return theUFR;
   }

   /**
    * Returns null for a null value without calling the calculator; otherwise it passes the inverse
    * of normalize as the third argument of getCalculatedValue, along with the stored context and
    * format request.
    */
   private CalculatedSensorValue calcSensorValue(SensorValue sv, SensorValueCalculator svc, boolean normalize)
   {
      CalculatedSensorValue csv = null;

      if (sv != null)
      {
         csv = sv.getCalculatedValue(svc, null, !normalize, theCalcContext, theUFR);
      }
      return csv;
   }

   public void setDelta(SensorValue delta, SensorValueCalculator sensorValueCalc)
   {
      theDeltaValue = delta;
      // The delta is calculated like min, max and average, with normalize false.
      theCalcDeltaValue = calcSensorValue(delta, sensorValueCalc, false);
   }

   public SensorValue getDelta()
   {
      return theDeltaValue;
   }

   public CalculatedSensorValue getCalcDelta()
   {
      return theCalcDeltaValue;
   }
}
