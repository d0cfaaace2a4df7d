package com.obmenix.isxc.reports.ui.tests.reportmodel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.netbotz.threadsched.CronSchedule;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

/**
 * Report schedules in the form "sec min hour day-of-month month day-of-week".
 */
class CronScheduleTest {
	@Test
	void weekDaysAndTimesAreRead() {
		CronSchedule cron = new CronSchedule("0 30 6 ? * MON,FRI"); //$NON-NLS-1$
		assertArrayEquals(new int[] { Calendar.MONDAY, Calendar.FRIDAY }, cron.getWkDays());
		assertNull(cron.getDysOfMnth());
		assertArrayEquals(new int[] { 30 }, cron.getMinutes());
		assertArrayEquals(new int[] { 6 }, cron.getHours());

		// numbers, ranges and steps; 1 is Sunday
		cron = new CronSchedule("0 0/15 8-10 * * 2-6"); //$NON-NLS-1$
		assertArrayEquals(new int[] { 2, 3, 4, 5, 6 }, cron.getWkDays());
		assertArrayEquals(new int[] { 0, 15, 30, 45 }, cron.getMinutes());
		assertArrayEquals(new int[] { 8, 9, 10 }, cron.getHours());
		assertArrayEquals(new int[] { 1, 3, 5, 7 }, new CronSchedule("0 0 0 ? * */2").getWkDays()); //$NON-NLS-1$

		// every day: neither days of the month nor week days
		cron = new CronSchedule("0 0 12 * * ?"); //$NON-NLS-1$
		assertNull(cron.getWkDays());
		assertNull(cron.getDysOfMnth());
	}

	@Test
	void daysOfMonthReplaceWeekDaysAndTheExpressionIsWrittenBack() {
		CronSchedule cron = new CronSchedule("0 15 2 ? * SUN,SAT"); //$NON-NLS-1$
		cron.setDysOfMnth(new int[] { 1 });
		assertArrayEquals(new int[] { 1 }, cron.getDysOfMnth());
		assertNull(cron.getWkDays());
		assertEquals("0 15 2 1 * ?", cron.toString()); //$NON-NLS-1$

		cron.setWkDays(new int[] { 2, 4 });
		assertEquals("0 15 2 ? * 2,4", cron.toString()); //$NON-NLS-1$
		assertArrayEquals(new int[] { 2, 4 }, new CronSchedule(cron.toString()).getWkDays());
	}

	@Test
	void malformedExpressionsAreRejected() {
		assertThrows(IllegalArgumentException.class, () -> new CronSchedule("0 0 12 * *")); //$NON-NLS-1$
		assertThrows(IllegalArgumentException.class, () -> new CronSchedule("0 0 25 * * ?")); //$NON-NLS-1$
		assertThrows(IllegalArgumentException.class, () -> new CronSchedule("0 0 1 ? * FUNDAY")); //$NON-NLS-1$
	}
}
