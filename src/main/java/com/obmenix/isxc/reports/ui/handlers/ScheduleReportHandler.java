/*
 * Schedules a report entry, found the same way as for renaming: the trigger first, then the first
 * element of the active menu selection, then the report of an active OverView. An entry that the
 * device reports service does not return by id goes through the unsaved-report wizard, and a known
 * entry gets the schedule dialog. Either way only an OK result leads to updateReport, and with no
 * entry nothing happens.
 */
package com.obmenix.isxc.reports.ui.handlers;

import com.obmenix.isxc.reports.model.IDeviceReportsService;
import com.obmenix.isxc.reports.ui.dialogs.ScheduleSensorReportDialog;
import com.obmenix.isxc.reports.ui.handlers.makereport.AbstractReportHandler;
import com.obmenix.isxc.reports.ui.views.OverView;
import com.obmenix.isxc.reports.ui.wizards.ScheduleUnsavedReportWizard;
import com.netbotz.model.report.ReportEntry;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class ScheduleReportHandler extends AbstractReportHandler
{
	public Object execute(ExecutionEvent event) throws ExecutionException {
	    Object source = event.getTrigger(); 
	    ReportEntry entry = null;
	    if (source instanceof ReportEntry) {
		entry = (ReportEntry) source;
	    } else {
		StructuredSelection sel = (StructuredSelection) 
		    HandlerUtil.getActiveMenuSelection(event);
		if (sel==null) {
		    IWorkbenchPart part = HandlerUtil.getActivePartChecked(event);
		    if (part instanceof OverView) {
			entry = ((OverView)part).getReport();
		    }
		} else {
		    Object obj = sel.getFirstElement();
		    if (obj instanceof ReportEntry) {
			entry = (ReportEntry) obj;
		    }
		}
	    }
	    if (entry != null)
	    {
		IDeviceReportsService deviceReportsService = (IDeviceReportsService)PlatformUI.getWorkbench().getService(IDeviceReportsService.class);
		// A null lookup by id is what marks the entry as not yet saved with the service.
		if (deviceReportsService.getReport(entry.getId() ) == null )
		{	
		    ScheduleUnsavedReportWizard wizard = new ScheduleUnsavedReportWizard(entry);
		    WizardDialog wizardDialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),wizard);
		    wizardDialog.create();
		    // The listener is added after create() and before open() so that the wizard hears of
		    // each page change while the dialog is shown.
		    wizardDialog.addPageChangedListener(wizard);
		    int dialogReturnCode = wizardDialog.open();
		    if(dialogReturnCode == Dialog.OK){
			deviceReportsService.updateReport(entry);
		    }
		}
		else{
		    ScheduleSensorReportDialog d = new ScheduleSensorReportDialog(
			    PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
			    entry);
		    if(d.open() == Window.OK)
		    {
			// Here the dialog's report, not the original entry, is passed to the service.
			deviceReportsService.updateReport(d.getReport());
		    }
		}
	    }
	    return null;
	}

}
