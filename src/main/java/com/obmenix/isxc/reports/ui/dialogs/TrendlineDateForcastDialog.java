/*
 * Asks the user for a number of days and turns it into a point in time that many days from now.
 * The text field starts at 1 and accepts up to three characters. okPressed parses the field into
 * days, and getTimeToForcastTo reads that value, so it is meant to be called after the dialog
 * closed with OK. The dialog observes its own ObservableErrorList from construction on. update
 * then disables OK and shows the first error, or clears the message and enables OK.
 */
package com.obmenix.isxc.reports.ui.dialogs;

import com.obmenix.isxc.widgetutils.ObservableErrorList;
import com.ibm.icu.util.Calendar;

import java.util.Collection;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class TrendlineDateForcastDialog extends TitleAreaDialog implements
		Observer {

	private Text daysText;
	private final ObservableErrorList errorList;
	private Integer days;
	
	public TrendlineDateForcastDialog(Shell parent) {
		super(parent);
		// Adds SWT.RESIZE to the default shell style so the dialog can be resized.
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.errorList = new ObservableErrorList();
		errorList.addObserver(this);
		
	}
	
	@Override
	protected Control createContents(Composite parent) {
		Control contents = super.createContents(parent);
		// Runs after super.createContents has built the whole dialog, so the title area starts
		// with no error text.
		setErrorMessage(null);
		return contents;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		PlatformUI
				.getWorkbench()
				.getHelpSystem()
				.setHelp(
						parent,
						"com.obmenix.isxc.reports.ui.SaveDeviceSensorReportDialog_Save_ContextId");
		setHelpAvailable(true);
		String s = "Days to Forcast Trendline";
		parent.getShell().setText(s);

		setTitle(s);
		setMessage("Enter the number of days to forcast the trendline.");

		parent.setLayout(new GridLayout());


		Composite dialogArea = new Composite(parent, SWT.NONE);

		dialogArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true));
		GridLayout gridLayout = new GridLayout(2, false);
		dialogArea.setLayout(gridLayout);

		Label label = new Label(dialogArea, SWT.NONE);
		label.setText("Number of Days:");
		label.setLayoutData(new GridData(SWT.DEFAULT, SWT.CENTER, false, false));

		daysText = new Text(dialogArea, SWT.BORDER);
		daysText.setText("1");
		// The three-character limit caps the entry at 999 days.
		daysText.setTextLimit(3);
		daysText.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));
		
		daysText.addKeyListener(new KeyListener() {

			@Override
			public void keyReleased(KeyEvent e) {
				check();
			}

			@Override
			public void keyPressed(KeyEvent e) {

			}
		});

		// Returns parent rather than dialogArea; the inner composite is a child of parent, so it
		// is shown either way.
		return parent;
	}

	private void check() {

	}

	@Override
	protected void okPressed() {
		final String text = daysText.getText();
		// Integer.valueOf throws NumberFormatException for text that is not a decimal integer,
		// such as an empty field, and it does so before super.okPressed runs.
		days = Integer.valueOf(text);
		super.okPressed();
	}
	
	public long getTimeToForcastTo() {
		// Adds days to the current date and time. For example, 7 entered at noon gives noon seven
		// days later, in milliseconds since the epoch. add carries over into later months and
		// years.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, days);
		return cal.getTimeInMillis();
	}

	@Override
	public void update(Observable o, Object arg) {
		if (errorList.getErrors().size() > 0) {
			final Collection<String> values = errorList.getErrors().values();
			final Object[] array = values.toArray();
			// Only the first value of the error map is shown.
			postMessage(true, (String)array[0]);
		} else {
			postMessage(false, null);
		}

	}
	
	private void postMessage(boolean isError, String errorMessage) {
		if (isError) {
			enableOK(false);
			setErrorMessage(errorMessage);
		} else {
			setErrorMessage(null);
			enableOK(true);
		}
	}
	
	private void enableOK(boolean b) {
		final Button button = getButton(IDialogConstants.OK_ID);
		button.setEnabled(b);		
	}
	
}
