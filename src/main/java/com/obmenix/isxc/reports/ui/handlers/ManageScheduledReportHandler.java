/*
 * Opens the scheduled report export dialog on the command's active shell; no data is passed in or
 * out, and the handler returns null.
 */
package com.obmenix.isxc.reports.ui.handlers;

import com.obmenix.isxc.reports.ui.dialogs.ReportScheduledExportDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;

public class ManageScheduledReportHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ReportScheduledExportDialog reportsDialog = new ReportScheduledExportDialog(HandlerUtil.getActiveShell(event));
		reportsDialog.open();
		return null;
	}
	
}
