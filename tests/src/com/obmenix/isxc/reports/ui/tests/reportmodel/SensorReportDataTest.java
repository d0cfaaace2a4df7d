/*
 * Checks the three computations of SensorReportDataHelperImpl against hand-worked figures.
 * summarizeSensorData folds the readings up to an end time into current value, min, max, average
 * and delta. calculateTrendline returns intercept and slope over absolute millisecond times.
 * filterSensorData and generateSensorHistory turn the readings into a NumberSensorHistory. Every
 * case builds its readings with data(), one hour apart from T0, so expected times and slopes
 * follow from HOUR.
 */
package com.obmenix.isxc.reports.ui.tests.reportmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.netbotz.model.report.MaxPointsGraphReportFilter;
import com.netbotz.model.report.impl.SensorReportDataHelperImpl;
import com.obmenix.varlib.model.devices.Severity;
import com.obmenix.varlib.model.sensors.NumberSensor;
import com.obmenix.varlib.model.sensors.NumberSensorHistory;
import com.obmenix.varlib.model.sensors.SensorData;
import com.obmenix.varlib.model.sensors.SensorHistory;
import com.obmenix.varlib.model.sensors.SensorSummaryData;
import com.obmenix.varlib.model.sensors.SensorValueCalculator;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * What the report views compute from a sensor's readings: the summary of a range, the least-squares
 * trendline the graph draws, and the filtered history.
 */
class SensorReportDataTest {
	/**
	 * Milliseconds in an hour; reading i lies at T0 + i * HOUR.
	 */
	private static final long HOUR = 3600 * 1000;
	/** 2024-01-01 00:00 UTC: the trendline's x is an absolute time */
	private static final long T0 = 1704067200000L;

	private final SensorValueCalculator calc = new SensorValueCalculator(Locale.US);
	/**
	 * The last argument, false, leaves unplugged readings out of the range figures; the summary
	 * test passes true to show the other case.
	 */
	private final SensorReportDataHelperImpl helper = new SensorReportDataHelperImpl(calc, null, false);
	private final NumberSensor temp = new NumberSensor("s1", "Temp", "pod1", "sensor.temperature", "C", 20, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			Severity.INFO, false, false, false);

	private SensorData data(double... values) {
		long[] times = new long[values.length];
		Severity[] severities = new Severity[values.length];
		for (int i = 0; i < values.length; i++) {
			times[i] = T0 + i * HOUR;
			// NaN > 30 is false, so an unplugged reading gets INFO; in these tests only 35 gets
			// ERROR, and the max must carry that severity.
			severities[i] = values[i] > 30 ? Severity.ERROR : Severity.INFO;
		}
		return new SensorData("s1", times, values, severities, false); //$NON-NLS-1$
	}

	@Test
	void summaryGivesLastValueMinMaxAverageAndDelta() {
		// The end time, ten hours after T0, lies past all five readings, so all of them count.
		SensorSummaryData summary = helper.summarizeSensorData(temp, data(20, 35, Double.NaN, 15, 22), T0 + 10 * HOUR);
		assertEquals("pod1", summary.getDevice()); //$NON-NLS-1$
		assertEquals(22.0, summary.getSensorValue().getValue());
		assertEquals(15.0, summary.getMin().getValue());
		assertEquals(35.0, summary.getMax().getValue());
		assertEquals(Severity.ERROR, summary.getMax().getSeverity());
		// the unplugged reading is left out of the average
		assertEquals(23.0, summary.getAverage().getValue());
		// Delta is last minus first: 22 - 20 = 2.
		assertEquals(2.0, summary.getDelta().getValue());

		// only readings up to the end time count
		summary = helper.summarizeSensorData(temp, data(20, 35, Double.NaN, 15, 22), T0 + HOUR);
		// End T0 + HOUR keeps only 20 and 35, so the current value is 35 and the delta is 35 - 20
		// = 15.
		assertEquals(35.0, summary.getSensorValue().getValue());
		assertEquals(15.0, summary.getDelta().getValue());

		// an unplugged last reading is the current value; the delta ends at the last plugged one
		summary = helper.summarizeSensorData(temp, data(20, 24, Double.NaN), T0 + 10 * HOUR);
		assertTrue(summary.getSensorValue().isUnplugged());
		// 24 - 20 = 4, from the first reading to the last plugged one.
		assertEquals(4.0, summary.getDelta().getValue());

		// counting unplugged readings makes the range's figures unplugged
		summary = new SensorReportDataHelperImpl(calc, null, true).summarizeSensorData(temp,
				data(20, Double.NaN, 22), T0 + 10 * HOUR);
		assertTrue(summary.getMin().isUnplugged() && summary.getDelta().isUnplugged());

		assertNull(helper.summarizeSensorData(temp, data(), T0));
		// Null both when there are no readings and when the end time, one millisecond before T0,
		// comes before every reading.
		assertNull(helper.summarizeSensorData(temp, data(20), T0 - 1));
	}

	@Test
	void trendlineIsInterceptAndSlopePerMillisecond() {
		// 10, 12, 14, 16 an hour apart: +2 an hour; an unplugged reading is skipped
		double[] bm = helper.calculateTrendline(temp, data(10, 12, Double.NaN, 16, 18));
		double b = bm[0];
		double m = bm[1];
		// b is the value at epoch zero, far from the data, so it is checked through b + m * x at
		// the readings' own times. The points (0h,10) (1h,12) (3h,16) (4h,18) lie on one line,
		// hence the tight tolerances.
		assertEquals(2.0 / HOUR, m, 1e-15);
		assertEquals(10.0, b + m * T0, 1e-6);
		assertEquals(18.0, b + m * (T0 + 4 * HOUR), 1e-6);

		// scattered readings: the least-squares fit of (0,1) (1,3) (2,2) (3,5) in hours
		bm = helper.calculateTrendline(temp, data(1, 3, 2, 5));
		// Worked in hours: mean x 1.5, mean y 2.75, Sxy 5.5, Sxx 5, slope 1.1; intercept 2.75 -
		// 1.1 * 1.5 = 1.1 at T0.
		assertEquals(1.1 / HOUR, bm[1], 1e-15);
		assertEquals(1.1, bm[0] + bm[1] * T0, 1e-6);

		// a single reading gives a flat line through it
		bm = helper.calculateTrendline(temp, data(7));
		assertEquals(0.0, bm[1]);
		// With slope zero the intercept equals the reading at any x.
		assertEquals(7.0, bm[0]);
	}

	@Test
	void filteredHistoryKeepsWhatTheFilterChooses() {
		SensorHistory history = helper.filterSensorData(temp, data(1, 2, 3, 4, 5), new MaxPointsGraphReportFilter(3));
		assertTrue(history instanceof NumberSensorHistory);
		assertEquals(3, history.size());
		// Three of the five readings are kept: the second kept point is the third reading and the
		// last kept point is the last reading.
		assertEquals(T0 + 2 * HOUR, history.getTime(1));
		assertEquals(5.0, history.getValue(2));
		assertEquals("pod1", history.getDeviceId()); //$NON-NLS-1$
		// generateSensorHistory applies no filter, so all five readings stay.
		assertEquals(5, helper.generateSensorHistory(temp, data(1, 2, 3, 4, 5)).size());
	}
}
