/*
 * Subclasses pick readings by index from parallel time and value arrays. filter copies a history's
 * readings into those arrays in history order, then passes the chosen indexes to the history's
 * retain, so the history keeps only those readings.
 */
package com.netbotz.model.report;

import com.obmenix.varlib.model.sensors.SensorHistory;

/**
 * Chooses which readings of a sensor a report keeps.
 */
public abstract class ReportFilter {
	/**
	 * Chooses the readings to keep.
	 *
	 * @param times the reading times, ascending
	 * @param values the reading values, NaN for unplugged
	 * @return the indexes of the readings kept, ascending
	 */
	public abstract int[] select(long[] times, double[] values);

	/**
	 * Drops from the history the readings this filter does not keep.
	 */
	public void filter(SensorHistory history) {
		long[] times = new long[history.size()];
		double[] values = new double[history.size()];
		for (int i = 0; i < times.length; i++) {
			times[i] = history.getTime(i);
			values[i] = history.getValue(i);
		}
		history.retain(select(times, values));
	}
}
