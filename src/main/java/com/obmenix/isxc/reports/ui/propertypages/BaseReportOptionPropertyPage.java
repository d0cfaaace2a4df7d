package com.obmenix.isxc.reports.ui.propertypages;

import com.obmenix.isxc.widgetutils.ObservableErrorList;
import com.netbotz.model.report.ReportEntry;

import java.util.Collection;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * Base for pages that edit a ReportEntry. Subclasses fill the protected fields and copy their
 * controls' state back into the entry in updateReportEntry.
 */
public abstract class BaseReportOptionPropertyPage extends PropertyPage {

    /**
     * Protected so it is visible to any extending classes.
     */
    protected ReportEntry reportEntry;
    protected Collection<String> availableSensors;
    protected List<String> alertingSensorIds;
    protected ObservableErrorList errorList;

    protected abstract Control createContents(Composite parent);
    
    /**
     * Subclasses may override this method.
     * @return the report entry of this page
     */
    public ReportEntry getReportEntry () {
        return reportEntry;
    }
    
    /**
     * Subclasses read this to learn the errors, warnings and infos their controls have reported.
     */
    protected ObservableErrorList getErrorList() {
        return errorList;
    }
    
    /**
     * This method is used to update the report entry.  This is needed so that
     * the Reports can transfer their settings to the ReportEntry.
     * If the current page does not change a report's options, then
     * the implementation of this method should do nothing.
     */
    public abstract void updateReportEntry();
}
