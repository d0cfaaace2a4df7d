/*
 * Lets the user pick a report period either as a relative or calendar period from a combo box or
 * as a start and end date and time. Two radio buttons choose the mode, and
 * adjustTimeControlEnablement2 greys out the controls of the other mode. Every user change goes
 * through fireSelection to the registered SelectionListeners, with this composite as the event's
 * widget. Range values pass between milliseconds and the four DateTime controls through setTime
 * and getTime, in the default time zone and at minute precision. hasError and getErrorMessage
 * report a range whose start comes after its end.
 */
package com.obmenix.isxc.widgetutils;

import com.obmenix.isxc.reports.ui.views.labelproviders.RelativeDateLabelProvider;
import com.netbotz.model.report.ReportDate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * Chooses a report's time: either a relative period (last hour ... last month, or this day, week
 * or month) or a range from a start to an end date and time (minutes, local time zone).
 * Selection listeners hear of every change the user makes.
 */
public class RelativeAndRangeTimeComposite extends Composite {
	/**
	 * The id callers use for the invalid-range entry in an error list; getErrorId hands it out.
	 */
	private static final String INVALID_RANGE_ID = "invalidDateRange"; //$NON-NLS-1$

	private final Button relativeButton;
	private final Button rangeButton;
	private final ComboViewer relativeCombo;
	private final DateTime startDate;
	private final DateTime startTime;
	private final DateTime endDate;
	private final DateTime endTime;
	/**
	 * Only this composite's own listeners are kept here, apart from SWT's typed listeners, because
	 * the events come from several child controls.
	 */
	private final List<SelectionListener> selectionListeners = new ArrayList<SelectionListener>();

	public RelativeAndRangeTimeComposite(Composite parent, int style) {
		super(parent, style);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		Group group = new Group(this, SWT.NONE);
		group.setText("Time period"); //$NON-NLS-1$
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		group.setLayout(new GridLayout(4, false));

		// One listener serves both radios, so enablement and notification follow a mode change in
		// either direction.
		Listener modeListener = event -> {
			// Radios report both the old and the new choice; only the new one counts.
			if (((Button) event.widget).getSelection()) {
				adjustTimeControlEnablement2();
				fireSelection();
			}
		};
		relativeButton = new Button(group, SWT.RADIO);
		relativeButton.setText("Relative:"); //$NON-NLS-1$
		relativeButton.addListener(SWT.Selection, modeListener);
		relativeCombo = new ComboViewer(group, SWT.READ_ONLY | SWT.DROP_DOWN);
		// The combo spans the other three of the group's four columns, so the relative row lines
		// up with the range row.
		relativeCombo.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		relativeCombo.setContentProvider(ArrayContentProvider.getInstance());
		relativeCombo.setLabelProvider(new RelativeDateLabelProvider());
		// The calendar periods are offered too, so a report on one keeps it when edited.
		List<Object> periods = new ArrayList<Object>(Arrays.asList(ReportDate.RelativeDate.values()));
		periods.addAll(Arrays.asList(ReportDate.CalendarDate.values()));
		relativeCombo.setInput(periods);
		// LASTDAY is the first choice, so getRelativeSelection returns a value even before the
		// user picks one.
		relativeCombo.setSelection(new StructuredSelection(ReportDate.RelativeDate.LASTDAY));
		relativeCombo.addSelectionChangedListener(event -> fireSelection());

		rangeButton = new Button(group, SWT.RADIO);
		rangeButton.setText("Range:"); //$NON-NLS-1$
		rangeButton.addListener(SWT.Selection, modeListener);
		// Any change to one of the four date or time controls is passed straight on; range
		// validity is left to hasError.
		Listener changeListener = event -> fireSelection();
		new Label(group, SWT.NONE).setText("From"); //$NON-NLS-1$
		startDate = new DateTime(group, SWT.DATE | SWT.DROP_DOWN | SWT.MEDIUM);
		startDate.addListener(SWT.Selection, changeListener);
		startTime = new DateTime(group, SWT.TIME | SWT.SHORT);
		startTime.addListener(SWT.Selection, changeListener);
		// An empty label fills the first column under the Range radio, so "To" and its controls
		// sit directly below "From" and its controls.
		new Label(group, SWT.NONE);
		new Label(group, SWT.NONE).setText("To"); //$NON-NLS-1$
		endDate = new DateTime(group, SWT.DATE | SWT.DROP_DOWN | SWT.MEDIUM);
		endDate.addListener(SWT.Selection, changeListener);
		endTime = new DateTime(group, SWT.TIME | SWT.SHORT);
		endTime.addListener(SWT.Selection, changeListener);

		// A fresh range covers the last day up to the current minute.
		long now = System.currentTimeMillis();
		// 24L keeps the product in long arithmetic; the start is 86,400,000 ms before now.
		setStartDate(now - 24L * 60 * 60 * 1000);
		// setEndDate rounds up to the next whole minute, so the default end is the current minute
		// or the one after it.
		setEndDate(now);
		// Setting the radio from code raises no Selection event in SWT, so the enablement is
		// updated explicitly on the next line.
		relativeButton.setSelection(true);
		adjustTimeControlEnablement2();
	}

	public void addSelectionListener(SelectionListener listener) {
		selectionListeners.add(listener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		selectionListeners.remove(listener);
	}

	/**
	 * Builds a bare SWT Event with this composite as the widget, so listeners see the composite as
	 * the source and not the child control that changed.
	 */
	private void fireSelection() {
		Event event = new Event();
		event.widget = this;
		event.display = getDisplay();
		SelectionEvent selectionEvent = new SelectionEvent(event);
		// Iterates over a copy, so a listener can add or remove listeners during the call without
		// a ConcurrentModificationException.
		for (SelectionListener listener : new ArrayList<SelectionListener>(selectionListeners)) {
			listener.widgetSelected(selectionEvent);
		}
	}

	/**
	 * Enables the controls of the chosen mode and disables the others.
	 */
	public void adjustTimeControlEnablement2() {
		// Each control set follows its own radio, so if neither radio is selected both sets are
		// disabled.
		boolean range = useRange();
		relativeCombo.getCombo().setEnabled(useRelative());
		startDate.setEnabled(range);
		startTime.setEnabled(range);
		endDate.setEnabled(range);
		endTime.setEnabled(range);
	}

	public boolean useRange() {
		return rangeButton.getSelection();
	}

	public boolean useRelative() {
		return relativeButton.getSelection();
	}

	/**
	 * A radio set from code raises no event and leaves its sibling as it is, so callers set the
	 * other mode as well and then call adjustTimeControlEnablement2.
	 */
	public void setUseRange(boolean useRange) {
		rangeButton.setSelection(useRange);
	}

	public void setUseRelative(boolean useRelative) {
		relativeButton.setSelection(useRelative);
	}

	/**
	 * @return the chosen relative or calendar period, or null if none is chosen
	 */
	public ReportDate getRelativeSelection() {
		// An empty selection gives a null first element, which matches neither instanceof test
		// below and so gives null.
		Object element = ((IStructuredSelection) relativeCombo.getSelection()).getFirstElement();
		// Calendar periods are tested first; each call builds a new ReportDate around the chosen
		// enum value.
		if (element instanceof ReportDate.CalendarDate) {
			return new ReportDate((ReportDate.CalendarDate) element);
		}
		return element instanceof ReportDate.RelativeDate ? new ReportDate((ReportDate.RelativeDate) element) : null;
	}

	/**
	 * Selects a relative period (a RelativeDate or CalendarDate).
	 */
	public void setRelativeSelection(StructuredSelection selection) {
		relativeCombo.setSelection(selection);
	}

	public void setStartDate(long time) {
		setTime(startDate, startTime, time);
	}

	/**
	 * Shows the end rounded up to the minute, so a stored end such as 23:59:59.999 reads as
	 * midnight and comes back unchanged after the criteria page takes its millisecond off.
	 */
	public void setEndDate(long time) {
		final long minute = 60 * 1000L;
		// Integer arithmetic rounds up: 10:00:00.001 becomes 10:01:00.000, while an exact
		// 10:00:00.000 stays unchanged.
		setTime(endDate, endTime, (time + minute - 1) / minute * minute);
	}

	/** @return the range start in milliseconds */
	public long getStartTime() {
		return getTime(startDate, startTime);
	}

	/** @return the range end in milliseconds */
	public long getEndTime() {
		return getTime(endDate, endTime);
	}

	/**
	 * @return true when a range is chosen whose start lies after its end
	 */
	public boolean hasError() {
		// Both ends are compared at minute precision, so a start equal to the end is valid.
		return useRange() && getStartTime() > getEndTime();
	}

	/** @return the error list id of the invalid range error, whether or not it stands */
	public String getErrorId() {
		return INVALID_RANGE_ID;
	}

	public String getErrorMessage() {
		return hasError() ? "The start of the time range must not be after its end." : null; //$NON-NLS-1$
	}

	/**
	 * Seconds and milliseconds are dropped, because the time control is set with zero seconds.
	 * Calendar and SWT DateTime both number months from 0.
	 */
	private static void setTime(DateTime date, DateTime time, long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		date.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		time.setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 0);
	}

	private static long getTime(DateTime date, DateTime time) {
		Calendar calendar = Calendar.getInstance();
		// clear() resets every field, including milliseconds, so the result lies exactly on a
		// minute of the default time zone.
		calendar.clear();
		calendar.set(date.getYear(), date.getMonth(), date.getDay(), time.getHours(), time.getMinutes(), 0);
		return calendar.getTimeInMillis();
	}
}
