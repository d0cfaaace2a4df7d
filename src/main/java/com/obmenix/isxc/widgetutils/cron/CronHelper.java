package com.obmenix.isxc.widgetutils.cron;

import com.netbotz.threadsched.CronSchedule;
import java.util.Collection;
import java.util.Date;
import java.util.TimeZone;

public class CronHelper {
	public static Date getScheduledTime(CronSchedule p0, TimeZone p1) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public static Collection<Integer> sortWeekDays(int[] p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
