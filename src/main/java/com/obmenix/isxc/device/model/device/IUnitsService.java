/*
 * Gives access to one sensor value calculator and, for each sensor, the calculation context and
 * the format request used to show its values to the user.
 */
package com.obmenix.isxc.device.model.device;

import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorCalculationContext;
import com.obmenix.varlib.model.sensors.SensorValueCalculator;
import com.obmenix.varlib.model.sensors.UserSensorFormatRequest;

public interface IUnitsService {
	SensorCalculationContext getSensorCalculationContext(Sensor sensor);
	SensorValueCalculator getSensorValueCalculator();
	UserSensorFormatRequest getUserSensorFormatRequest(Sensor sensor);
}
