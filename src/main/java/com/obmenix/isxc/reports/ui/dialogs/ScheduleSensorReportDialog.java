/*
 * A dialog for scheduling the export of a report's data, built around
 * ScheduleDeviceReportComposite. The composite is created with the dialog area, and once the whole
 * dialog exists it is populated and reports validation errors into an observed
 * ObservableErrorList. As in the save dialog, update() turns the first error into the title-area
 * message and a disabled OK button. Pressing OK writes the composite's values into the report, and
 * getReport() returns that report afterwards.
 */
package com.obmenix.isxc.reports.ui.dialogs;

import com.obmenix.isxc.reports.ui.composites.ScheduleDeviceReportComposite;
import com.obmenix.isxc.widgetutils.ObservableErrorList;
import com.netbotz.model.report.ReportEntry;

import java.util.Collection;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Constructs the dialog for scheduling the export
 * of a device report's data
 */
public class ScheduleSensorReportDialog extends TitleAreaDialog implements Observer {
	
	private final ReportEntry reportEntry;
	
	private ScheduleDeviceReportComposite sdrc;
	private final ObservableErrorList errorList;

	/**
	 * Creates the dialog
	 * @param parent
	 * @param reportEntry
	 */
	public ScheduleSensorReportDialog(Shell parent, ReportEntry reportEntry) {
		super(parent);
		this.reportEntry = reportEntry;
		
		errorList = new ObservableErrorList();
		errorList.addObserver(this);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createContents(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createContents(Composite parent) {
		// super.createContents builds the dialog area, and with it sdrc, and then the buttons.
		// Populating afterwards means that any errors raised while populating reach enableOK when
		// the OK button already exists.
		Control contents = super.createContents(parent);
		this.setErrorMessage(null);
		// The title and message are set here because the title area exists only after
		// super.createContents.
		setTitle("Schedule Report Data for Export");
		setMessage("Schedule the report data for export.");
		sdrc.populateControls();
		return contents;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Schedule Report Data for Export");
	}

	/**
	 * Create the dialog area content and assign the
	 * help context Id to it
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.obmenix.isxc.reports.ui.RunDeviceReport_ScheduleDeviceReportPage_WizardContextId");
		setHelpAvailable( true );
		
		// The composite shares the error list, so its validation drives OK through update().
		sdrc = new ScheduleDeviceReportComposite(parent, reportEntry, errorList);
		return parent;
	}

	/**
	 * Update the report entry when the ok button is pressed
	 */
	@Override
	protected void okPressed() {
		// The composite's values go into the report before super.okPressed() closes the dialog.
		sdrc.updateReportEntry();
		super.okPressed();
	}

	/**
	 * This method will be called when an observed widget's value will change.
	 * Check the error list and if there are any error messages present in it then
	 * disable the ok button and set the error message in the title area, otherwise
	 * enable the ok button and remove the error message from the title area.
	 */
	public void update(Observable observable, Object arg) {
		// Shows only the first error that the map's values yield; an empty list clears the message
		// and enables OK.
		if(errorList.getErrors().size() > 0)	{
			Collection<String> values = errorList.getErrors().values();
			Object[] array = values.toArray();
			postMessage(true, (String)array[0]);
		}
		else
			postMessage(false, null);
		
	}

	/**
	* This method is called by the update method, it posts the given
	* error message, if any, in the title area and enables/disables
	* the OK button according to the 'isError' parameter
	*/
	private void postMessage(boolean isError, String errorMessage) {
		if(isError) {
			enableOK(false);
			this.setErrorMessage(errorMessage);
		}
		else {		
			this.setErrorMessage(null);
			enableOK(true);
		}
	}
	
	/**
	* Enables or disables the OK button according to the 'enabled' parameter.
	* 
	* @param enabled indicates to enable or disable the OK button
	*/
	private void enableOK(boolean enabled) {	   
		Button button = this.getButton(IDialogConstants.OK_ID);   
		button.setEnabled(enabled);
	}
	
	/**
	 * Delegates to the composite, so it depends on createDialogArea having already run.
	 */
	public ReportEntry getReport() {
		return sdrc.getReport();
	}
}
