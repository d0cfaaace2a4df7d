/*
 * Shows a title-area dialog that hosts a TableOptionsComposite for editing a ReportEntry's table
 * options, and copies the choices back into the entry on OK. The dialog and the composite share
 * one ObservableErrorList: the composite records errors in it, and the dialog observes it from
 * configureShell until close. In update the dialog shows the first error and disables OK, or
 * clears the message and enables OK when the list is empty. The options bit mask chooses both the
 * controls the composite shows and the help sentences in the title-area message.
 */
package com.obmenix.isxc.reports.ui.dialogs;

import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.composites.TableOptionsComposite;
import com.obmenix.isxc.widgetutils.ObservableErrorList;
import com.netbotz.model.report.ReportEntry;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class TableOptionsDialog extends TitleAreaDialog implements Observer {
    private final ReportEntry reportEntry;
    private final ObservableErrorList errorList;
    private TableOptionsComposite tableOptionsComp;
    /**
     * Bit mask of TableOptionsComposite flags, handed unchanged to the composite and tested in
     * create to build the message.
     */
    private final int options;
    
    private final String helpContextId;

    public TableOptionsDialog(Shell parentShell, ReportEntry reportEntry, int options, 
            String helpContextId) {
        super(parentShell);
        this.reportEntry = reportEntry;
        this.options = options;
        this.errorList = new ObservableErrorList();
        this.helpContextId = helpContextId;
    }

    @Override
    public void create() {
        super.create();
        setTitle(Messages.reportOptionsTitle);
        // With both HIGHLIGHT and COLUMNS set, the message is the highlight text, a space, then
        // the columns text; with neither flag set it is a single space.
        StringBuilder stringBuilder = new StringBuilder();
        // bit 2: highlight controls are shown
        if((options & TableOptionsComposite.HIGHLIGHT) == TableOptionsComposite.HIGHLIGHT) {
            stringBuilder.append(Messages.reportOptionsMessageHighlight);
        }
        stringBuilder.append(" ");
        // bit 4: column controls are shown
        if((options & TableOptionsComposite.COLUMNS) == TableOptionsComposite.COLUMNS) {
            stringBuilder.append(Messages.reportOptionsMessageColumns);
        }
        setMessage(stringBuilder.toString());
        // An error the composite found while it was built shows now that the OK button exists.
        update(errorList, null);
    }

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.reportOptionsTitle);
		// The shell is configured before the dialog area is built, so errors the composite adds
		// while it is being constructed already reach update.
		errorList.addObserver(this);
	}
	
    @Override
    protected Control createDialogArea(Composite parent) {
    	PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, helpContextId);
        tableOptionsComp = new TableOptionsComposite(parent, SWT.NONE, reportEntry, 
                options, errorList);
        return tableOptionsComp;
    }

    @Override
    public boolean close() {
    	errorList.deleteObserver(this);
    	return super.close();
    }

    @Override
    protected void okPressed() {
        tableOptionsComp.updateReportEntry();
        super.okPressed();
    }

    @Override
    public void update(Observable o, Object arg) {
    	// getButton returns null until the button bar exists, so updates made while the composite
    	// is being built change nothing; create repeats the check afterwards.
    	Button button = getButton(IDialogConstants.OK_ID);

    	if (button != null) {
    		if (errorList.getErrors().size() > 0) {
    			// Only the first value in the error map's iteration order is shown.
    			setErrorMessage(errorList.getErrors().values().iterator()
    					.next());
    			button.setEnabled(false);
    		} else {
    			setErrorMessage(null);
    			button.setEnabled(true);
    		}
    	}
    }
}
