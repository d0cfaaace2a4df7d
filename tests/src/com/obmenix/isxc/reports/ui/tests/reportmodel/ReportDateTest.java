/*
 * Checks how ReportDate turns a relative span, a calendar period or a fixed pair of instants into
 * start and end milliseconds as of a supplied now. The helper local builds the expected instants
 * through Calendar, so the expectations follow the same default time zone and locale as the code
 * under test. It also checks TimeUtils.roundToNextMidnight, which extends a range picked by day to
 * the end of that day.
 */
package com.obmenix.isxc.reports.ui.tests.reportmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.netbotz.model.report.ReportDate;
import com.netbotz.model.report.ReportDate.CalendarDate;
import com.netbotz.model.report.ReportDate.RelativeDate;
import com.obmenix.isxc.util.TimeUtils;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

/**
 * A report's range as of a given "now" (the server's time): spans back from now, the calendar day,
 * week or month holding now, and fixed ranges; all in the default time zone.
 */
class ReportDateTest {
	/**
	 * One hour in milliseconds, 3,600,000.
	 */
	private static final long HOUR = 3600 * 1000;

	private static long local(int year, int month, int day, int hour, int minute) {
		// clear zeroes the seconds and milliseconds, so set gives an exact minute; without it the
		// current clock's seconds would leak into the expected instants.
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month, day, hour, minute);
		return cal.getTimeInMillis();
	}

	/** Wednesday 15 May 2024, 14:30 */
	private final long now = local(2024, Calendar.MAY, 15, 14, 30);

	@Test
	void relativeDatesEndNowAndReachBackTheirSpan() {
		assertEquals(now - HOUR, new ReportDate(RelativeDate.LASTHOUR).getStartTime(now));
		assertEquals(now - 6 * HOUR, new ReportDate(RelativeDate.LAST6HOURS).getStartTime(now));
		assertEquals(now - 12 * HOUR, new ReportDate(RelativeDate.LAST12HOURS).getStartTime(now));
		// Day, week and month spans are expected as the same clock time on an earlier calendar
		// date, for example 15 May 14:30 back to 15 April 14:30, rather than as fixed multiples of
		// an hour.
		assertEquals(local(2024, Calendar.MAY, 14, 14, 30), new ReportDate(RelativeDate.LASTDAY).getStartTime(now));
		assertEquals(local(2024, Calendar.MAY, 8, 14, 30), new ReportDate(RelativeDate.LASTWEEK).getStartTime(now));
		assertEquals(local(2024, Calendar.APRIL, 15, 14, 30), new ReportDate(RelativeDate.LASTMONTH).getStartTime(now));
		assertEquals(now, new ReportDate(RelativeDate.LASTMONTH).getEndTime(now));

		// without a given time the local clock is now
		long before = System.currentTimeMillis();
		long end = new ReportDate(RelativeDate.LASTHOUR).getEndTime();
		// The end time must fall between two readings of the local clock taken around the call.
		assertEquals(true, end >= before && end <= System.currentTimeMillis());
	}

	@Test
	void calendarDatesCoverTheWholePeriodHoldingNow() {
		ReportDate day = new ReportDate(CalendarDate.THISDAY);
		assertEquals(local(2024, Calendar.MAY, 15, 0, 0), day.getStartTime(now));
		// The end is one millisecond before the next period starts, so the range includes its last
		// millisecond.
		assertEquals(local(2024, Calendar.MAY, 16, 0, 0) - 1, day.getEndTime(now));

		ReportDate month = new ReportDate(CalendarDate.THISMONTH);
		assertEquals(local(2024, Calendar.MAY, 1, 0, 0), month.getStartTime(now));
		assertEquals(local(2024, Calendar.JUNE, 1, 0, 0) - 1, month.getEndTime(now));

		// the week starts on the locale's first day of the week
		int firstDay = Calendar.getInstance().getFirstDayOfWeek();
		// Days from the week's first day back to Wednesday: with a Sunday start (4 - 1 + 7) % 7 =
		// 3 gives 12 May, and with a Monday start (4 - 2 + 7) % 7 = 2 gives 13 May.
		int daysIntoWeek = (Calendar.WEDNESDAY - firstDay + 7) % 7;
		ReportDate week = new ReportDate(CalendarDate.THISWEEK);
		assertEquals(local(2024, Calendar.MAY, 15 - daysIntoWeek, 0, 0), week.getStartTime(now));
		// The week ends seven days after its start, less one millisecond.
		assertEquals(local(2024, Calendar.MAY, 22 - daysIntoWeek, 0, 0) - 1, week.getEndTime(now));
		assertEquals(ReportDate.DateType.CALENDAR, week.getDateType());
	}

	@Test
	void fixedRangeIgnoresNowAndMidnightRoundsUp() {
		ReportDate range = new ReportDate(1000, 5000);
		assertEquals(1000, range.getStartTime(now));
		assertEquals(5000, range.getEndTime(now));
		// Two fixed ranges with the same bounds are equal.
		assertEquals(range, new ReportDate(1000, 5000));

		// a one-day range picked as "15 May to 15 May" ends at the next midnight
		long midnight = local(2024, Calendar.MAY, 15, 0, 0);
		assertEquals(local(2024, Calendar.MAY, 16, 0, 0), TimeUtils.roundToNextMidnight(midnight));
		// Midnight itself moves a full day ahead, and any later time that day rounds to the same
		// next midnight.
		assertEquals(local(2024, Calendar.MAY, 16, 0, 0), TimeUtils.roundToNextMidnight(now));
	}
}
