/*
 * Deletes a device report through the reports service after the user confirms. The report is the
 * event trigger when that is a ReportEntry. Otherwise it is the first element of the active menu
 * selection. If neither is a ReportEntry, nothing happens.
 */
package com.obmenix.isxc.reports.ui.handlers;

import com.obmenix.isxc.reports.model.IDeviceReportsService;
import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.handlers.makereport.AbstractReportHandler;
import com.netbotz.model.report.ReportEntry;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class DeleteDeviceReportHandler extends AbstractReportHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ReportEntry report = null;
		Object trigger = event.getTrigger();
		if(trigger instanceof ReportEntry) {
			report = (ReportEntry) trigger;
		} else {
			// The menu selection must be a StructuredSelection for this cast; only its first
			// element is examined.
			StructuredSelection selection = (StructuredSelection) HandlerUtil.getActiveMenuSelection(event);
			final Object element = selection.getFirstElement();
			if(element instanceof ReportEntry) {
				report = (ReportEntry) element;
			}
		}
		if (report != null) {
			// Declining the confirmation leaves the report untouched; the handler returns null in
			// every case.
			if (MessageDialog
					.openConfirm(
							PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
							Messages.confirmDeleteDeviceReportTitle,
							Messages.confirmDeleteDeviceReportMessage)) {

				IDeviceReportsService deviceReportsService = (IDeviceReportsService) PlatformUI
						.getWorkbench().getService(IDeviceReportsService.class);
				deviceReportsService.deleteReport(report);
			}
		}

		return null;
	}
}
