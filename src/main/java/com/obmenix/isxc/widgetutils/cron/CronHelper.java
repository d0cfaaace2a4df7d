/*
 * Static schedule arithmetic shared by the schedule editor. getScheduledTime walks forward day by
 * day to find the next run of a CronSchedule. moveTime and moveWeekDay move a time of day, and the
 * week-day shift it causes, between two time zones. sortWeekDays orders week-day numbers by the
 * locale's week. A null cron field means every value.
 */
package com.obmenix.isxc.widgetutils.cron;

import com.netbotz.threadsched.CronSchedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Reads report schedules. A schedule's hours, minutes and days are wall-clock values of the
 * server's time zone; the client shows them in its own zone.
 */
public class CronHelper {
	/** How far ahead a next run is looked for: every schedule made here runs within a year. */
	private static final int DAYS_AHEAD = 366;

	/**
	 * @return the next time the schedule runs, with its hours, minutes and days read in the given
	 *         zone; today at the schedule's time of day if it never runs within a year
	 */
	public static Date getScheduledTime(CronSchedule cron, TimeZone timeZone) {
		// Hours and minutes are expanded up front, so null fields become every value in the loops
		// below.
		long now = System.currentTimeMillis();
		int[] hours = valuesOf(cron.getHours(), 24);
		int[] minutes = valuesOf(cron.getMinutes(), 60);
		// The day counter works in the given zone, so day-of-month, week day and time of day are
		// all read there.
		Calendar day = Calendar.getInstance(timeZone);
		day.setTimeInMillis(now);
		for (int i = 0; i < DAYS_AHEAD; i++) {
			// A day must match both the day-of-month and the week-day field, and a null field
			// matches any day.
			if (contains(cron.getDysOfMnth(), day.get(Calendar.DAY_OF_MONTH))
					&& contains(cron.getWkDays(), day.get(Calendar.DAY_OF_WEEK))) {
				for (int hour : hours) {
					for (int minute : minutes) {
						Date run = at(day, hour, minute);
						// The first candidate not earlier than now is returned, taken in array
						// order. For example, at 10:15 with hours {9, 18} and minutes {0}, 9:00 is
						// skipped and 18:00 is returned.
						if (run.getTime() >= now) {
							return run;
						}
					}
				}
			}
			// Only the date moves, because at() sets the time of day on a clone for each
			// candidate.
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		// The search found nothing, so the calendar is reset to today before the first hour and
		// minute are applied.
		day.setTimeInMillis(now);
		return at(day, hours[0], minutes[0]);
	}

	/** @return the given day (in its calendar's zone) at the time of day */
	private static Date at(Calendar day, int hour, int minute) {
		// Clones the calendar, so the day counter in getScheduledTime is not changed.
		Calendar time = (Calendar) day.clone();
		time.set(Calendar.HOUR_OF_DAY, hour);
		time.set(Calendar.MINUTE, minute);
		time.set(Calendar.SECOND, 0);
		time.set(Calendar.MILLISECOND, 0);
		return time.getTime();
	}

	/**
	 * @return the week days (1 = Sunday ... 7 = Saturday) in the order of the user's week, which
	 *         starts on the locale's first day
	 */
	public static Collection<Integer> sortWeekDays(int[] weekDays) {
		int firstDay = Calendar.getInstance().getFirstDayOfWeek();
		List<Integer> sorted = new ArrayList<Integer>();
		for (int i = 0; i < 7; i++) {
			// Rotates from the locale's first day: with firstDay 2 (Monday), i = 0..6 gives
			// 2,3,4,5,6,7,1.
			int day = (firstDay - 1 + i) % 7 + 1;
			for (int weekDay : weekDays) {
				// Each day is added at most once, so duplicates in the input are dropped and
				// values outside 1..7 are ignored.
				if (weekDay == day) {
					sorted.add(day);
					break;
				}
			}
		}
		return sorted;
	}

	/**
	 * Moves a time of day, taken today in one zone, to another zone.
	 *
	 * @return hour, minute and the days the date moves by (-1, 0 or 1)
	 */
	static int[] moveTime(int hour, int minute, TimeZone from, TimeZone to) {
		// The current date in the source zone is used, so the result reflects today's offsets,
		// including daylight saving.
		Calendar source = Calendar.getInstance(from);
		source.set(Calendar.HOUR_OF_DAY, hour);
		source.set(Calendar.MINUTE, minute);
		Calendar target = Calendar.getInstance(to);
		target.setTimeInMillis(source.getTimeInMillis());
		// For example, 23:30 in UTC moved to UTC+2 gives 01:30 on the next day of the year, so
		// days is 1.
		int days = target.get(Calendar.DAY_OF_YEAR) - source.get(Calendar.DAY_OF_YEAR);
		if (target.get(Calendar.YEAR) != source.get(Calendar.YEAR)) {
			// Across a new year the day numbers restart; the dates are one day apart.
			days = target.get(Calendar.YEAR) > source.get(Calendar.YEAR) ? 1 : -1;
		}
		return new int[] { target.get(Calendar.HOUR_OF_DAY), target.get(Calendar.MINUTE), days };
	}

	/** @return the week day (1 = Sunday ... 7 = Saturday) the given number of days later */
	static int moveWeekDay(int weekDay, int days) {
		// floorMod keeps negative shifts in range: Sunday (1) moved by -1 gives floorMod(-1, 7) =
		// 6, plus 1 = 7 (Saturday).
		return Math.floorMod(weekDay - 1 + days, 7) + 1;
	}

	/** A null field allows every value. */
	private static boolean contains(int[] values, int value) {
		if (values == null) {
			return true;
		}
		for (int allowed : values) {
			if (allowed == value) {
				return true;
			}
		}
		return false;
	}

	/** @return the values a field allows; every value from 0 below the count for a null field */
	private static int[] valuesOf(int[] values, int count) {
		if (values != null) {
			return values;
		}
		// A null hours field with count 24 gives 0..23.
		int[] all = new int[count];
		for (int i = 0; i < count; i++) {
			all[i] = i;
		}
		return all;
	}
}
