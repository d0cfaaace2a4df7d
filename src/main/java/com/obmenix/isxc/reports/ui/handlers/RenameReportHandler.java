/*
 * Opens the rename dialog for one report entry and, when the user confirms, passes that entry to
 * the device reports service to update it. The entry comes from the event's trigger if that is a
 * ReportEntry. Otherwise it is the first element of the active menu selection, or, with no menu
 * selection, the report shown in an active OverView. If none of these yields an entry, nothing
 * happens.
 */
package com.obmenix.isxc.reports.ui.handlers;

import com.obmenix.isxc.reports.model.IDeviceReportsService;
import com.obmenix.isxc.reports.ui.composites.SaveReportComposite;
import com.obmenix.isxc.reports.ui.dialogs.SaveOrRenameSensorReportDialog;
import com.obmenix.isxc.reports.ui.handlers.makereport.AbstractReportHandler;
import com.obmenix.isxc.reports.ui.views.OverView;
import com.netbotz.model.report.ReportEntry;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class RenameReportHandler extends AbstractReportHandler {
    public Object execute(ExecutionEvent event) throws ExecutionException {
	Object source = event.getTrigger();
	ReportEntry entry = null;
	if (source instanceof ReportEntry) {
	    entry = (ReportEntry)source;
	} else {
	    StructuredSelection sel =
		(StructuredSelection)HandlerUtil.getActiveMenuSelection(event);
	    if (sel == null) {
		IWorkbenchPart part =
		    HandlerUtil.getActivePartChecked(event);
		if (part instanceof OverView) {
		    entry = ((OverView)part).getReport();
		}
	    } else {
		Object obj = sel.getFirstElement();
		if (obj instanceof ReportEntry) {
		    entry = (ReportEntry)obj;
		}
	    }
	}
	if (entry != null) {
	    // dialog type 2: rename
	    SaveOrRenameSensorReportDialog d =
		new SaveOrRenameSensorReportDialog(
		    PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
		    entry, SaveReportComposite.RENAME);

	    // The same entry object handed to the dialog is the one sent to the service, so any
	    // renaming must happen on that object; Cancel leaves the service untouched.
	    if (d.open() == Window.OK) {
		IDeviceReportsService deviceReportsService = (IDeviceReportsService)
		    PlatformUI.getWorkbench().getService(IDeviceReportsService.class);
		deviceReportsService.updateReport(entry);
	    }
	}
	return null;
    }
}
