package com.obmenix.isxc.reports.ui.composites;

import com.obmenix.isxc.reports.model.IDeviceReportsService;
import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.views.helpers.ChartHelper;
import com.obmenix.isxc.widgetutils.ObservableErrorList;
import com.netbotz.model.report.ReportEntry;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * A composite containing widgets for the label of a report collection item
 */

public class SaveReportComposite
    extends Composite
{
    // id used to represent the report name error
    public static final String SPECIFY_REPORT_NAME_ERROR =
        "SPECIFY_REPORT_NAME_ERROR";
    // id used to represent the name exists error
    public static final String REPORT_NAME_EXISTS_ERROR =
        "REPORT_NAME_EXISTS_ERROR";
    // error id used if the report name is of invalid syntax
    public static final String INVALID_EXPORT_NAME_ERROR =
        "INVALID_EXPORT_NAME_ERROR";

    // option for save
    public static final int SAVE = 0;

    // option for rename
    public static final int RENAME = 2;

    // option for save as
    public static final int SAVE_AS = 4;

    // the errorList hosted by the parent dialog
    private final ObservableErrorList errorList;

    // the report represented in the widget
    private final ReportEntry reportEntry;

    // the report name text widget
    private final Text nameText;

    // the widget option
    private final int option;

    // regex used for the report name error check. Rejects names containing
    // any of the characters \ / : * ? " | < >
    Pattern namePattern;

    /**
     * Constructor
     *
     * @param parent The parent composite to host this widget
     *
     * @param option The save option which determines behavior
     *
     * @param reportEntry The report represented in this widget
     *
     * @param errorList The error which must be connected to the widgets in
     * this composite
     */
    public SaveReportComposite ( Composite parent, int style, int option,
                                 ReportEntry reportEntry,
                                 ObservableErrorList errorList )
    {
        // invoke super constructor
        super ( parent, style );

        // initialize locals
        this.errorList = errorList;
        this.reportEntry = reportEntry;
        // Only RENAME and SAVE_AS change behavior below. Any other value, SAVE included, gets the
        // plain current label and treats every matching name as a duplicate.
        this.option = option;
        // Whole-string match of one or more characters, none of them \ / : * ? " | < >. Because
        // matches() must cover the entire trimmed name, "a:b" fails while "ab" passes. An empty
        // name also fails the + quantifier.
        namePattern =
            Pattern.compile ( "[^\\\\/:\\*\\\"\\?\\|<>]+" );

        // create the layout for the composite
        GridLayout gridLayout = new GridLayout ( 2, false );
        // Two columns: the name label, then the text field, which takes the remaining width.
        setLayout ( gridLayout );
        setLayoutData ( new GridData ( SWT.FILL, SWT.FILL, true, true ));

        // create the label for the label text
        Label nameLabel = new Label ( this, SWT.NONE );
        nameLabel.setText ( Messages.reportNameLabel );
        nameLabel.setLayoutData ( new GridData( SWT.DEFAULT, SWT.CENTER, false,
            false ));

        // get the name of the report for this composite.
        String reportNameLabel = reportEntry.getLabel();

        // special handling for Save As in which case the label is
        // prefixed with the save-as prefix
        if ( option == SAVE_AS )
        {
            // populate the report name with a unique prefixed label
            reportNameLabel =
                ChartHelper
                    .getUniqueReportLabel ( NLS
                                                .bind (
                                                    Messages.SaveReportHandler_saveAsPrefix,
                                                    reportEntry.getLabel() ));
        }

        // create the labl text
        nameText = new Text ( this, SWT.BORDER );
        // For Save As this is the prefixed, unique label; otherwise it is the report's current
        // label. At construction only the syntax check runs; the duplicate check first runs on a
        // change of the name.
        nameText.setText ( reportNameLabel );
        nameText
            .setLayoutData ( new GridData( SWT.FILL, SWT.DEFAULT, true, false ));

        // re-validate the name on every change, typed, pasted or set
        nameText.addModifyListener ( new ModifyListener()
        {
            // Each check adds or removes only its own error id, so both run every time. Observers
            // are notified once, after both have updated the list.
            public void modifyText ( ModifyEvent e )
            {
                // check if the report name exists and if so prompt error
                checkNameExists();

                // check if report name contains an invalid character
                checkReportName();

                // notify dialog observers of this error
                errorList.notifyAllObservers();
            }
        } );

        // mak sure the error is present as appropriate
        checkReportName();
    }

    /**
     * Checks to see if the specified name already exists with the list
     * of collected reports
     */
    private void checkNameExists()
    {
        // get the name to be checked
        String trimmedName = nameText.getText().trim();

        // only do this check if report name has a length
        // grearer than zero
        if ( trimmedName.length() > 0 )
        {
            // get the device reports service
            IDeviceReportsService reportsService =
                (IDeviceReportsService)PlatformUI.getWorkbench()
                    .getService ( (IDeviceReportsService.class) );

            // loop through the collected reports
            Collection<ReportEntry> reports =
                reportsService.getDeviceReports();
            // The loop variable shadows the field; this.reportEntry is the report being edited.
            // Names are compared trimmed and case-insensitively, so "Daily " and "daily" collide.
            for ( ReportEntry reportEntry: reports )
            {
                // compare the report names
                if ( reportEntry.getLabel().equalsIgnoreCase ( trimmedName ))
                {
                    // if rename, make sure we are not comparing against
                    // the same report
                    if ( option == RENAME )
                    {
                        // reneam. boundary condition
                        // check if the reports are equal
                        if ( reportEntry.getId().equals ( this.reportEntry
                            .getId() ))
                        {
                            // report names are the same but this is okay
                            // since we are just comparing it to itself
                            continue;
                        }
                    }

                    // what we care about here is that the names are equal
                    // meaning the id of the reports do not matter
                    errorList.addError (
                        REPORT_NAME_EXISTS_ERROR,
                        Messages.reportNameExists );
                    // Stop at the first clash and leave the error set. The removal below is
                    // reached only when no other report matches, including when the trimmed name
                    // is empty. The empty case is reported by checkReportName instead.
                    return;
                }
            }
        }

        // remove the error if we make it here
        errorList.removeError ( REPORT_NAME_EXISTS_ERROR );
    }

    /**
     * Checks if the specified name is valid
     */
    private void checkReportName()
    {
        // get the report name
        String reportName = nameText.getText().trim();

        // ensure there no invalid characters. A name is not valid if it
        // contains any of the following characters: \ / : * ? " < > |
        Matcher matcher = namePattern.matcher ( reportName );

        // validate the report name against the rules
        if ( reportName.isEmpty() || !matcher.matches()
            || reportName.endsWith ( "." ))
        {
            // set the error
            errorList.addError ( INVALID_EXPORT_NAME_ERROR,
                                 Messages.invalidReportNameMessage );
        }
        else
        {
            // clear the error
            errorList.removeError ( INVALID_EXPORT_NAME_ERROR );
        }
    }

    /**
     * Method used to update the Report object with the value in this page.
     * This method does not save the returned report but simply modifies
     * the report contained within.
     */
    public void updateReportEntry()
    {
        // set the name of the report
        reportEntry.setLabel ( nameText.getText().trim() );
    }
}
