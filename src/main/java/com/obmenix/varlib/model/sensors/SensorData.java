/*
 * Holds one sensor's readings as they were returned, without copying the arrays it is given.
 */
package com.obmenix.varlib.model.sensors;

import com.obmenix.varlib.model.devices.Severity;

import java.util.Arrays;

/**
 * The readings of one sensor over a time range as the server returns them: parallel arrays of
 * times (ms since the epoch, ascending), values (NaN for unplugged) and the severity of each
 * reading. truncated says the server returned fewer readings than the range holds.
 */
public class SensorData {
	private final String sensorId;
	private final long[] times;
	private final double[] values;
	private final Severity[] severities;
	private final boolean truncated;

	public SensorData(String sensorId, long[] times, double[] values, Severity[] severities, boolean truncated) {
		this.sensorId = sensorId;
		// Kept as given, and the getters return these same arrays. A change made by the caller or
		// by a reader therefore shows in this object.
		this.times = times;
		this.values = values;
		this.severities = severities;
		this.truncated = truncated;
	}

	/** Readings without alerts: every severity is INFO. */
	public SensorData(String sensorId, long[] times, double[] values, boolean truncated) {
		// Builds one INFO per time, so the severities array always matches times in length.
		// Example: three times give INFO, INFO, INFO.
		this(sensorId, times, values, infoSeverities(times.length), truncated);
	}

	private static Severity[] infoSeverities(int count) {
		Severity[] result = new Severity[count];
		Arrays.fill(result, Severity.INFO);
		return result;
	}

	public String getSensorId() {
		return sensorId;
	}

	public long[] getTimes() {
		return times;
	}

	public double[] getValues() {
		return values;
	}

	public Severity[] getSeverities() {
		return severities;
	}

	public boolean isTruncated() {
		return truncated;
	}
}
