/*
 * Opens the dialog for managing export configurations, parented to the active shell of the command
 * event, and returns null.
 */
package com.obmenix.isxc.reports.ui.handlers;

import com.obmenix.isxc.reports.ui.dialogs.ManageExportsDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;

public class ManageExportsCommand extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ManageExportsDialog manageExports = new ManageExportsDialog(HandlerUtil.getActiveShell(event));
		manageExports.open();
		return null;
	}
}
