/*
 * Holds, fixed at construction, the values a summary of one sensor shows, together with the
 * context and format request needed to turn each of them into display text through
 * SensorValue.getCalculatedValue. Nothing is checked or computed here, so every argument, null
 * included, comes back from its getter as it was given.
 */
package com.obmenix.varlib.model.sensors;

/**
 * Summary of one sensor's readings over a range: the last value, min, max, average and delta (last
 * minus first), with the context and format they are calculated in.
 */
public class SensorSummaryData {
	private final String deviceId;
	private final Sensor sensor;
	private final SensorValue sensorValue;
	/**
	 * min, max, average and delta are SensorValues like the last value, so each carries its own
	 * severity and may hold NaN, which reads as unplugged.
	 */
	private final SensorValue min;
	private final SensorValue max;
	private final SensorValue average;
	private final SensorValue delta;
	private final SensorCalculationContext calcContext;
	private final UserSensorFormatRequest formatRequest;

	public SensorSummaryData(String deviceId, Sensor sensor, SensorValue sensorValue, SensorValue min, SensorValue max,
			SensorValue average, SensorValue delta, SensorCalculationContext calcContext,
			UserSensorFormatRequest formatRequest) {
		this.deviceId = deviceId;
		this.sensor = sensor;
		this.sensorValue = sensorValue;
		this.min = min;
		this.max = max;
		this.average = average;
		this.delta = delta;
		this.calcContext = calcContext;
		this.formatRequest = formatRequest;
	}

	/** The id of the sensor's device. */
	public String getDevice() {
		return deviceId;
	}

	public Sensor getSensor() {
		return sensor;
	}

	/** The last value of the range. */
	public SensorValue getSensorValue() {
		return sensorValue;
	}

	public SensorValue getMin() {
		return min;
	}

	public SensorValue getMax() {
		return max;
	}

	public SensorValue getAverage() {
		return average;
	}

	public SensorValue getDelta() {
		return delta;
	}

	public SensorCalculationContext getCalcContext() {
		return calcContext;
	}

	public UserSensorFormatRequest getUserSensorFormatRequest() {
		return formatRequest;
	}
}
