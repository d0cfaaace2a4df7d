/*
 * Wizard page that hosts a ScheduleDeviceReportComposite for one ReportEntry and passes it this
 * page's error list. createControl builds the composite, makes it the page control and then asks
 * it to fill its widgets from the entry. updateReportEntry later hands the user's edits back
 * through the composite, so it needs createControl to have run. getPreviousPage always returns
 * null, so the wizard offers no way back from this page.
 */
package com.obmenix.isxc.reports.ui.wizards.pages;

import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.composites.ScheduleDeviceReportComposite;
import com.obmenix.isxc.widgetutils.ErrorMessagingWizardPage;
import com.netbotz.model.report.ReportEntry;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class ScheduleDeviceReportPage extends ErrorMessagingWizardPage
{
    public static final String SCHEDULE_DEVICE_REPORT_PAGE_NAME = "ScheduleDeviceReportPage";
    
    private final ReportEntry reportEntry;
    
    private ScheduleDeviceReportComposite scheduleDeviceReportComposite;

    public ScheduleDeviceReportPage(ReportEntry reportEntry)
    {
        super(SCHEDULE_DEVICE_REPORT_PAGE_NAME);
        this.reportEntry = reportEntry;
    }
    
    public void createControl(Composite parent) 
    {
        setTitle(Messages.specifyNameAndScheduling);
        setDescription(Messages.specifyNameAndSchedulingDescription);

        Composite control = new Composite(parent, SWT.NONE);
        control.setLayout(new GridLayout());
        control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        
        scheduleDeviceReportComposite = new ScheduleDeviceReportComposite(control, reportEntry, getErrorList());
        setControl(control);
        // The composite is populated only after the page control is set, so it fills widgets that
        // are already part of the page.
        scheduleDeviceReportComposite.populateControls();
        // If populating left errors in the list, the shown error message is reset to null so the
        // page opens without an error banner; the errors themselves stay in the list.
        if (getErrorList().getErrors() != null && getErrorList().getErrors().size() > 0)
        	setErrorMessage(null);
    }
    
    public void updateReportEntry()
    {
        scheduleDeviceReportComposite.updateReportEntry();
    }

    public void setVisible(boolean visible)
    {
    	super.setVisible(visible);
    	// Focus goes to the composite only when the page becomes visible.
    	if (visible)
    		scheduleDeviceReportComposite.setFocus();
    }

	public IWizardPage getPreviousPage() {
		return null;
	}
}
