package com.obmenix.isxc.reports.ui.dialogs;

import com.obmenix.isxc.reports.ui.composites.BaseSensorDataComposite;
import com.netbotz.model.report.ReportEntry;

import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Base dialog for the sensor data. Contains basic functionality for standard
 * sensors and high resolution. This should be extended when displaying sensor
 * data. The extending class must call setBaseComposite and pass in an instance
 * of another composite that extends BaseSensorDataComposite
 * 
 * 
 */
public abstract class BaseSensorDataDialog extends TitleAreaDialog {

	protected ToolBarManager toolBarManager;
	// the report
	protected ReportEntry report;
	/**
	 * Set by the subclass through setBaseComposite. processData throws NullPointerException if it
	 * was never set.
	 */
	private BaseSensorDataComposite baseComposite;

	/**
	 * @param parentShell
	 * @param report
	 */
	public BaseSensorDataDialog(final Shell parentShell, final ReportEntry report) {
		super(parentShell);
		this.report = report;
	}

	@Override protected Point getInitialSize() {
		// Fixed starting size of 1024x600 pixels. The user can still resize, because setShellStyle
		// always adds SWT.RESIZE.
		return new Point(1024, 600);
	}
	
	/**
	 * Sets the base composite that this dialog will use. This must be a
	 * different version of the BaseSensorDataComposite class
	 * @param baseComposite
	 */
	protected void setBaseComposite(final BaseSensorDataComposite baseComposite) {
		this.baseComposite = baseComposite;
	}

	/**
	 * @see org.eclipse.jface.dialogs.TitleAreaDialog#setShellStyle(int)
	 */
	@Override protected void setShellStyle(final int style) {
		// RESIZE is OR-ed into whatever style is requested, so a caller cannot drop it.
		super.setShellStyle(style | SWT.RESIZE);
	}

	/**
	 * With only an OK button, the dialog offers no cancel path of its own.
	 */
	@Override protected void createButtonsForButtonBar(final Composite parent) {
		// create only the OK button
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}

	/**
	 * Tells that base composite to process the data.
	 */
	public void processData() {
		baseComposite.processData();

	}
	
	/**
	 * Method to see if the dialog was canceled.
	 * @return true if was canceled
	 */
	public boolean isCanceled() {
		// Always false in this class.
		return false;
	}

}
