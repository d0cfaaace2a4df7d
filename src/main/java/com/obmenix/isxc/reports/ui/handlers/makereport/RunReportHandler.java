/*
 * Displays a ReportEntry in the workbench view that matches its report type and runs it there. The
 * entry comes from the event trigger or, failing that, the first element of the active menu
 * selection. The other handlers in this package build such an event with the report as trigger.
 * The report id serves as the view's secondary id, so each report gets its own view. The view is
 * marked dirty unless the event carries the saved-report flag.
 */
package com.obmenix.isxc.reports.ui.handlers.makereport;

import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.views.BaseReportView;
import com.obmenix.isxc.reports.ui.views.OverView;
import com.obmenix.isxc.reports.ui.views.RawDataView;
import com.obmenix.isxc.reports.ui.views.SummaryDataView;
import com.netbotz.model.report.ReportEntry;
import com.netbotz.model.report.ReportType;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class RunReportHandler extends AbstractHandler
{

	public static final String REPORT_TYPE = "reportType"; 
	public static final String REPORT_ENTRY_PARAM = "reportEntry"; 
	public static final String SENSORS_PARAM = "sensorsParam"; 
	public static final String DEVICES_PARAM = "devicesParam"; 
	/**
	 * Parameter key and value that mark the report as just loaded from storage.
	 * OpenSavedReportHandler sends them, and execute leaves the view clean only when both match.
	 */
	public static final String SAVED_PARAM_ID = "com.obmenix.isxc.reports.ui.commandParameter.runreport";
	public static final String SAVED_PARAM = "SAVED";
	
	public Object execute(ExecutionEvent event)
	throws ExecutionException
	{
		Object trigger = event.getTrigger();
		Map params = event.getParameters();
		ReportEntry chosenReport = null;
		if (trigger instanceof ReportEntry)
		{	
			chosenReport = (ReportEntry)trigger;
		}
		else
		{
			StructuredSelection selection = (StructuredSelection) HandlerUtil.getActiveMenuSelection(event);
			Object first = selection == null ? null : selection.getFirstElement();
			if (first instanceof ReportEntry)
			{
				chosenReport = (ReportEntry)first;
			}
		}
		
		// With no ReportEntry found, the command does nothing and returns null.
		if (chosenReport != null)
		{
			IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();		
				
			try
			{		
				String	secondaryId = null;
				IViewReference[] refs = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getViewReferences();
				for (IViewReference curr : refs)
				{
					if	(curr.getId().equals("com.obmenix.isxc.reports.ui.views.overview")) 
					{
						OverView	part = (OverView)curr.getPart(false);
						// getPart(false) does not create the view, so a view that is listed but
						// not yet instantiated yields null and is skipped.
						String reportId = part == null ? null : part.getReport().getId(); 
						if (chosenReport.getId().equals(reportId))
						{
							secondaryId = reportId;
							break;
						}	
					}
				}
				
				// Either way the secondary id ends up equal to the report id, so showView brings
				// forward a view already open for the same report instead of opening a second one.
				if (secondaryId == null) secondaryId = chosenReport.getId();
				
				BaseReportView reportView = null;
				String s = chosenReport.getInternalSettings().get("reporttypekey");
				// A missing reporttypekey setting means GRAPH. A name that is not a ReportType
				// constant makes valueOf throw IllegalArgumentException, which the catch below
				// does not handle.
				ReportType rType = (s == null ) ? ReportType.GRAPH : ReportType.valueOf(s);
			
				if (rType.equals(ReportType.GRAPH))
				{
					OverView overView = (OverView)activePage.showView("com.obmenix.isxc.reports.ui.views.overview", secondaryId, IWorkbenchPage.VIEW_ACTIVATE);
					reportView = overView;
				}
				else if (rType.equals(ReportType.TABLE))
				{
					RawDataView	rdView = (RawDataView)activePage.showView("com.obmenix.isxc.reports.ui.views.rawdataview", secondaryId, IWorkbenchPage.VIEW_ACTIVATE);
					reportView = rdView;
				}
				else if (rType.equals(ReportType.SUMMARY))
				{
					SummaryDataView sdView = (SummaryDataView)activePage.showView("com.obmenix.isxc.reports.ui.views.summarydataview", secondaryId, IWorkbenchPage.VIEW_ACTIVATE);
					reportView = sdView;
				}
				
				// Types other than GRAPH, TABLE and SUMMARY leave reportView null, so nothing is
				// run or marked.
				if (reportView != null)
				{
					reportView.runReport(chosenReport);
					boolean clean = false;
					if (params.containsKey(SAVED_PARAM_ID))
					{
						String val = (String)params.get(SAVED_PARAM_ID);
						clean = val.equals(SAVED_PARAM);		// a freshly opened saved report starts clean
					}
					if (!clean)
					{
						reportView.setDirty();
					}
				}
			}
			catch (PartInitException e1)
			{
				// A view that fails to open is logged and shown to the user in an error dialog,
				// and no report runs.
				Logger.getInstance().logError(Messages.errorOpeningReportMessage, e1);
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						Messages.errorTitle,
						Messages.errorOpeningReportMessage);
			}
		}
		

		return null;
	}
}
