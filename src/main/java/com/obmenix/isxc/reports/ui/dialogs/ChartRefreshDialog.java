/*
 * Lets the user switch the overview's periodic chart refresh on or off and pick one of seven
 * intervals, all held in milliseconds. createDialogArea builds a check box and a group of radio
 * buttons, then checkPrefs loads the enabled flag and the interval from the workbench preference
 * store under keys that the overview supplies. When OK is pressed, okPressed passes the chosen
 * rate to the overview through setRefreshRate and then writePrefs saves the settings. Each
 * interval button maps to exactly one constant both when loading and when saving.
 */
package com.obmenix.isxc.reports.ui.dialogs;

import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.views.OverView;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Dialog to show the refresh configuration for any chart on the Overview page.
 */
public class ChartRefreshDialog extends TitleAreaDialog {

	// standard refresh intervals
	private static final int ONE_HOUR = 3600000;

	/**
	 * 1800000 ms = 30 × 60 × 1000; the other constants follow the same rule, e.g. 300000 = 5 × 60
	 * × 1000.
	 */
	private static final int THIRTY_MINTUES = 1800000;

	private static final int FIFTEEN_MINUTES = 900000;

	private static final int TEN_MINUTES = 600000;

	private static final int FIVE_MINUTES = 300000;

	private static final int ONE_MINUTE = 60000;

	/**
	 * 30 × 1000 ms, the shortest interval offered.
	 */
	private static final int THIRTY_SECS = 30000;

	// the overview
	private final OverView overview;
	/**
	 * The check box gates all seven radio buttons: they are enabled only while it is selected.
	 */
	private Button enableButton;
	private Button thirtySecsButton;
	private Button oneMinuteButton;
	private Button fiveMinutesButton;
	private Button tenMinutesButton;
	private Button fifteenMinutesButton;
	private Button thirtyMinutesButton;
	private Button oneHourButton;

	/**
	 * @param parentShell
	 * @param overview
	 */
	public ChartRefreshDialog(final Shell parentShell, final OverView overview) {
		super(parentShell);
		this.overview = overview;
		// The dialog blocks the rest of the application and can be maximized and resized.
		setShellStyle(SWT.APPLICATION_MODAL | SWT.MAX | SWT.RESIZE);
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.configureRefresh);
	}

	@Override protected Point getInitialSize() {
		return new Point(500, 400);
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override protected Control createDialogArea(final Composite parent) {
		// Ties the dialog area to its help context so that the help button opens the matching
		// topic.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.obmenix.isxc.reports.ui.ChartRefreshDialogContextId"); //$NON-NLS-1$

		// add help button
		setHelpAvailable(true);

		// Set message and title
		setMessage(Messages.configureRefreshMessage);
		setTitle(Messages.configureRefresh);

		final Composite refreshComp = new Composite(parent, SWT.NONE);
		refreshComp.setLayout(new GridLayout(1, false));
		refreshComp.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));

		enableButton = new Button(refreshComp, SWT.CHECK);
		enableButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		enableButton.setText(Messages.enableRefresh);
		enableButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			// Runs on both check and uncheck, enabling or disabling every interval button to match
			// the check box.
			public void widgetSelected(SelectionEvent e) {
				thirtySecsButton.setEnabled(enableButton.getSelection());
				oneMinuteButton.setEnabled(enableButton.getSelection());
				fiveMinutesButton.setEnabled(enableButton.getSelection());
				tenMinutesButton.setEnabled(enableButton.getSelection());
				fifteenMinutesButton.setEnabled(enableButton.getSelection());
				thirtyMinutesButton.setEnabled(enableButton.getSelection());
				oneHourButton.setEnabled(enableButton.getSelection());

				// if no other interval is selected, default to five minutes
				if (!thirtySecsButton.getSelection() && !oneMinuteButton.getSelection() && !tenMinutesButton.getSelection() && !fifteenMinutesButton.getSelection() && !thirtyMinutesButton.getSelection() && !oneHourButton.getSelection()) {
					// The condition tests the six non-default buttons, so if none is chosen five
					// minutes is selected. For example, when the stored flag was false, checkPrefs
					// cleared every radio, so ticking the box selects five minutes.
					fiveMinutesButton.setSelection(true);
				}
			}

		});

		// Placing the radios together in one group makes them mutually exclusive in SWT.
		final Group refreshIntervalGroup = new Group(refreshComp, SWT.NONE);
		refreshIntervalGroup.setLayout(new GridLayout(1, false));
		refreshIntervalGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		refreshIntervalGroup.setText(Messages.refreshInterval);

		thirtySecsButton = new Button(refreshIntervalGroup, SWT.RADIO);
		thirtySecsButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		thirtySecsButton.setText(Messages.thirtySeconds);

		oneMinuteButton = new Button(refreshIntervalGroup, SWT.RADIO);
		oneMinuteButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		oneMinuteButton.setText(Messages.oneMinute);

		fiveMinutesButton = new Button(refreshIntervalGroup, SWT.RADIO);
		fiveMinutesButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		fiveMinutesButton.setText(Messages.fiveMinutes);

		tenMinutesButton = new Button(refreshIntervalGroup, SWT.RADIO);
		tenMinutesButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		tenMinutesButton.setText(Messages.tenMinutes);

		fifteenMinutesButton = new Button(refreshIntervalGroup, SWT.RADIO);
		fifteenMinutesButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		fifteenMinutesButton.setText(Messages.fifteenMinutes);

		thirtyMinutesButton = new Button(refreshIntervalGroup, SWT.RADIO);
		thirtyMinutesButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		thirtyMinutesButton.setText(Messages.thirtyMinutes);

		oneHourButton = new Button(refreshIntervalGroup, SWT.RADIO);
		oneHourButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		oneHourButton.setText(Messages.oneHour);

		// Must run after every button exists, since it sets state on all of them.
		checkPrefs();

		return refreshComp;
	}

	/**
	 * Sets the preferences values to the gui.
	 */
	private void checkPrefs() {
		// A key missing from the store reads as false, so refresh starts disabled.
		final boolean enabled = PlatformUI.getPreferenceStore().getBoolean(overview.getRefreshEnabledId());
		enableButton.setSelection(enabled);
		thirtySecsButton.setEnabled(enabled);
		oneMinuteButton.setEnabled(enabled);
		fiveMinutesButton.setEnabled(enabled);
		tenMinutesButton.setEnabled(enabled);
		fifteenMinutesButton.setEnabled(enabled);
		thirtyMinutesButton.setEnabled(enabled);
		oneHourButton.setEnabled(enabled);

		// Every radio is cleared first so that at most one ends up selected below.
		thirtySecsButton.setSelection(false);
		oneMinuteButton.setSelection(false);
		fiveMinutesButton.setSelection(false);
		tenMinutesButton.setSelection(false);
		fifteenMinutesButton.setSelection(false);
		thirtyMinutesButton.setSelection(false);
		oneHourButton.setSelection(false);

		if (enabled) {
			// A missing key reads as 0. Any value that matches no constant falls to the
			// five-minute default; for example, 120000 selects five minutes.
			final int interval = PlatformUI.getPreferenceStore().getInt(overview.getRefreshIntervalId());
			if (interval == THIRTY_SECS) {
				thirtySecsButton.setSelection(true);
			} else if (interval == ONE_MINUTE) {
				oneMinuteButton.setSelection(true);
			} else if (interval == TEN_MINUTES) {
				tenMinutesButton.setSelection(true);
			} else if (interval == FIFTEEN_MINUTES) {
				fifteenMinutesButton.setSelection(true);
			} else if (interval == THIRTY_MINTUES) {
				thirtyMinutesButton.setSelection(true);
			} else if (interval == ONE_HOUR) {
				oneHourButton.setSelection(true);
			} else {
				fiveMinutesButton.setSelection(true);
			}
		}
	}

	/**
	 * Writes the current gui settings to the preference store. Only runs at
	 * OK press of the dialog.
	 */
	private void writePrefs() {
		// The enabled flag is always saved, but the interval is saved only while refresh is on, so
		// turning refresh off keeps the earlier interval.
		PlatformUI.getPreferenceStore().setValue(overview.getRefreshEnabledId(), enableButton.getSelection());

		final String id = overview.getRefreshIntervalId();
		if (enableButton.getSelection()) {

			// Unlike okPressed, this chain tests five minutes explicitly; if no radio is selected,
			// no interval is written.
			if (thirtySecsButton.getSelection()) {
				PlatformUI.getPreferenceStore().setValue(id, ChartRefreshDialog.THIRTY_SECS);
			} else if (oneMinuteButton.getSelection()) {
				PlatformUI.getPreferenceStore().setValue(id, ChartRefreshDialog.ONE_MINUTE);
			} else if (fiveMinutesButton.getSelection()) {
				PlatformUI.getPreferenceStore().setValue(id, ChartRefreshDialog.FIVE_MINUTES);
			} else if (tenMinutesButton.getSelection()) {
				PlatformUI.getPreferenceStore().setValue(id, ChartRefreshDialog.TEN_MINUTES);
			} else if (fifteenMinutesButton.getSelection()) {
				PlatformUI.getPreferenceStore().setValue(id, ChartRefreshDialog.FIFTEEN_MINUTES);
			} else if (thirtyMinutesButton.getSelection()) {
				PlatformUI.getPreferenceStore().setValue(id, ChartRefreshDialog.THIRTY_MINTUES);
			} else if (oneHourButton.getSelection()) {
				PlatformUI.getPreferenceStore().setValue(id, ChartRefreshDialog.ONE_HOUR);
			}
		}

	}

	/*
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	@Override protected void okPressed() {
		// start the overview polling according to the selected checkboxs
		if (enableButton.getSelection()) {
			// Five minutes has no branch of its own here: it and the case of no selection both
			// fall to the else branch, so either way the overview gets 300000.
			if (thirtySecsButton.getSelection()) {
				overview.setRefreshRate(true, ChartRefreshDialog.THIRTY_SECS);
			} else if (oneMinuteButton.getSelection()) {
				overview.setRefreshRate(true, ChartRefreshDialog.ONE_MINUTE);
			} else if (tenMinutesButton.getSelection()) {
				overview.setRefreshRate(true, ChartRefreshDialog.TEN_MINUTES);
			} else if (fifteenMinutesButton.getSelection()) {
				overview.setRefreshRate(true, ChartRefreshDialog.FIFTEEN_MINUTES);
			} else if (thirtyMinutesButton.getSelection()) {
				overview.setRefreshRate(true, ChartRefreshDialog.THIRTY_MINTUES);
			} else if (oneHourButton.getSelection()) {
				overview.setRefreshRate(true, ChartRefreshDialog.ONE_HOUR);
			} else {
				overview.setRefreshRate(true, ChartRefreshDialog.FIVE_MINUTES);
			}
		} else {
			// always disable it
			overview.setRefreshRate(false, 0);
		}
		// Runs before super.okPressed, which closes the dialog, because writePrefs reads the
		// buttons' selection state.
		writePrefs();
		super.okPressed();
	}

}
