/*
 * Wizard page that hosts a SaveReportComposite in SAVE mode for one ReportEntry and shares this
 * page's error list with that composite. The page counts as complete only while that shared error
 * list is empty. The wizard calls updateReportEntry, which the composite carries out, to copy the
 * entered values back into the entry. That call needs createControl to have run first, because the
 * composite is only built there.
 */
package com.obmenix.isxc.reports.ui.wizards.pages;

import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.composites.SaveReportComposite;
import com.obmenix.isxc.widgetutils.ErrorMessagingWizardPage;
import com.netbotz.model.report.ReportEntry;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class SaveReportPage extends ErrorMessagingWizardPage
{
    public static final String CHOOSE_DEVICE_SENSORS_PAGE_NAME = "ChooseDeviceSensorsPage";
    
    private final ReportEntry reportEntry;

    private Composite control;
    private SaveReportComposite saveReportComposite;

    public SaveReportPage(ReportEntry reportEntry)
    {
        super(CHOOSE_DEVICE_SENSORS_PAGE_NAME); 
        this.reportEntry = reportEntry;
    }
    
    public void createControl(Composite parent) 
    {
        setTitle(Messages.specifyDeviceSensors); 
        setDescription(Messages.chooseDeviceSensorsDescription); 
        
        control = new Composite(parent, SWT.NONE);
        control.setLayout(new GridLayout());
        control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        
        // The composite receives the same error list that isPageComplete reads, so any error it
        // records blocks completion directly.
        saveReportComposite = new SaveReportComposite(control, SWT.NONE, SaveReportComposite.SAVE, 
                reportEntry, getErrorList());
        
        setControl(control);
    }
    

    @Override
    public boolean isPageComplete()
    {
        boolean result = false;
        
        // An empty error list gives true and any recorded error gives false.
        if (getErrorList().getErrors().isEmpty())
        {
            result = true;
        }
        
        return result;
    }
    
    /**
     * Updates the report entry being worked with.
     */
    public void updateReportEntry()
    {
        saveReportComposite.updateReportEntry();
    }
    
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        // Focus moves to the page container only when the page is being shown; hiding the page
        // leaves focus where it was.
        if(visible)
        	control.setFocus();
    }
}
