/*
 * Shows the label of the export configuration tied to a report entry, using the reports service
 * captured at construction.
 */
package com.obmenix.isxc.reports.ui.views.labelproviders;

import com.obmenix.isxc.reports.model.IDeviceReportsService;
import com.netbotz.model.export.ExportConfig;
import com.netbotz.model.report.ReportEntry;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.ui.PlatformUI;

public class ReportExportConfigLabelProvider extends ColumnLabelProvider {

    private final IDeviceReportsService deviceReportsService;

    private static final String EMPTY_STRING = "";

    public ReportExportConfigLabelProvider() {
        // Looked up once; the field may be null if no such service is registered, which getText
        // checks.
        deviceReportsService = (IDeviceReportsService) PlatformUI.getWorkbench().getService(IDeviceReportsService.class);
    }

    @Override
    public String getText(Object element) {
        String result = EMPTY_STRING;
        // A missing service, an element that is not a ReportEntry, or an entry without an export
        // configuration all yield an empty string.
        if (deviceReportsService != null) {
            if (element instanceof ReportEntry) {
                ExportConfig exportConfiguration = deviceReportsService.getExportConfiguration((ReportEntry) element);
                    result = (exportConfiguration != null) ? exportConfiguration.getLabel() : EMPTY_STRING;
            }
        }
        return result;
    }

}
