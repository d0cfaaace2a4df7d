/*
 * Thins readings to one per fixed period of time. setRange, called before select, both clips
 * readings to the range and moves the period origin to the range's start; without it, the first
 * reading anchors the periods.
 */
package com.netbotz.model.report;

import java.util.Arrays;

/**
 * Keeps one reading per increment: the first reading of each period of that length. With a range
 * set, periods start at the range's start and readings outside the range are dropped; without one,
 * periods start at the first reading.
 */
public class PeriodicReportFilter extends ReportFilter {
	private final long increment;
	private long rangeStart;
	private long rangeEnd;
	private boolean rangeSet;

	/**
	 * @param increment the period length in milliseconds; 0 or less keeps every reading
	 */
	public PeriodicReportFilter(long increment) {
		this.increment = increment;
	}

	public long getIncrement() {
		return increment;
	}

	/**
	 * The report's range, both ends included.
	 */
	public void setRange(long start, long end) {
		rangeStart = start;
		rangeEnd = end;
		rangeSet = true;
	}

	@Override
	public int[] select(long[] times, double[] values) {
		int[] kept = new int[times.length];
		int count = 0;
		// Starting at Long.MIN_VALUE, lastPeriod differs from the first in-range reading's period
		// in any ordinary case, so that reading is kept.
		long lastPeriod = Long.MIN_VALUE;
		long origin = rangeSet || times.length == 0 ? rangeStart : times[0];
		for (int i = 0; i < times.length; i++) {
			if (rangeSet && (times[i] < rangeStart || times[i] > rangeEnd)) {
				continue;
			}
			if (increment <= 0) {
				kept[count++] = i;
				continue;
			}
			// floorDiv puts times before the origin in negative periods. Example: with increment
			// 60000 and origin 0, times 0, 30000, 60000 and 90000 fall in periods 0, 0, 1 and 1,
			// so indices 0 and 2 are kept.
			long period = Math.floorDiv(times[i] - origin, increment);
			if (period != lastPeriod) {
				lastPeriod = period;
				kept[count++] = i;
			}
		}
		return Arrays.copyOf(kept, count);
	}
}
