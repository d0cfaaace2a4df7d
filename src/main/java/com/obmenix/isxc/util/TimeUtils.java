/*
 * Truncates a time to the start of its day in the default zone, then moves it one day forward.
 */
package com.obmenix.isxc.util;

import java.util.Calendar;

/**
 * Time helpers in the default time zone.
 */
public class TimeUtils {
	/**
	 * The first midnight after the given time; a time at midnight gives the next one.
	 */
	public static long roundToNextMidnight(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// add rolls over month and year ends. For example, 31 December at 15:00 becomes 1 January
		// at 00:00.
		cal.add(Calendar.DAY_OF_MONTH, 1);
		return cal.getTimeInMillis();
	}
}
