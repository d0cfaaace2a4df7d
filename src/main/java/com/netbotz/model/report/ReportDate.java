/*
 * Turns a report's time range into start and end milliseconds for a given now. The three
 * constructors fix the type, and getStartTime and getEndTime switch on it. A relative date steps
 * back from now by RelativeDate's field and amount, a calendar date takes periodStart plus one
 * CalendarDate field, and an absolute date returns its stored ends. The overloads without an
 * argument use the local clock.
 */
package com.netbotz.model.report;

import java.util.Calendar;

/**
 * The time range of a report: a span back from now (RELATIVE, e.g. the last 6 hours), the
 * calendar day, week or month that holds now (CALENDAR), or a fixed range (ABSOLUTE). Times are
 * milliseconds since the epoch; calendar periods follow the default time zone and locale (which
 * gives the first day of the week). Instances do not change.
 */
public class ReportDate {
	private final ReportDate.DateType dateType;
	private final ReportDate.RelativeDate relativeDate;
	private final ReportDate.CalendarDate calendarDate;
	private final long startTime;
	private final long endTime;

	public ReportDate(ReportDate.RelativeDate relativeDate) {
		// The unused ends stay 0, which lets equals match two relative or two calendar dates.
		this(DateType.RELATIVE, relativeDate, null, 0, 0);
	}

	public ReportDate(ReportDate.CalendarDate calendarDate) {
		this(DateType.CALENDAR, null, calendarDate, 0, 0);
	}

	/**
	 * A fixed range; both ends are included.
	 */
	public ReportDate(long startTime, long endTime) {
		this(DateType.ABSOLUTE, null, null, startTime, endTime);
	}

	private ReportDate(DateType dateType, RelativeDate relativeDate, CalendarDate calendarDate, long startTime,
			long endTime) {
		this.dateType = dateType;
		this.relativeDate = relativeDate;
		this.calendarDate = calendarDate;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public ReportDate.DateType getDateType() {
		return dateType;
	}

	/** Null unless the date is RELATIVE. */
	public ReportDate.RelativeDate getRelativeDate() {
		return relativeDate;
	}

	/** Null unless the date is CALENDAR. */
	public ReportDate.CalendarDate getCalendarDate() {
		return calendarDate;
	}

	/** The start of the range as of the local clock. */
	public long getStartTime() {
		return getStartTime(System.currentTimeMillis());
	}

	/** The end of the range as of the local clock. */
	public long getEndTime() {
		return getEndTime(System.currentTimeMillis());
	}

	/**
	 * The start of the range as of now (for instance the server's time): now minus the span for a
	 * relative date, the first millisecond of the period for a calendar date.
	 */
	public long getStartTime(long now) {
		switch (dateType) {
		case RELATIVE:
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(now);
			// Calendar.add steps by calendar fields: LAST6HOURS at 12:00 gives 06:00, and
			// LASTMONTH from 31 March gives the last day of February.
			cal.add(relativeDate.field, -relativeDate.amount);
			return cal.getTimeInMillis();
		case CALENDAR:
			return periodStart(now).getTimeInMillis();
		default:
			return startTime;
		}
	}

	/**
	 * The end of the range as of now: now itself for a relative date, the last millisecond of the
	 * period for a calendar date.
	 */
	public long getEndTime(long now) {
		switch (dateType) {
		case RELATIVE:
			return now;
		case CALENDAR:
			Calendar cal = periodStart(now);
			cal.add(calendarDate.field, 1);
			// Example for THISDAY: the start is Tuesday 00:00, one DAY_OF_MONTH later is Wednesday
			// 00:00, and 1 ms less gives Tuesday 23:59:59.999, so the end is inclusive.
			return cal.getTimeInMillis() - 1;
		default:
			return endTime;
		}
	}

	/** Midnight starting the day, week or month that holds now. */
	private Calendar periodStart(long now) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(now);
		// Clearing the hour, minute, second and millisecond alone gives the start for THISDAY,
		// which takes neither branch below.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		if (calendarDate == CalendarDate.THISWEEK) {
			// Counts days since the locale's first day of the week: with Sunday first, Wednesday
			// gives (4 - 1 + 7) % 7 = 3, and with Monday first, Sunday gives (1 - 2 + 7) % 7 = 6;
			// the + 7 keeps the value from going negative.
			int daysIntoWeek = (cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7;
			cal.add(Calendar.DAY_OF_MONTH, -daysIntoWeek);
		} else if (calendarDate == CalendarDate.THISMONTH) {
			cal.set(Calendar.DAY_OF_MONTH, 1);
		}
		return cal;
	}

	/** Equal when of the same type and choice, or for fixed ranges the same ends. */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ReportDate)) {
			return false;
		}
		ReportDate other = (ReportDate) obj;
		// The enums compare by identity, and the fields a type does not use are null or 0 on both
		// sides.
		return dateType == other.dateType && relativeDate == other.relativeDate
				&& calendarDate == other.calendarDate && startTime == other.startTime && endTime == other.endTime;
	}

	@Override
	public int hashCode() {
		// Relative and calendar dates hash by type alone because their ends are 0, which stays
		// consistent with equals; the long sum is cut to an int.
		return (int) (31 * dateType.hashCode() + startTime + 17 * endTime);
	}

	/** The periods a CALENDAR date covers, each holding now. */
	public enum CalendarDate {
		/**
		 * Each field is what getEndTime adds once to reach the start of the next period.
		 */
		THISDAY(Calendar.DAY_OF_MONTH), THISWEEK(Calendar.WEEK_OF_YEAR), THISMONTH(Calendar.MONTH);

		/** The Calendar field one period long. */
		private final int field;

		private CalendarDate(int field) {
			this.field = field;
		}
	}

	/** RELATIVE: a span back from now; CALENDAR: a period holding now; ABSOLUTE: a fixed range. */
	public enum DateType {
		RELATIVE, CALENDAR, ABSOLUTE;
	}

	/** The spans a RELATIVE date covers, each ending now. */
	public enum RelativeDate {
		LASTHOUR(Calendar.HOUR_OF_DAY, 1), LAST6HOURS(Calendar.HOUR_OF_DAY, 6), LAST12HOURS(Calendar.HOUR_OF_DAY, 12),
		LASTDAY(Calendar.DAY_OF_MONTH, 1), LASTWEEK(Calendar.DAY_OF_MONTH, 7), LASTMONTH(Calendar.MONTH, 1);

		/** The span is amount times this Calendar field. */
		private final int field;
		/**
		 * getStartTime(long) negates this before adding it, so LASTWEEK goes back seven
		 * DAY_OF_MONTH steps.
		 */
		private final int amount;

		private RelativeDate(int field, int amount) {
			this.field = field;
			this.amount = amount;
		}
	}
}
