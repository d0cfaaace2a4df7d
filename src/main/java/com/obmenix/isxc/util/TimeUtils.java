package com.obmenix.isxc.util;


public class TimeUtils {
	public static long roundToNextMidnight(long p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
