/*
 * Shows the type of the remote resource named by a report entry's export configuration, or an
 * empty string if the entry has no configuration or no resource.
 */
package com.obmenix.isxc.reports.ui.views.labelproviders;

import com.obmenix.isxc.reports.model.IDeviceReportsService;
import com.netbotz.model.report.ReportEntry;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.ui.PlatformUI;

public class ReportExportTypeLabelProvider extends ColumnLabelProvider {

	IDeviceReportsService reportsService;
	
	private static final String EMPTY=""; 
	
	public ReportExportTypeLabelProvider(){
		reportsService = (IDeviceReportsService)PlatformUI.getWorkbench()
				.getService(IDeviceReportsService.class);
	}
    @Override
    public String getText(Object element) {
    	String result = EMPTY;
    	if(element instanceof ReportEntry){
    		ReportEntry report = (ReportEntry) element;
    		// The service is asked afresh for each check, so one cell costs up to three lookups;
    		// the service field is used without a null check and must be set.
    		if (reportsService.getExportConfiguration(report)!=null&&
    				reportsService.getExportConfiguration(report).getRemoteResource()!=null)
    			result = reportsService.getExportConfiguration(report).getRemoteResource().getType();
    	}
    	return result;
    }
}
