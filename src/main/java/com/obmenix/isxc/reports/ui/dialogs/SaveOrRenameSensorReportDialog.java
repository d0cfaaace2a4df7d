/*
 * A small dialog that names a new device report or renames an existing one, with a title chosen by
 * the option value. The entry fields live in SaveReportComposite, which reports validation
 * problems into an ObservableErrorList. The dialog observes that list: whenever it changes, the
 * first error is shown in the title area and OK is disabled, and once the list is empty the error
 * is cleared and OK is enabled again. Pressing OK copies the entered name into the report entry
 * before the dialog closes.
 */
package com.obmenix.isxc.reports.ui.dialogs;

import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.composites.SaveReportComposite;
import com.obmenix.isxc.widgetutils.ObservableErrorList;
import com.netbotz.model.report.ReportEntry;

import java.util.Collection;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Constructs the dialog for when a new device report is created
 * and you want to provide a name for it and rename an existing 
 * device report
 */
public class SaveOrRenameSensorReportDialog extends TitleAreaDialog implements Observer {
	
	private final ReportEntry reportEntry;
	/**
	 * Compared with SaveReportComposite.RENAME to pick the title, and also passed through to the
	 * composite.
	 */
	private final int option;
	private final ObservableErrorList errorList;
	private SaveReportComposite savereportcomposite;

	/**
	 * Creates the dialog
	 * @param parent
	 * @param reportEntry
	 * @param option Save/Rename
	 */
	public SaveOrRenameSensorReportDialog(Shell parent, ReportEntry reportEntry, int option) {
		super(parent);
		this.option = option;
		// Adds resizing on top of the inherited style instead of replacing it.
		setShellStyle( getShellStyle() | SWT.RESIZE );
		this.reportEntry = reportEntry;
		errorList = new ObservableErrorList();
		// The dialog is the observer of this list, so every change to the errors goes through
		// update().
		errorList.addObserver(this);
	}
	
	public boolean isHelpAvailable() {
		return false;
	}	
	
	protected Control createContents(Composite parent) {
		Control contents = super.createContents(parent);
		// Clears any error message right after the title area is built, so the dialog opens
		// without one.
		this.setErrorMessage(null);
		return contents;
	}	
	
	/**
	 * Create the dialog area content and assign the
	 * help context Id to it
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.obmenix.isxc.reports.ui.SaveDeviceSensorReportDialog_Save_ContextId");
		setHelpAvailable( true );
		
		// option 2 means rename
		String s = option == SaveReportComposite.RENAME ?
				Messages.renameReportNameTitle :
				Messages.saveReportNameTitle;
		parent.getShell().setText(s);
		setTitle(s);
		setMessage(Messages.saveReportNameMsg);
		
		parent.setLayout(new GridLayout());
		// The composite receives the shared error list, and its validation drives the enabled
		// state of OK through update().
		savereportcomposite = new SaveReportComposite(parent, SWT.NONE, option, reportEntry,
				errorList);
		
		return parent;
	}
	
	/**
	 * Update the report entry with the name entered
	 */
	public void updateReportEntry() {
		savereportcomposite.updateReportEntry();
	}
	
	/**
	 * Update the report entry when the ok button is pressed
	 */
	protected void okPressed() {
		// The entry is updated before super.okPressed() closes the dialog and disposes the widgets
		// the composite reads from.
		updateReportEntry();
		super.okPressed();
	}

	/**
	 * This method will be called when an observed widget's value will change.
	 * Check the error list and if there are any error messages present in it then
	 * disable the ok button and set the error message in the title area, otherwise
	 * enable the ok button and remove the error message from the title area.
	 */
	public void update(Observable observable, Object arg) {
		// Only one message is shown: the first value of the errors map, so which message appears
		// depends on the map's order.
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
		// getButton returns the button only after the button bar has been created.
		Button button = this.getButton(IDialogConstants.OK_ID);   
		button.setEnabled(enabled);
	}
}
