/*
 * Checks three history filters. select takes parallel times and values and returns the indexes of
 * the readings to keep, and filter applies that choice to a SensorHistory in place.
 * PeriodicReportFilter keeps the first reading of each fixed interval, optionally limited to a
 * range. DouglasPeuckerReportFilter simplifies the line up to a maximum point count.
 * MaxPointsGraphReportFilter picks evenly spaced indexes.
 */
package com.obmenix.isxc.reports.ui.tests.reportmodel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.netbotz.model.report.DouglasPeuckerReportFilter;
import com.netbotz.model.report.MaxPointsGraphReportFilter;
import com.netbotz.model.report.PeriodicReportFilter;
import com.obmenix.varlib.model.devices.Severity;
import com.obmenix.varlib.model.sensors.NumberSensorHistory;
import com.obmenix.varlib.model.sensors.SensorHistory;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The filters a report applies to a sensor's readings: one reading per interval, a simplified line
 * within a point budget, and a cap on the points of a graph.
 */
class ReportFilterTest {
	/**
	 * One minute in milliseconds.
	 */
	private static final long MIN = 60 * 1000;

	@Test
	void periodicKeepsFirstReadingOfEachIntervalWithinTheRange() {
		// readings every minute from 0 to 20 minutes
		long[] times = new long[21];
		for (int i = 0; i < times.length; i++) {
			times[i] = i * MIN;
		}
		double[] values = new double[21];
		PeriodicReportFilter filter = new PeriodicReportFilter(5 * MIN);
		// without a range the intervals start at the first reading
		assertArrayEquals(new int[] { 0, 5, 10, 15, 20 }, filter.select(times, values));

		// a range from minute 3 to 14: intervals 3-7, 8-12, 13-14; the rest is dropped
		filter.setRange(3 * MIN, 14 * MIN);
		assertArrayEquals(new int[] { 3, 8, 13 }, filter.select(times, values));

		// irregular readings: the first of each interval, empty intervals skipped
		long[] gaps = { 0, 1 * MIN, 12 * MIN, 13 * MIN, 14 * MIN, 31 * MIN };
		PeriodicReportFilter tenMinutes = new PeriodicReportFilter(10 * MIN);
		// The intervals [0,10), [10,20), [20,30) and [30,40) minutes give index 0, index 2 at 12
		// minutes, nothing, and index 5 at 31 minutes.
		assertArrayEquals(new int[] { 0, 2, 5 }, tenMinutes.select(gaps, new double[6]));
	}

	@Test
	void periodicFiltersAHistoryInPlace() {
		long[] times = { 0, MIN, 2 * MIN, 3 * MIN };
		double[] values = { 1, 2, 3, 4 };
		Severity[] severities = { Severity.INFO, Severity.ERROR, Severity.INFO, Severity.WARN };
		SensorHistory history = new NumberSensorHistory("s1", "pod1", times, values, severities, null, null); //$NON-NLS-1$ //$NON-NLS-2$
		// Two-minute intervals keep the readings at 0 and 2 minutes, and each kept slot holds that
		// reading's own value and severity, so the dropped ERROR is not carried over.
		new PeriodicReportFilter(2 * MIN).filter(history);
		assertEquals(2, history.size());
		assertEquals(2 * MIN, history.getTime(1));
		assertEquals(3.0, history.getValue(1));
		assertEquals(Severity.INFO, history.getSeverity(1));
	}

	@Test
	void douglasPeuckerKeepsTheCornersOfTheLineWithinTheBudget() {
		// a flat line with one spike and one step: 0..9 flat, 10 spike, 11..19 flat, 20..29 at 5
		long[] times = new long[30];
		double[] values = new double[30];
		for (int i = 0; i < 30; i++) {
			times[i] = i * 1000;
			values[i] = i >= 20 ? 5 : 0;
		}
		values[10] = 50;
		DouglasPeuckerReportFilter filter = new DouglasPeuckerReportFilter(100);
		filter.setMaxPoints(3);
		// ends plus the farthest point, the spike
		assertArrayEquals(new int[] { 0, 10, 29 }, filter.select(times, values));

		// a larger budget gets every corner, and no more once the rest lies on straight lines
		filter.setMaxPoints(8);
		// Indexes 9 and 11 are the base of the spike and 19 and 20 the step; only 7 points are
		// returned under a budget of 8, because every other point lies on these segments.
		assertArrayEquals(new int[] { 0, 9, 10, 11, 19, 20, 29 }, filter.select(times, values));

		// points on a straight line are not needed: a steady line of 30 readings is 2 points
		double[] line = new double[30];
		Arrays.fill(line, 7);
		// Every point is at zero distance from the chord between the ends.
		assertArrayEquals(new int[] { 0, 29 }, filter.select(times, line));

		// within the budget nothing is dropped
		filter.setMaxPoints(30);
		// When the number of readings does not exceed the budget, all of them are returned, even
		// those on straight lines.
		assertEquals(30, filter.select(times, values).length);
	}

	@Test
	void maxPointsSpreadsTheKeptReadingsEvenly() {
		long[] times = new long[101];
		MaxPointsGraphReportFilter filter = new MaxPointsGraphReportFilter(5);
		// 101 readings and 5 points give a step of 100 / 4 = 25 from the first index to the last.
		assertArrayEquals(new int[] { 0, 25, 50, 75, 100 }, filter.select(times, new double[101]));
		// With fewer readings than the cap, all three are kept.
		assertEquals(3, new MaxPointsGraphReportFilter(5).select(new long[3], new double[3]).length);
		// A cap of 1 keeps only the last reading, index 100.
		assertArrayEquals(new int[] { 100 }, new MaxPointsGraphReportFilter(1).select(times, new double[101]));
	}
}
