/*
 * Holds one sensor's readings for display and calculates each reading on demand through a
 * SensorValueCalculator. It uses the context and format request it was created with. create picks
 * the subclass from the sensor's class, and retain narrows the readings by replacing all three
 * arrays together, so index i still names the same reading in each.
 */
package com.obmenix.varlib.model.sensors;

import com.obmenix.varlib.model.devices.Severity;

/**
 * The readings of one sensor ready for display: times, raw values and severities in parallel, with
 * the calculation context and format request its values are calculated in. A NaN value is an
 * unplugged reading.
 */
public abstract class SensorHistory {
	private final String sensorId;
	private final String deviceId;
	private final SensorCalculationContext calcContext;
	private final UserSensorFormatRequest formatRequest;
	/**
	 * Not final because retain replaces them. All three must have the same length, since size
	 * counts only times.
	 */
	private long[] times;
	private double[] values;
	private Severity[] severities;

	protected SensorHistory(String sensorId, String deviceId, long[] times, double[] values, Severity[] severities,
			SensorCalculationContext calcContext, UserSensorFormatRequest formatRequest) {
		this.sensorId = sensorId;
		this.deviceId = deviceId;
		// Cloned so that later changes to the caller's arrays do not reach this history.
		this.times = times.clone();
		this.values = values.clone();
		this.severities = severities.clone();
		this.calcContext = calcContext;
		this.formatRequest = formatRequest;
	}

	/** A copy whose readings can be changed without changing the original. */
	protected SensorHistory(SensorHistory other) {
		this(other.sensorId, other.deviceId, other.times, other.values, other.severities, other.calcContext,
				other.formatRequest);
	}

	/**
	 * A history of the sensor's kind (StateSensorHistory or NumberSensorHistory) whose device is the
	 * sensor's pod.
	 */
	public static SensorHistory create(Sensor sensor, long[] times, double[] values, Severity[] severities,
			SensorCalculationContext calcContext, UserSensorFormatRequest formatRequest) {
		// The choice rests only on the sensor's class. For a StateSensor, the context and format
		// request must be the state kinds, or the casts throw ClassCastException.
		if (sensor instanceof StateSensor) {
			return new StateSensorHistory(sensor.getId(), sensor.getPodId(), times, values, severities,
					(StateSensorCalculationContext) calcContext, (UserStateSensorFormatRequest) formatRequest);
		}
		return new NumberSensorHistory(sensor.getId(), sensor.getPodId(), times, values, severities, calcContext,
				formatRequest);
	}

	public SensorCalculationContext getCalcContext() {
		return calcContext;
	}

	public UserSensorFormatRequest getUserSensorFormatRequest() {
		return formatRequest;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getSensorId() {
		return sensorId;
	}

	public int size() {
		return times.length;
	}

	public long getTime(int index) {
		return times[index];
	}

	public double getValue(int index) {
		return values[index];
	}

	public Severity getSeverity(int index) {
		return severities[index];
	}

	/** The reading at index, as a raw value of sensor (the sensor of this history). */
	public SensorValue getSensorValue(Sensor sensor, int index) {
		// The sensor is not checked against this history's sensor id; the value and severity come
		// from the index alone.
		return new SensorValue(sensor, values[index], severities[index]);
	}

	/**
	 * The reading at index calculated for display in this history's context and format. The last
	 * argument is unused (callers pass null).
	 */
	public CalculatedSensorValue getCalculatedSensorValue(Sensor sensor, int index, SensorValueCalculator calculator,
			Object unused) {
		// Uses this history's stored context and format request, not ones the caller passes.
		return calculator.calculate(sensor, values[index], calcContext, formatRequest);
	}

	/**
	 * Keeps only the readings at the indexes given (ascending), dropping the others.
	 */
	public void retain(int[] indexes) {
		// Indexes are read in the order given and may repeat; ascending ones keep time order.
		// Example: times 10, 20, 30, 40 with indexes 0, 2 leave times 10, 30. An out-of-range
		// index throws before any array is replaced.
		long[] keptTimes = new long[indexes.length];
		double[] keptValues = new double[indexes.length];
		Severity[] keptSeverities = new Severity[indexes.length];
		for (int i = 0; i < indexes.length; i++) {
			keptTimes[i] = times[indexes[i]];
			keptValues[i] = values[indexes[i]];
			keptSeverities[i] = severities[indexes[i]];
		}
		times = keptTimes;
		values = keptValues;
		severities = keptSeverities;
	}
}
