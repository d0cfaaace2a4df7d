/*
 * Shows a report entry's own label; the element must be a ReportEntry or the cast fails.
 */
package com.obmenix.isxc.reports.ui.views.labelproviders;

import com.netbotz.model.report.ReportEntry;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class ReportNameLabelProvider extends ColumnLabelProvider {

    @Override
    public String getText(Object element) {
        return ((ReportEntry) element).getLabel();
    }
}
