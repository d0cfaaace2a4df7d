/*
 * Keeps at most maxPoints readings of a graph, chosen by index alone, without looking at times or
 * values.
 */
package com.netbotz.model.report;

/**
 * Caps the readings of a graph: above the cap it keeps that many, evenly spread and including the
 * first and the last.
 */
public class MaxPointsGraphReportFilter extends ReportFilter {
	private final int maxPoints;

	public MaxPointsGraphReportFilter(int maxPoints) {
		this.maxPoints = maxPoints;
	}

	@Override
	public int[] select(long[] times, double[] values) {
		int n = times.length;
		// A negative cap becomes 0, which gives an empty result.
		int count = Math.max(0, Math.min(n, maxPoints));
		int[] kept = new int[count];
		if (count == n) {
			for (int i = 0; i < n; i++) {
				kept[i] = i;
			}
		} else if (count == 1) {
			// A single point shows the latest reading.
			kept[0] = n - 1;
		} else {
			for (int k = 0; k < count; k++) {
				// Example: with n 10 and count 4 the step is 9 / 3 = 3, so the kept indices are 0,
				// 3, 6 and 9; the last k always gives n - 1.
				kept[k] = (int) Math.round(k * (double) (n - 1) / (count - 1));
			}
		}
		return kept;
	}
}
