/*
 * Parses a six-field schedule string into one int array per field and formats it back. The setters
 * can replace the day fields after parsing. Each field becomes null for "*" or "?", or else its
 * listed numbers, in written order with duplicates kept.
 */
package com.netbotz.threadsched;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * A report schedule in the form the cron settings write, "0 min hour day-of-month * day-of-week",
 * for example "0 30 6 ? * 2,6" (06:30 on Mondays and Fridays) or "0 0 2 1 * ?" (02:00 on the first
 * of each month). A field is "*" or "?" (every value) or a comma list of numbers; week days are 1-7
 * with 1 = Sunday, as java.util.Calendar counts them. Each field is kept as the values it allows,
 * or null for every value.
 */
public class CronSchedule {
	private int[] minutes;
	private int[] hours;
	private int[] daysOfMonth;
	private int[] weekDays;

	/**
	 * @param expression six fields separated by white space, the seconds 0 and the months "*"
	 * @throws IllegalArgumentException if the expression is not of that form
	 */
	public CronSchedule(String expression) {
		// Trimming and splitting on runs of white space let extra spaces pass; " 0  30 6 ? * 2,6 "
		// still gives six fields.
		String[] fields = expression.trim().split("\\s+");
		// Seconds and months are not stored, because only "0" and "*" are accepted; toString
		// writes them back as constants.
		if (fields.length != 6 || !fields[0].equals("0") || !fields[4].equals("*")) {
			throw new IllegalArgumentException("A schedule reads \"0 min hour day-of-month * day-of-week\": " + expression);
		}
		minutes = parseField(fields[1]);
		hours = parseField(fields[2]);
		daysOfMonth = parseField(fields[3]);
		weekDays = parseField(fields[5]);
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
	 * The array is stored as given, and the getters return it as stored.
	 */
	public void setDysOfMnth(int[] days) {
		daysOfMonth = days;
	}

	/**
	 * @return the week days (1 = Sunday ... 7 = Saturday), or null for every day
	 */
	public int[] getWkDays() {
		return weekDays;
	}

	public void setWkDays(int[] days) {
		weekDays = days;
	}

	/**
	 * The expression in the form the constructor reads; the day field not used is "?".
	 */
	@Override
	public String toString() {
		// Null minutes or hours print as "*" and null days as "?", so "0 * * * * *" reads back as
		// "0 * * ? * ?".
		return "0 " + format(minutes, "*") + " " + format(hours, "*") + " " + format(daysOfMonth, "?") + " * "
				+ format(weekDays, "?");
	}

	private static String format(int[] values, String every) {
		return values == null ? every : Arrays.stream(values).mapToObj(String::valueOf).collect(Collectors.joining(","));
	}

	/**
	 * Reads one field into its values; "*" and "?" give null.
	 */
	private static int[] parseField(String field) {
		if (field.equals("*") || field.equals("?")) {
			return null;
		}
		// Ranges such as "1-5" or empty items such as "2,,3" make parseInt throw
		// NumberFormatException, which is an IllegalArgumentException, as the constructor
		// declares.
		return Arrays.stream(field.split(",")).mapToInt(Integer::parseInt).toArray();
	}
}
