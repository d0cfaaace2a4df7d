/*
 * Reduces a graph's readings to at most maxPoints indices. select keeps a priority queue of
 * Segments between kept readings, each carrying the inner reading that farthest found furthest
 * from its line. It repeatedly takes the segment with the largest distance, keeps that reading and
 * queues the two halves, and returns the kept indices in ascending order.
 */
package com.netbotz.model.report;

import java.util.Arrays;
import java.util.PriorityQueue;

/**
 * Simplifies a line of readings to a budget of points (Douglas-Peucker): it keeps the first and
 * the last reading, then again and again the reading farthest from the line through the kept
 * readings around it, until the budget is spent or every other reading lies on that line. The
 * distance is measured along the value axis; an unplugged (NaN) reading, or one next to a gap,
 * counts as farthest.
 */
public class DouglasPeuckerReportFilter extends ReportFilter {
	private int maxPoints;

	/**
	 * @param maxPoints the budget of points
	 */
	public DouglasPeuckerReportFilter(int maxPoints) {
		this.maxPoints = maxPoints;
	}

	public void setMaxPoints(int maxPoints) {
		this.maxPoints = maxPoints;
	}

	@Override
	public int[] select(long[] times, double[] values) {
		int n = times.length;
		if (n <= maxPoints) {
			int[] all = new int[n];
			for (int i = 0; i < n; i++) {
				all[i] = i;
			}
			return all;
		}
		if (maxPoints <= 0) {
			return new int[0];
		}
		// A budget of one keeps the latest reading, as MaxPointsGraphReportFilter does.
		if (maxPoints == 1) {
			return new int[] { n - 1 };
		}
		boolean[] keep = new boolean[n];
		keep[0] = true;
		keep[n - 1] = true;
		int count = 2;
		// Segments between kept readings, the one with the farthest inner reading first.
		PriorityQueue<Segment> segments = new PriorityQueue<Segment>();
		Segment first = farthest(times, values, 0, n - 1);
		if (first != null) {
			segments.add(first);
		}
		while (count < maxPoints && !segments.isEmpty()) {
			Segment segment = segments.poll();
			// The largest remaining distance is zero, so every unkept reading lies on its line and
			// further points would add nothing.
			if (segment.distance == 0) {
				break;
			}
			keep[segment.farthest] = true;
			count++;
			Segment left = farthest(times, values, segment.from, segment.farthest);
			if (left != null) {
				segments.add(left);
			}
			Segment right = farthest(times, values, segment.farthest, segment.to);
			if (right != null) {
				segments.add(right);
			}
		}
		int[] kept = new int[count];
		int k = 0;
		for (int i = 0; i < n; i++) {
			if (keep[i]) {
				kept[k++] = i;
			}
		}
		return Arrays.copyOf(kept, k);
	}

	/**
	 * The reading between from and to (both excluded) farthest from the line through them, or null
	 * if there is none between.
	 */
	private static Segment farthest(long[] times, double[] values, int from, int to) {
		if (to - from < 2) {
			return null;
		}
		// When the end readings have equal times, span is 0 and the line is taken as flat at the
		// first value instead of dividing by zero.
		double span = times[to] - times[from];
		int best = from + 1;
		double bestDistance = -1;
		for (int i = from + 1; i < to; i++) {
			// Example: from index 0 at time 0 and value 0 to index 4 at time 4 and value 8,
			// reading 1 at value 5 has line value 0 + 8 * (1 / 4) = 2, so its distance is 3.
			double lineValue = span == 0 ? values[from]
					: values[from] + (values[to] - values[from]) * ((times[i] - times[from]) / span);
			double distance = Math.abs(values[i] - lineValue);
			// NaN in this reading or in either end value gives MAX_VALUE, so such readings beat
			// any finite distance.
			if (Double.isNaN(distance)) {
				distance = Double.MAX_VALUE;
			}
			// Strict > keeps the earliest of equal distances, and the start at -1 lets a first
			// distance of 0 win.
			if (distance > bestDistance) {
				bestDistance = distance;
				best = i;
			}
		}
		return new Segment(from, to, best, bestDistance);
	}

	private static class Segment implements Comparable<Segment> {
		final int from;
		final int to;
		final int farthest;
		final double distance;

		Segment(int from, int to, int farthest, double distance) {
			this.from = from;
			this.to = to;
			this.farthest = farthest;
			this.distance = distance;
		}

		public int compareTo(Segment other) {
			// Reversed operands put the largest distance at the head of the queue.
			return Double.compare(other.distance, distance);
		}
	}
}
