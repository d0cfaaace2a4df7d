/*
 * Edit command for an existing report. It finds the report being edited, preferring the live copy
 * held by an open report view and otherwise a fresh copy from the server. It pre-selects the
 * report's devices and device groups and returns the sensor ids of every device involved.
 * isEditFromDlg is instance state: getAvailableSensors sets it from the command parameter, and
 * shouldRun and shouldSave read it later, so getAvailableSensors must run first for each
 * execution.
 */
package com.obmenix.isxc.reports.ui.handlers.makereport;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.reports.model.IDeviceReportsService;
import com.obmenix.isxc.reports.ui.views.BaseReportView;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.netbotz.model.report.ReportEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class EditReportHandler extends NewReportHandler {

    boolean isEditFromDlg = false;
    
	@Override
	protected Collection<String> getAvailableSensors(ExecutionEvent executionEvent) {
	    
	    // A missing parameter gives Boolean.valueOf(null), which is false, so only an explicit
	    // "true" marks a call from the manage dialog.
	    isEditFromDlg = Boolean.valueOf(executionEvent.getParameter(IS_CMD_FROM_MANAGE_DIALOG));
	    
		ReportEntry reportEntry = getReport(executionEvent);
		Set<String> devIds = new HashSet<String>();
        Set<String> deviceIds = reportEntry.getDeviceIds();
        Set<String> deviceGroupIds = reportEntry.getDeviceGroupIds();
        devIds.addAll(deviceIds);
        IDeviceService deviceService = (IDeviceService)PlatformUI.getWorkbench().getService(IDeviceService.class);
        IDeviceGroupService deviceGroupService = (IDeviceGroupService)PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
        ISensorService sensorService = (ISensorService)PlatformUI.getWorkbench().getService(ISensorService.class);
        // Devices reached only through a group are added too. For example, a report with device A
        // and group G holding B and C gives devIds {A, B, C}, and sensors are fetched for all
        // three.
        devIds.addAll(deviceService.getDeviceIdsFromGroupIds(deviceGroupIds));
        Collection<String> sensorIds = sensorService.getSensorIds(devIds, true);
		List<Object> devicesAndDeviceGroups = new ArrayList<Object>();
		devicesAndDeviceGroups.addAll(deviceService.getDevices(devIds));
		devicesAndDeviceGroups.addAll(deviceGroupService.getGroups(deviceGroupIds));
		// Ids that did not resolve to a device or group come back as nulls, and those are dropped
		// before the selection is built.
		devicesAndDeviceGroups.removeAll(Collections.singleton(null));
		// The selection holds the resolved devices followed by the groups, for example A, B, C and
		// then G.
		sourceSelection = new StructuredSelection(devicesAndDeviceGroups);
		return sensorIds;
	}
	
	@Override
	protected ReportEntry getReport(ExecutionEvent event) {
		// Sources are tried in order: the event trigger, the active context-menu selection, then
		// the evaluation context's selection or active report view.
		Object trigger = event.getTrigger();
		ReportEntry re = null;
		
		if (trigger instanceof ReportEntry) {
			re = (ReportEntry) trigger;
		} else {
			// can happen when this action is invoked from a menu
			StructuredSelection selection = (StructuredSelection) HandlerUtil
					.getActiveMenuSelection(event);
			
			if (selection != null && selection.getFirstElement() instanceof ReportEntry) {
				re = (ReportEntry) selection.getFirstElement();
			}
		}
		
		if(re == null) {
		    Object applicationContext = event.getApplicationContext();
	        if (applicationContext instanceof IEvaluationContext) {
	            IEvaluationContext evaluationContext = (IEvaluationContext) applicationContext;
	            Object currentSelection = evaluationContext.getVariable("selection"); //$NON-NLS-1$
	            // An active report view's own report comes first: the selection may still be another view's.
	            if (currentSelection instanceof ISelection && !(evaluationContext.getVariable("activePart") instanceof BaseReportView)) { //$NON-NLS-1$
	            	ISelection selection = (ISelection) currentSelection;
	            	if (selection instanceof StructuredSelection) {
	            		StructuredSelection structuredSelection = (StructuredSelection) selection;
	            		if (structuredSelection.getFirstElement() instanceof ReportEntry) {
	            			return (ReportEntry) structuredSelection.getFirstElement();
	            		}
	            	}
	            } else {
    	            Object activePart = evaluationContext.getVariable("activePart"); //$NON-NLS-1$
    	            if(activePart instanceof BaseReportView) {
    	                BaseReportView opart = (BaseReportView) activePart;
    	                return opart.getReport();
    	            }
	            }
	        }
		}
		
		if (re != null) {
			// Open report views are matched by secondary id, which holds the report id.
			IViewReference vr = getOpenReportView(re.getId());
			if (vr != null) {
				IViewPart view = vr.getView(false);
				if (view instanceof BaseReportView) {
					ReportEntry activeReport = ((BaseReportView)view).getReport();
					// If the open view has no report, the selected entry is kept and the server is
					// not asked.
					if (activeReport != null) {
						return activeReport;
					}							
				}
			}
			else {
				// The selected report is not opened
				// get it from the server.
				IDeviceReportsService reportService = (IDeviceReportsService) PlatformUI.getWorkbench().getService(IDeviceReportsService.class);
				ReportEntry serverReport = reportService.getReportFromServer(re.getId());
				// A null from the server keeps the locally selected entry instead of losing it.
				if (serverReport != null) {
					re = serverReport;
				}
			}
		}

		return re;
	}
	
	@Override
	protected boolean getSwitchPerspectiveFlag() {
		return false;
	}
	
	@Override
	protected boolean shouldRun(ReportEntry reportEntry, ReportEntry newReportEntry) {
		boolean parentChecks = super.shouldRun(reportEntry, newReportEntry);
		// From the manage dialog, the report reruns only when it is currently open in a view, and
		// only if the inherited checks also pass.
		return (parentChecks && (!isEditFromDlg || getOpenReportView(newReportEntry.getId()) != null)); 
		
	}

	@Override
	protected boolean shouldSave(ReportEntry reportEntry, ReportEntry newReportEntry) {
		boolean parentChecks = super.shouldSave(reportEntry, newReportEntry);
		// super.shouldSave is still called, but a dialog-initiated edit always saves, whatever it
		// returns.
		if(isEditFromDlg) return true;
		return parentChecks;
	}
	
	private IViewReference getOpenReportView(String reportId) {
		// Only the active page of the active window is searched, and the first view whose
		// secondary id matches is returned.
		for(IViewReference viewReference : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getViewReferences()) {
			String sId = viewReference.getSecondaryId();
			if ((sId != null) && sId.equals(reportId)) {
				return viewReference;			
			}
		}
		return null;
	}
}
