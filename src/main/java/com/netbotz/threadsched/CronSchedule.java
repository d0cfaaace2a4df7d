package com.netbotz.threadsched;

import java.util.Arrays;
import java.util.Locale;
import java.util.TreeSet;

/**
 * A schedule in the Quartz cron form "sec min hour day-of-month month day-of-week", for example
 * "0 30 6 ? * MON,FRI" (06:30:00 on Mondays and Fridays) or "0 0 2 1 * ?" (02:00 on the first of
 * each month). A field is "*" or "?" (every value), or a comma list of values, ranges "a-b" and
 * steps "a/n", "a-b/n" or "*&#47;n". Months are 1-12 or JAN-DEC; week days are 1-7 or SUN-SAT with
 * 1 = Sunday, as java.util.Calendar counts them. Each field is kept as the sorted values it
 * allows, or null for every value.
 */
public class CronSchedule {
	private static final String[] MONTH_NAMES = { "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP",
			"OCT", "NOV", "DEC" };
	private static final String[] DAY_NAMES = { "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT" };

	private final int[] seconds;
	private int[] minutes;
	private int[] hours;
	private int[] daysOfMonth;
	private final int[] months;
	private int[] weekDays;

	/**
	 * @param expression six fields separated by white space
	 * @throws IllegalArgumentException if the expression is not of that form
	 */
	public CronSchedule(String expression) {
		String[] fields = expression.trim().split("\\s+");
		if (fields.length != 6) {
			throw new IllegalArgumentException("A cron expression has 6 fields: " + expression);
		}
		seconds = parseField(fields[0], 0, 59, null);
		minutes = parseField(fields[1], 0, 59, null);
		hours = parseField(fields[2], 0, 23, null);
		daysOfMonth = parseField(fields[3], 1, 31, null);
		months = parseField(fields[4], 1, 12, MONTH_NAMES);
		weekDays = parseField(fields[5], 1, 7, DAY_NAMES);
	}

	public int[] getMinutes() {
		return minutes;
	}

	public int[] getHours() {
		return hours;
	}

	/**
	 * @return the days of the month (1-31), or null for every day
	 */
	public int[] getDysOfMnth() {
		return daysOfMonth;
	}

	/**
	 * Days of the month replace any week days, since a schedule uses one or the other.
	 */
	public void setDysOfMnth(int[] days) {
		daysOfMonth = days;
		if (days != null) {
			weekDays = null;
		}
	}

	/**
	 * @return the week days (1 = Sunday ... 7 = Saturday), or null for every day
	 */
	public int[] getWkDays() {
		return weekDays;
	}

	/**
	 * Week days replace any days of the month, since a schedule uses one or the other.
	 */
	public void setWkDays(int[] days) {
		weekDays = days;
		if (days != null) {
			daysOfMonth = null;
		}
	}

	/**
	 * The expression in the form the constructor reads; of the two day fields, the one not used is
	 * "?".
	 */
	@Override
	public String toString() {
		String dayOfMonthField = format(daysOfMonth);
		String weekDayField = format(weekDays);
		if (weekDays == null) {
			weekDayField = "?";
		} else if (daysOfMonth == null) {
			dayOfMonthField = "?";
		}
		return format(seconds) + " " + format(minutes) + " " + format(hours) + " " + dayOfMonthField + " "
				+ format(months) + " " + weekDayField;
	}

	private static String format(int[] values) {
		if (values == null) {
			return "*";
		}
		StringBuilder sb = new StringBuilder();
		for (int value : values) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(value);
		}
		return sb.toString();
	}

	/**
	 * Reads one field into its sorted distinct values; "*" and "?" give null.
	 */
	private static int[] parseField(String field, int min, int max, String[] names) {
		if (field.equals("*") || field.equals("?")) {
			return null;
		}
		TreeSet<Integer> values = new TreeSet<Integer>();
		for (String item : field.split(",")) {
			int step = 1;
			int slash = item.indexOf('/');
			if (slash >= 0) {
				step = Integer.parseInt(item.substring(slash + 1));
				item = item.substring(0, slash);
				if (step < 1) {
					throw new IllegalArgumentException("Bad cron step: " + field);
				}
			}
			int from;
			int to;
			if (item.equals("*") || item.equals("?")) {
				from = min;
				to = max;
			} else {
				int dash = item.indexOf('-');
				if (dash > 0) {
					from = parseValue(item.substring(0, dash), min, max, names);
					to = parseValue(item.substring(dash + 1), min, max, names);
				} else {
					from = parseValue(item, min, max, names);
					// "a/n" runs from a to the end of the field.
					to = slash >= 0 ? max : from;
				}
			}
			if (to < from) {
				throw new IllegalArgumentException("Bad cron range: " + field);
			}
			for (int value = from; value <= to; value += step) {
				values.add(value);
			}
		}
		int[] result = new int[values.size()];
		int i = 0;
		for (Integer value : values) {
			result[i++] = value;
		}
		return result;
	}

	private static int parseValue(String text, int min, int max, String[] names) {
		int value;
		if (names != null && !text.isEmpty() && Character.isLetter(text.charAt(0))) {
			value = Arrays.asList(names).indexOf(text.toUpperCase(Locale.ENGLISH)) + min;
			if (value < min) {
				throw new IllegalArgumentException("Bad cron name: " + text);
			}
		} else {
			try {
				value = Integer.parseInt(text);
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("Bad cron value: " + text, e);
			}
		}
		if (value < min || value > max) {
			throw new IllegalArgumentException("Cron value out of range: " + text);
		}
		return value;
	}
}
