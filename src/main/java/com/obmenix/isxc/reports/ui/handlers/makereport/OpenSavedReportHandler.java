/*
 * Opens a previously saved report. getReport finds the chosen ReportEntry, either as the event
 * trigger or as the first element of the menu selection. It then replaces that entry with a copy
 * fetched from the server by its id. execute passes the copy to RunReportHandler together with the
 * saved-report flag, so the view it opens starts out not dirty.
 */
package com.obmenix.isxc.reports.ui.handlers.makereport;

import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.reports.model.IDeviceReportsService;
import com.netbotz.model.report.ReportEntry;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class OpenSavedReportHandler  extends NewReportHandler
{
	private IDeviceReportsService reportService;

	@Override
	protected ReportEntry getReport(ExecutionEvent event)
	{
		Object trigger = event.getTrigger();
		ReportEntry re = null;
		if (trigger instanceof ReportEntry)
		{
			re = (ReportEntry)trigger;
		}
		else
		{
			StructuredSelection selection = (StructuredSelection) HandlerUtil.getActiveMenuSelection(event);
			Object first = selection == null ? null : selection.getFirstElement();
			if (first instanceof ReportEntry) re = (ReportEntry)first;
		}
		if (re != null)
		{
			reportService = (IDeviceReportsService)PlatformUI.getWorkbench().getService(IDeviceReportsService.class);
			// Only the id of the local entry is used; the server copy returned here is what gets
			// run.
			re = reportService.getReportFromServer(re.getId());
		}
		return re;
	}
	
	
	@Override
	public Object execute(ExecutionEvent executionEvent)
	throws ExecutionException
	{
		ReportEntry reportEntry = getReport(executionEvent);

		RunReportHandler handler = new RunReportHandler();
		try
		{
			final Map<String, Object> parameters = new HashMap<String, Object>();
			// This key and value are the only combination for which RunReportHandler leaves the
			// view clean.
			parameters.put(RunReportHandler.SAVED_PARAM_ID, RunReportHandler.SAVED_PARAM);
			final ExecutionEvent event = new ExecutionEvent(null, parameters, reportEntry, null);
			handler.execute(event);
		} catch (ExecutionException e)
		{	
			Logger.getInstance().logError("", e);
		}
		return null;
	}
}
