/*
 * Turns raw sensor data into report results, each tied to the sensor's calculation context and
 * user format request, which are read from the calculator on every call. generateSensorHistory
 * wraps the raw arrays, and filterSensorData narrows that history with a ReportFilter's indexes.
 * summarizeSensorData walks the readings up to a cut-off time in one pass, tracking the indexes of
 * the first, last, min and max readings. calculateTrendline converts each reading to display units
 * and fits a least-squares line. Nothing changes after construction.
 */
package com.netbotz.model.report.impl;

import com.netbotz.model.report.ReportFilter;
import com.netbotz.model.report.SensorReportDataHelper;
import com.obmenix.varlib.model.devices.Severity;
import com.obmenix.varlib.model.sensors.CalculatedNumSensorValue;
import com.obmenix.varlib.model.sensors.CalculatedSensorValue;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorCalculationContext;
import com.obmenix.varlib.model.sensors.SensorData;
import com.obmenix.varlib.model.sensors.SensorHistory;
import com.obmenix.varlib.model.sensors.SensorSummaryData;
import com.obmenix.varlib.model.sensors.SensorValue;
import com.obmenix.varlib.model.sensors.SensorValueCalculator;
import com.obmenix.varlib.model.sensors.UserSensorFormatRequest;

/**
 * Builds histories, summaries and trendlines from a sensor's readings, calculated with the
 * calculator given (the user's display units and format).
 */
public class SensorReportDataHelperImpl implements SensorReportDataHelper {
	/**
	 * Supplies the context and format attached to every history and summary, and converts raw
	 * values to display numbers for the trendline.
	 */
	private final SensorValueCalculator calculator;
	private final boolean includeUnplugged;

	/**
	 * @param calculator calculates the sensor values for display
	 * @param unused not read (callers pass null)
	 * @param includeUnplugged false to summarize only the readings with a value; true to make the
	 *            min, max, average and delta unplugged when any reading of the range is
	 */
	public SensorReportDataHelperImpl(SensorValueCalculator calculator, Object unused, boolean includeUnplugged) {
		this.calculator = calculator;
		this.includeUnplugged = includeUnplugged;
	}

	/**
	 * The history of all readings, of the sensor's kind (number or state); null without a sensor.
	 */
	public SensorHistory generateSensorHistory(Sensor sensor, SensorData data) {
		if (sensor == null) {
			return null;
		}
		// data must not be null when a sensor is given, since its arrays are read here without a
		// check.
		return SensorHistory.create(sensor, data.getTimes(), data.getValues(), data.getSeverities(),
				calculator.getCalculationContext(sensor), calculator.getUserSensorFormatRequest(sensor));
	}

	/**
	 * The history of the readings the filter keeps (all of them with no filter); null without a
	 * sensor.
	 */
	public SensorHistory filterSensorData(Sensor sensor, SensorData data, ReportFilter filter) {
		SensorHistory history = generateSensorHistory(sensor, data);
		if (history != null && filter != null) {
			// The filter gets the raw arrays from data, not from the history, so its indexes match
			// only because the history was built from those same arrays in the same order.
			history.retain(filter.select(data.getTimes(), data.getValues()));
		}
		return history;
	}

	public SensorSummaryData summarizeSensorData(Sensor sensor, SensorData data, long endTime) {
		if (sensor == null) {
			return null;
		}
		long[] times = data.getTimes();
		double[] values = data.getValues();
		Severity[] severities = data.getSeverities();
		// Indexes rather than values are tracked, so min and max can carry their own reading's
		// severity; -1 means not seen yet.
		int first = -1;
		int last = -1;
		int min = -1;
		int max = -1;
		int count = 0;
		double sum = 0;
		boolean unplugged = false;
		// Times are ascending, so the loop stops at the first reading after endTime. Example:
		// times {10, 20, 30} with endTime 25 cover readings 0 and 1 only.
		for (int i = 0; i < times.length && times[i] <= endTime; i++) {
			// last includes unplugged readings, so the reported value can be NaN while min and max
			// come only from readings with a value.
			last = i;
			if (Double.isNaN(values[i])) {
				unplugged = true;
				continue;
			}
			if (first < 0) {
				first = i;
			}
			// The comparisons are strict, so on ties the earliest index wins and its severity is
			// used.
			if (min < 0 || values[i] < values[min]) {
				min = i;
			}
			if (max < 0 || values[i] > values[max]) {
				max = i;
			}
			sum += values[i];
			count++;
		}
		// Empty data, or data whose first reading is already after endTime, gives null.
		if (last < 0) {
			return null;
		}
		SensorValue value = new SensorValue(sensor, values[last], severities[last]);
		SensorValue minValue;
		SensorValue maxValue;
		SensorValue average;
		SensorValue delta;
		// count 0 means every reading in range is unplugged; all four statistics then share one
		// NaN value with INFO severity. Example: values {1, NaN, 3} with includeUnplugged false
		// give min 1, max 3, average 2 and delta 2; with true, all four are NaN.
		if (count == 0 || (unplugged && includeUnplugged)) {
			minValue = new SensorValue(sensor, Double.NaN, Severity.INFO);
			maxValue = minValue;
			average = minValue;
			delta = minValue;
		} else {
			// The delta runs from the first to the last reading with a value.
			int lastPlugged = Double.isNaN(values[last]) ? lastWithValue(values, last) : last;
			minValue = new SensorValue(sensor, values[min], severities[min]);
			maxValue = new SensorValue(sensor, values[max], severities[max]);
			// The average and delta are derived values, so they get INFO severity rather than the
			// severity of any reading.
			average = new SensorValue(sensor, sum / count, Severity.INFO);
			delta = new SensorValue(sensor, values[lastPlugged] - values[first], Severity.INFO);
		}
		return new SensorSummaryData(sensor.getPodId(), sensor, value, minValue, maxValue, average, delta,
				calculator.getCalculationContext(sensor), calculator.getUserSensorFormatRequest(sensor));
	}

	/**
	 * Walks back from the index from to the nearest reading with a value. The summary calls it
	 * only when count > 0, so reading first has a value and the walk stops at or above it.
	 */
	private static int lastWithValue(double[] values, int from) {
		int i = from;
		while (Double.isNaN(values[i])) {
			i--;
		}
		return i;
	}

	/**
	 * The least-squares line through the readings with a value, in display units against the time
	 * in milliseconds since the epoch: { b, m } for value = b + m * time, so b is the value at the
	 * epoch and m the change per millisecond. One reading (or readings all at one time) gives a flat
	 * line through their mean; none gives { NaN, 0 }.
	 */
	public double[] calculateTrendline(Sensor sensor, SensorData data) {
		long[] times = data.getTimes();
		double[] values = data.getValues();
		SensorCalculationContext context = calculator.getCalculationContext(sensor);
		UserSensorFormatRequest format = calculator.getUserSensorFormatRequest(sensor);
		// Times are taken relative to the first reading, so the sums keep their precision.
		long origin = times.length > 0 ? times[0] : 0;
		double[] xs = new double[times.length];
		double[] ys = new double[times.length];
		int n = 0;
		double sumX = 0;
		double sumY = 0;
		for (int i = 0; i < times.length; i++) {
			// Raw values go through the calculator, so the line is in the user's display units.
			// Non-numeric results (state sensors) are skipped, and so are unplugged ones.
			CalculatedSensorValue<?> calculated = calculator.calculate(sensor, values[i], context, format);
			if (calculated instanceof CalculatedNumSensorValue && !calculated.isValueUnplugged()) {
				// xs and ys are packed from index 0, with n counting the readings kept, so only
				// their first n slots are used.
				xs[n] = times[i] - origin;
				ys[n] = ((CalculatedNumSensorValue) calculated).getDisplayNumValue();
				sumX += xs[n];
				sumY += ys[n];
				n++;
			}
		}
		if (n == 0) {
			// With no numeric reading that has a value, the NaN intercept marks that there is no
			// line.
			return new double[] { Double.NaN, 0 };
		}
		double meanX = sumX / n;
		double meanY = sumY / n;
		double sxy = 0;
		double sxx = 0;
		for (int i = 0; i < n; i++) {
			sxy += (xs[i] - meanX) * (ys[i] - meanY);
			sxx += (xs[i] - meanX) * (xs[i] - meanX);
		}
		// sxx is 0 when all kept readings share one time, including a single reading; the slope is
		// then 0, so the line runs flat through meanY.
		double slope = sxx == 0 ? 0 : sxy / sxx;
		// The fit used shifted times, so the intercept is moved back to the epoch. Example:
		// readings (1000, 10) and (3000, 30) give origin 1000, xs {0, 2000}, meanX 1000, meanY 20,
		// slope 20000 / 2000000 = 0.01 and intercept 20 - 0.01 * 2000 = 0.
		double intercept = meanY - slope * (origin + meanX);
		return new double[] { intercept, slope };
	}
}
