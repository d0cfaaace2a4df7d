package com.obmenix.isxc.widgetutils.cron;

import com.netbotz.threadsched.CronSchedule;
import com.obmenix.isxc.widgetutils.ObservableErrorList;
import java.util.Observable;
import java.util.TimeZone;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

public class CronSettingsHelper extends Observable {
	protected Group cronGroup;
	public CronSettingsHelper(Composite p0, ObservableErrorList p1) {
		throw new UnsupportedOperationException("SKELETON");
	}
	protected CronSchedule buildCronExpression(CronSchedule p0, TimeZone p1) {
		throw new UnsupportedOperationException("SKELETON");
	}
	protected void checkSelected() {
		throw new UnsupportedOperationException("SKELETON");
	}
	protected void deselectAllWeekDays() {
		throw new UnsupportedOperationException("SKELETON");
	}
	protected void enableCronDaySettings(boolean p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	protected void enableCronTimeSettings(boolean p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public Control getControl() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getCronExpression(TimeZone p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public CronSchedule initializeData(boolean p0, String p1, TimeZone p2) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public boolean isEnabled() {
		throw new UnsupportedOperationException("SKELETON");
	}
	protected void makeGroup() {
		throw new UnsupportedOperationException("SKELETON");
	}
	protected void makeTime(Composite p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	protected void makeWeekdayButtons(Composite p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	protected boolean scheduleSelected() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setEnabled(boolean p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
