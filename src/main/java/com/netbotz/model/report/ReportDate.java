package com.netbotz.model.report;


public class ReportDate {
	public ReportDate(ReportDate.RelativeDate p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public ReportDate(long p0, long p1) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public ReportDate.CalendarDate getCalendarDate() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public ReportDate.DateType getDateType() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public long getEndTime() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public ReportDate.RelativeDate getRelativeDate() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public long getStartTime() {
		throw new UnsupportedOperationException("SKELETON");
	}

	public enum CalendarDate {
		THISDAY, THISWEEK, THISMONTH;
	}

	public enum DateType {
		RELATIVE, CALENDAR;
	}

	public enum RelativeDate {
		LASTHOUR, LAST6HOURS, LAST12HOURS, LASTDAY, LASTWEEK, LASTMONTH;
	}
}
