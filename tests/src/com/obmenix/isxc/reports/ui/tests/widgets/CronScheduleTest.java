/*
 * Drives the schedule widgets the way a user would and checks the cron expression they produce,
 * then feeds an expression back in and checks which widgets it sets. The check boxes and the time
 * picker are found by walking the helper's control tree, so the tests depend only on labels and
 * widget types, not on fields. Each test gets its own Shell, opened before and disposed after it,
 * and JUnit makes a new instance per test, so the error list and zone start fresh. The last test
 * checks the next-run date that CronHelper computes for a CronSchedule.
 */
package com.obmenix.isxc.reports.ui.tests.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obmenix.isxc.reports.ui.ReportsCronSettingsHelper;
import com.obmenix.isxc.widgetutils.ObservableErrorList;
import com.obmenix.isxc.widgetutils.cron.CronHelper;
import com.obmenix.isxc.widgetutils.cron.CronSettingsHelper;
import com.netbotz.threadsched.CronSchedule;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Schedules built from the settings widgets, read back into them, and their next run.
 */
class CronScheduleTest {
	/**
	 * Milliseconds in an hour (3,600,000); the long literal keeps products such as 7 * 24 * HOUR
	 * in long arithmetic.
	 */
	private static final long HOUR = 60 * 60 * 1000L;

	private Shell shell;
	/**
	 * Every helper built in one test reports into this single list, so an emptiness check covers
	 * all of them at once.
	 */
	private final ObservableErrorList errors = new ObservableErrorList();
	/** A server zone five hours ahead of this machine's, so times cross midnight. */
	private final TimeZone serverZone = new SimpleTimeZone(TimeZone.getDefault().getOffset(System.currentTimeMillis())
			+ (int) (5 * HOUR), "server"); //$NON-NLS-1$

	@BeforeEach
	void openShell() {
		shell = new Shell(Display.getDefault());
	}

	@AfterEach
	void closeShell() {
		shell.dispose();
	}

	/**
	 * Collects every control below parent, depth first, with each child before its own children;
	 * the parent itself is not included.
	 */
	private static List<Control> descendants(Composite parent) {
		List<Control> all = new ArrayList<Control>();
		for (Control child : parent.getChildren()) {
			all.add(child);
			if (child instanceof Composite) {
				all.addAll(descendants((Composite) child));
			}
		}
		return all;
	}

	/**
	 * Finds the check box labelled with the locale's short name for a Calendar weekday constant
	 * (SUNDAY is 1, SATURDAY is 7); an AssertionError carrying that name fails the test if none
	 * matches.
	 */
	private static Button checkBox(CronSettingsHelper helper, int weekDay) {
		String name = new DateFormatSymbols().getShortWeekdays()[weekDay];
		for (Control control : descendants((Composite) helper.getControl())) {
			if (control instanceof Button && (control.getStyle() & SWT.CHECK) != 0 && name.equals(((Button) control).getText())) {
				return (Button) control;
			}
		}
		throw new AssertionError(name);
	}

	/**
	 * Returns the first DateTime in tree order, assuming the helper has just one.
	 */
	private static DateTime time(CronSettingsHelper helper) {
		for (Control control : descendants((Composite) helper.getControl())) {
			if (control instanceof DateTime) {
				return (DateTime) control;
			}
		}
		throw new AssertionError("no time"); //$NON-NLS-1$
	}

	@Test
	void expressionBuiltFromWidgetsAndReadBack() {
		CronSettingsHelper helper = new CronSettingsHelper(shell, errors);
		helper.setEnabled(true);
		// Enabling with no weekday ticked must record an error, and no expression is produced.
		assertFalse(errors.getErrors().isEmpty(), "no day chosen"); //$NON-NLS-1$
		assertNull(helper.getCronExpression(TimeZone.getDefault()));

		checkBox(helper, Calendar.MONDAY).setSelection(true);
		checkBox(helper, Calendar.FRIDAY).setSelection(true);
		time(helper).setTime(6, 30, 0);
		// Monday and Friday are Calendar 2 and 6, giving "2,6" in the day-of-week field with "?"
		// for day of month.
		assertEquals("0 30 6 ? * 2,6", helper.getCronExpression(TimeZone.getDefault())); //$NON-NLS-1$
		// 21:00 on Sunday here is 02:00 on Monday on the server.
		time(helper).setTime(21, 0, 0);
		// Only Sunday (1) stays ticked, so moving forward a day gives day 2.
		checkBox(helper, Calendar.FRIDAY).setSelection(false);
		checkBox(helper, Calendar.MONDAY).setSelection(false);
		checkBox(helper, Calendar.SUNDAY).setSelection(true);
		assertEquals("0 0 2 ? * 2", helper.getCronExpression(serverZone)); //$NON-NLS-1$

		CronSettingsHelper shown = new CronSettingsHelper(shell, errors);
		// The reverse shift: 02:00 Monday and Friday on the server become 21:00 Sunday and
		// Thursday here.
		shown.initializeData(true, "0 0 2 ? * 2,6", serverZone); //$NON-NLS-1$
		assertEquals(21, time(shown).getHours());
		assertTrue(checkBox(shown, Calendar.SUNDAY).getSelection());
		assertTrue(checkBox(shown, Calendar.THURSDAY).getSelection());
		assertFalse(checkBox(shown, Calendar.MONDAY).getSelection());
		assertTrue(errors.getErrors().isEmpty());
		// Reading the widgets back gives the same expression, so the round trip loses nothing.
		assertEquals("0 0 2 ? * 2,6", shown.getCronExpression(serverZone)); //$NON-NLS-1$
	}

	@Test
	void firstOfMonthScheduleOfTheReportsHelper() {
		ReportsCronSettingsHelper helper = new ReportsCronSettingsHelper(shell, errors);
		// A day-of-month schedule (the 1st at 03:15) has no weekday, so the weekday boxes are
		// disabled.
		helper.initializeData(true, "0 15 3 1 * ?", TimeZone.getDefault()); //$NON-NLS-1$
		assertTrue(helper.isEnabled());
		assertTrue(errors.getErrors().isEmpty());
		assertFalse(checkBox(helper, Calendar.MONDAY).isEnabled());
		assertEquals("0 15 3 1 * ?", helper.getCronExpression(TimeZone.getDefault())); //$NON-NLS-1$
		// Turning the schedule off also disables the time picker.
		helper.setEnabled(false);
		assertFalse(time(helper).isEnabled());
	}

	@Test
	void nextScheduledTime() {
		long now = System.currentTimeMillis();
		// The next run must fall within one week of now, since a weekly schedule always fires
		// within seven days.
		Date next = CronHelper.getScheduledTime(new CronSchedule("0 30 6 ? * 2"), serverZone); //$NON-NLS-1$
		assertTrue(next.getTime() >= now && next.getTime() <= now + 7 * 24 * HOUR);
		// Read in the server zone, the run is Monday 06:30 as the expression says.
		Calendar run = Calendar.getInstance(serverZone);
		run.setTime(next);
		assertEquals(Calendar.MONDAY, run.get(Calendar.DAY_OF_WEEK));
		assertEquals(6, run.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, run.get(Calendar.MINUTE));

		run.setTime(CronHelper.getScheduledTime(new CronSchedule("0 0 2 1 * ?"), serverZone)); //$NON-NLS-1$
		assertEquals(1, run.get(Calendar.DAY_OF_MONTH));
		assertEquals(2, run.get(Calendar.HOUR_OF_DAY));

		// sortWeekDays puts the locale's first day of the week first, such as Sunday (1) or Monday
		// (2).
		int first = Calendar.getInstance().getFirstDayOfWeek();
		assertEquals(first, (int) CronHelper.sortWeekDays(new int[] { 1, 2, 3, 4, 5, 6, 7 }).iterator().next());
	}
}
