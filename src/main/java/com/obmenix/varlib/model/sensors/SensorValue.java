/*
 * Pairs one number of a sensor with its severity and hands that number to a SensorValueCalculator,
 * which picks by the sensor's kind how it is written. getCalculatedValueContext and
 * getCalculatedValue add no logic of their own: each forwards straight to the calculator.
 */
package com.obmenix.varlib.model.sensors;

import com.obmenix.varlib.model.devices.Severity;

/**
 * One raw value of a sensor (a reading, or a min, max, average or delta of readings) with its
 * severity. A NaN value is unplugged.
 */
public class SensorValue {
	private final Sensor sensor;
	private final double value;
	private final Severity severity;

	public SensorValue(Sensor sensor, double value, Severity severity) {
		this.sensor = sensor;
		this.value = value;
		this.severity = severity;
	}

	/**
	 * The context the sensor's values are calculated in. The last two arguments are unused (callers
	 * pass null and false).
	 */
	public static SensorCalculationContext getCalculatedValueContext(Sensor sensor, SensorValueCalculator calculator,
			Object unused, boolean unusedFlag) {
		return calculator.getCalculationContext(sensor);
	}

	/**
	 * This value calculated for display. The second argument is unused (callers pass null). Callers
	 * pass derived true for values that are not a reading itself (min, max, average, delta, a point
	 * read back from a graph); as the model converts no units, a derived value calculates like a
	 * reading.
	 */
	public CalculatedSensorValue getCalculatedValue(SensorValueCalculator calculator, Object unused, boolean derived,
			SensorCalculationContext calcContext, UserSensorFormatRequest formatRequest) {
		return calculator.calculate(sensor, value, calcContext, formatRequest);
	}

	public Sensor getSensor() {
		return sensor;
	}

	public double getValue() {
		return value;
	}

	public Severity getSeverity() {
		return severity;
	}

	public boolean isUnplugged() {
		return Double.isNaN(value);
	}

	/** Equal when value and severity are equal (two unplugged values are equal). */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SensorValue)) {
			return false;
		}
		SensorValue other = (SensorValue) obj;
		return Double.compare(value, other.value) == 0 && severity == other.severity;
	}

	/**
	 * Double.hashCode agrees with Double.compare on NaN and on 0.0 against -0.0, so equal values
	 * always hash alike; a null severity adds 0.
	 */
	@Override
	public int hashCode() {
		return Double.hashCode(value) * 31 + (severity == null ? 0 : severity.hashCode());
	}
}
