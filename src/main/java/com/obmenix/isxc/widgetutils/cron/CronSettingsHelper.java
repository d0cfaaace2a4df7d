/*
 * Manages the report schedule group, an Observable that notifies observers on each user edit. The
 * week-day check boxes and time control show the schedule in the client's default zone.
 * initializeData moves a stored server-zone schedule into the client's zone. getCronExpression and
 * buildCronExpression move the settings back into the server's zone, shifting week days when the
 * time crosses midnight. checkSelected keeps the no-day error in the shared error list in step
 * with the enabled flag and the chosen days.
 */
package com.obmenix.isxc.widgetutils.cron;

import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.widgetutils.ObservableErrorList;
import com.netbotz.threadsched.CronSchedule;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.TimeZone;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * The schedule group of a report: week-day check boxes and a time of day, shown in the client's
 * time zone and kept as a cron expression in the server's zone. With the schedule enabled and no
 * day chosen, an error stands in the error list. Observers hear of every change the user makes.
 */
public class CronSettingsHelper extends Observable {
	/**
	 * The key under which the no-day error is added to and removed from the ObservableErrorList.
	 */
	private static final String NO_DAY_ERROR_ID = "cronNoDayChosen"; //$NON-NLS-1$

	protected Group cronGroup;
	private final ObservableErrorList errorList;
	/** The week-day boxes, indexed by week day (1 = Sunday ... 7 = Saturday). */
	private final Button[] weekDayButtons = new Button[8];
	private DateTime timeControl;
	private Label timeLabel;
	/**
	 * Starts true, so checkSelected can add the no-day error before setEnabled is first called.
	 */
	private boolean enabled = true;

	public CronSettingsHelper(Composite parent, ObservableErrorList errorList) {
		this.errorList = errorList;
		cronGroup = new Group(parent, SWT.NONE);
		cronGroup.setText("Schedule"); //$NON-NLS-1$
		cronGroup.setLayout(new GridLayout(2, false));
		makeGroup();
	}

	/**
	 * Fills the group: the week days, then the time.
	 */
	protected void makeGroup() {
		makeWeekdayButtons(cronGroup);
		makeTime(cronGroup);
	}

	/**
	 * Adds a row of week-day check boxes, starting on the locale's first day of the week.
	 */
	protected void makeWeekdayButtons(Composite parent) {
		Composite days = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(7, false);
		layout.marginWidth = 0;
		days.setLayout(layout);
		days.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		String[] names = new DateFormatSymbols().getShortWeekdays();
		int firstDay = Calendar.getInstance().getFirstDayOfWeek();
		for (int i = 0; i < 7; i++) {
			// With firstDay 2 (Monday), the boxes appear Monday to Sunday. getShortWeekdays is
			// indexed by the same 1..7 numbers, with index 0 unused.
			int day = (firstDay - 1 + i) % 7 + 1;
			Button button = new Button(days, SWT.CHECK);
			button.setText(names[day]);
			button.addListener(SWT.Selection, event -> {
				// The error is checked before observers are notified, so they see the error list
				// already updated.
				checkSelected();
				changed();
			});
			weekDayButtons[day] = button;
		}
	}

	/**
	 * Adds the time-of-day control (hours and minutes) on a row of its own.
	 */
	protected void makeTime(Composite parent) {
		Composite time = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		time.setLayout(layout);
		time.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		timeLabel = new Label(time, SWT.NONE);
		timeLabel.setText(Messages.scheduledTime + ':');
		timeControl = new DateTime(time, SWT.TIME | SWT.SHORT);
		// A new schedule starts at midnight until initializeData shows a stored time.
		timeControl.setTime(0, 0, 0);
		timeControl.addListener(SWT.Selection, event -> changed());
	}

	private void changed() {
		// Observable only notifies while its changed flag is set, so the flag is set first.
		setChanged();
		notifyObservers();
		clearChanged();
	}

	public Control getControl() {
		return cronGroup;
	}

	/**
	 * Shows a stored schedule (if any) and enables or disables the settings.
	 *
	 * @return the schedule read, or null without one
	 */
	public CronSchedule initializeData(boolean enableCron, String cronExpression, TimeZone timeZone) {
		CronSchedule cron = null;
		if (cronExpression != null) {
			cron = new CronSchedule(cronExpression);
			// Only the first hour and minute of the stored schedule are shown; a null field counts
			// as 0.
			int hour = cron.getHours() == null ? 0 : cron.getHours()[0];
			int minute = cron.getMinutes() == null ? 0 : cron.getMinutes()[0];
			// Moves the time from the server zone into the client's zone; local[2] is the
			// resulting day shift.
			int[] local = CronHelper.moveTime(hour, minute, timeZone, TimeZone.getDefault());
			timeControl.setTime(local[0], local[1], 0);
			deselectAllWeekDays();
			if (cron.getWkDays() != null) {
				for (int day : cron.getWkDays()) {
					// Week days shift with the time: a Monday (2) run at 23:30 in UTC shown in
					// UTC+2 becomes Tuesday (3) at 01:30.
					weekDayButtons[CronHelper.moveWeekDay(day, local[2])].setSelection(true);
				}
			}
		}
		// setEnabled runs checkSelected, so the error list matches the loaded days.
		setEnabled(enableCron);
		return cron;
	}

	/**
	 * @return the cron expression of the settings in the given (server) time zone, or null when
	 *         no day is chosen
	 */
	public String getCronExpression(TimeZone timeZone) {
		if (!scheduleSelected()) {
			return null;
		}
		// The time moves from the client's zone to the server's zone, the reverse of
		// initializeData.
		int[] time = CronHelper.moveTime(timeControl.getHours(), timeControl.getMinutes(), TimeZone.getDefault(), timeZone);
		// The expression has second 0, the moved minute and hour, no day-of-month (?), every
		// month, and every week day until the chosen days replace that field.
		CronSchedule cron = new CronSchedule("0 " + time[1] + ' ' + time[0] + " ? * *"); //$NON-NLS-1$
		return buildCronExpression(cron, timeZone).toString();
	}

	/**
	 * Sets the chosen week days, moved to the given zone like the time, on the schedule.
	 *
	 * @return the schedule
	 */
	protected CronSchedule buildCronExpression(CronSchedule cron, TimeZone timeZone) {
		// The day shift is recomputed here, so a subclass calling this method with its own
		// schedule gets the same shift.
		int days = CronHelper.moveTime(timeControl.getHours(), timeControl.getMinutes(), TimeZone.getDefault(), timeZone)[2];
		List<Integer> chosen = new ArrayList<Integer>();
		for (int day = 1; day <= 7; day++) {
			if (weekDayButtons[day].getSelection()) {
				chosen.add(CronHelper.moveWeekDay(day, days));
			}
		}
		// The shifted days are sorted so the field is in ascending order.
		cron.setWkDays(chosen.stream().sorted().mapToInt(Integer::intValue).toArray());
		return cron;
	}

	/**
	 * Records the missing-day error while the schedule is enabled and has no day, else clears it.
	 */
	protected void checkSelected() {
		// A disabled schedule never shows the error, even with no day chosen.
		if (enabled && !scheduleSelected()) {
			errorList.addError(NO_DAY_ERROR_ID, "Choose the days on which the report runs."); //$NON-NLS-1$
		} else {
			errorList.removeError(NO_DAY_ERROR_ID);
		}
	}

	/** @return whether any day is chosen */
	protected boolean scheduleSelected() {
		for (int day = 1; day <= 7; day++) {
			if (weekDayButtons[day].getSelection()) {
				return true;
			}
		}
		return false;
	}

	protected void deselectAllWeekDays() {
		for (int day = 1; day <= 7; day++) {
			weekDayButtons[day].setSelection(false);
		}
	}

	/**
	 * Enables the week-day boxes; they stay disabled while the whole schedule is.
	 */
	protected void enableCronDaySettings(boolean enable) {
		for (int day = 1; day <= 7; day++) {
			// Checking the enabled field means a caller cannot turn the boxes on while the whole
			// schedule is disabled.
			weekDayButtons[day].setEnabled(enable && enabled);
		}
	}

	protected void enableCronTimeSettings(boolean enable) {
		timeLabel.setEnabled(enable);
		timeControl.setEnabled(enable);
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Enables or disables the whole schedule and checks it again.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		enableCronDaySettings(enabled);
		enableCronTimeSettings(enabled);
		// Runs checkSelected again, so disabling clears the no-day error and enabling may add it.
		checkSelected();
	}
}
