/*
 * Extends the shared cron settings widget with a radio choice between running on selected weekdays
 * and running on day 1 of the month. makeGroup builds both radios, the weekday buttons and the
 * time controls, and the radio listeners enable or clear the weekday controls and notify
 * observers. initializeData selects a radio from a parsed expression, and buildCronExpression
 * writes day-of-month {1} when the month radio is chosen, otherwise delegating to the superclass.
 * Both button fields are null until makeGroup runs, so the other overrides depend on it having run
 * first.
 */
package com.obmenix.isxc.reports.ui;

import com.obmenix.isxc.widgetutils.ObservableErrorList;
import com.obmenix.isxc.widgetutils.cron.CronSettingsHelper;
import com.netbotz.threadsched.CronSchedule;

import java.util.TimeZone;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Adds an option that lets users schedule the report to run on the first
 * day of the month, next to the days-of-week option.
 *
 */
public class ReportsCronSettingsHelper extends CronSettingsHelper {
		
	private Button daysOfWeekButton;
	
	private Button daysOfMonthButton;
	
	public ReportsCronSettingsHelper(Composite aParent,ObservableErrorList anErrorList) {
		super(aParent,anErrorList);
	}	
	
	@Override
	protected void makeGroup() {
		
		daysOfWeekButton = new Button(cronGroup, SWT.RADIO);			
		daysOfWeekButton.setText(Messages.daysOfWeek);
		makeWeekdayButtons(cronGroup);
		
		daysOfMonthButton = new Button(cronGroup, SWT.RADIO);			
		daysOfMonthButton.setText(Messages.dayOfMonth);

		Label label = new Label(cronGroup, SWT.NONE);
		label.setText(Messages.firstOfMonth);
														
		// Switching to the month option clears and disables the weekday choices, so stale weekdays
		// cannot leak into the schedule. Observers are then told of the change.
		daysOfMonthButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				checkSelected();
				ReportsCronSettingsHelper.super.deselectAllWeekDays();
				ReportsCronSettingsHelper.super.enableCronDaySettings(false);
				setChanged(); notifyObservers();clearChanged();
			}
		});			
		daysOfWeekButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				checkSelected();
				ReportsCronSettingsHelper.super.enableCronDaySettings(true);
				setChanged(); notifyObservers();clearChanged();
			}
		});		
		
		makeTime(cronGroup);				
	}
	
	@Override
	protected boolean scheduleSelected() { 
		// Weekday mode defers to the superclass's own check. Otherwise the result is the month
		// radio's state, so having neither radio selected yields false.
		if (daysOfWeekButton.getSelection()) {
			return super.scheduleSelected();
		}
		else {
			return daysOfMonthButton.getSelection();
		}
	}
	
	@Override
	public CronSchedule initializeData(boolean enableCron,
			                           String cronExpression,
			                           TimeZone timeZone) {
		// A null expression returns null without touching any widget or calling the superclass
		// initializer.
		CronSchedule cron = null;
		if (cronExpression != null) {
			cron = new CronSchedule(cronExpression);
			
			// are we to run on a given day of the month?
			int[] daysOfMonth = cron.getDysOfMnth();
			// are we to run on given days of the week?
			int[] daysOfWeek = cron.getWkDays();
			
			// Days of month take precedence over weekdays. For example, an expression with
			// day-of-month [1] and some weekdays set selects the month radio and disables the
			// weekday controls.
			if (daysOfMonth != null && daysOfMonth.length > 0) {
				this.daysOfMonthButton.setSelection(true);
				super.enableCronDaySettings(false);
			}
			else if (daysOfWeek != null && daysOfWeek.length > 0) {
				this.daysOfWeekButton.setSelection(true);
				super.enableCronDaySettings(true);
			}
			else {
				super.enableCronDaySettings(false);
			}
			super.initializeData(enableCron, cronExpression, timeZone);			
		}
		return cron;
	}	
	
	@Override
	protected void enableCronTimeSettings(boolean enable) {
		daysOfWeekButton.setEnabled(enable);
		daysOfMonthButton.setEnabled(enable);
		super.enableCronTimeSettings(enable);
		// Runs after the time settings, so day controls end up enabled only in weekday mode, even
		// when enable is true.
		super.enableCronDaySettings(daysOfWeekButton.getSelection());
	}
	
	@Override
	protected CronSchedule buildCronExpression(CronSchedule cron,
                                               TimeZone timeZone) {
		CronSchedule rv = cron;
		
		// Month mode sets days of month to {1} on the passed schedule and returns that same
		// object, skipping the superclass builder.
		if (daysOfMonthButton.getSelection()) {
			int[] days = new int[1];
			days[0] = 1;
			rv.setDysOfMnth(days);
		}
		else {
			rv = super.buildCronExpression(rv, timeZone);
		}
		return rv;
	}
}
