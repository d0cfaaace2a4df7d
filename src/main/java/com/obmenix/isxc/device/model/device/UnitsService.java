/*
 * Wraps one SensorValueCalculator, created with the service. It hands out that calculator itself,
 * or the context and format request the calculator builds for each sensor.
 */
package com.obmenix.isxc.device.model.device;

import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorCalculationContext;
import com.obmenix.varlib.model.sensors.SensorValueCalculator;
import com.obmenix.varlib.model.sensors.UserSensorFormatRequest;

/**
 * How sensor values are calculated and written for the user: one calculator in the user's locale.
 */
public class UnitsService implements IUnitsService {
	/**
	 * The same instance goes to every caller of getSensorValueCalculator and backs both per-sensor
	 * methods.
	 */
	private final SensorValueCalculator calculator = new SensorValueCalculator();

	@Override
	public SensorCalculationContext getSensorCalculationContext(Sensor sensor) {
		return calculator.getCalculationContext(sensor);
	}

	@Override
	public SensorValueCalculator getSensorValueCalculator() {
		return calculator;
	}

	@Override
	public UserSensorFormatRequest getUserSensorFormatRequest(Sensor sensor) {
		return calculator.getUserSensorFormatRequest(sensor);
	}
}
