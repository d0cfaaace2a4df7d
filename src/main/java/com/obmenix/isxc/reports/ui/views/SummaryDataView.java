/*
 * Report view that shows computed summaries of a report's sensor data in a SummaryDataComposite
 * below the base view's controls. runReport loads the data in a cancelable background thread under
 * a modal progress dialog and appends it to the base view's sensorData. Unless the load was
 * cancelled, it passes the data to the composite to process and display. Save and refresh commands
 * get handlers, and only administrators get the save button on the toolbar. Finally the inherited
 * point-count check runs.
 */
package com.obmenix.isxc.reports.ui.views;

import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.composites.SummaryDataComposite;
import com.obmenix.isxc.reports.ui.handlers.RefreshChartHandler;
import com.obmenix.isxc.reports.ui.handlers.SaveReportHandler;
import com.obmenix.isxc.reports.ui.views.helpers.ChartHelper;
import com.netbotz.model.report.ReportEntry;
import com.netbotz.util.Pair;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PlatformUI;

public class SummaryDataView extends BaseReportView {

	public static final String ID = "com.obmenix.isxc.reports.ui.views.summarydataview"; //$NON-NLS-1$

	private SummaryDataComposite summarycomposite;


	@Override
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		
		// Only the parent, the style and this view's toolbar manager are supplied; the other
		// arguments are passed as null.
		summarycomposite = new SummaryDataComposite(parent, SWT.NONE,
				null, null, (ToolBarManager)getViewSite().getActionBars().getToolBarManager(), null);
		summarycomposite.setLayout(new GridLayout());
		summarycomposite.setLayoutData(new GridData (SWT.FILL, SWT.FILL, true, true));

		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.obmenix.isxc.reports.ui.SummaryReportViewContextId"); //$NON-NLS-1$
	}

	@Override
	public void setFocus() {		
		summarycomposite.setFocus();
	}

	@Override
	public void setReport(final ReportEntry reportEntry) {
		super.setReport(reportEntry);
		summarycomposite.setReport(reportEntry);
	}

	@Override
	protected void buildPerViewcommandsAndHandlers() {
		// LinkedHashMap keeps insertion order, so save is registered before refresh.
		baseCommandIdToHandlers = new LinkedHashMap<String, Class<? extends AbstractHandler>> ();

		// View specific handlers
		baseCommandIdToHandlers.put("com.obmenix.isxc.reports.ui.commands.save", SaveReportHandler.class); //$NON-NLS-1$

		// Add shared handlers
		baseCommandIdToHandlers.put("com.obmenix.isxc.reports.ui.commands.refresh", RefreshChartHandler.class); //$NON-NLS-1$
		contribItemAttributes = new HashMap<>();
		
		// Called last so the base class sees the map and the attributes filled in here.
		super.buildPerViewcommandsAndHandlers();
	}

	@Override
	protected void addViewPartListener() {
		List<IContributionItem> items = new ArrayList<IContributionItem> ();
		if(ServerConnectionData.getInstance().getUser().isAdmin()) {
			items.add(this.getSaveContrib());
		}
		// The site and the admin-only items go to the listener, which places them on the toolbar
		// when this view opens.
		partlistener = new SummaryAndRawReportViewPartListener((IViewSite)getSite(), items);		
		getSite().getPage().addPartListener(partlistener);
	}
	
	
	@Override
	public void runReport(final ReportEntry reportEntry) {
		super.runReport(reportEntry);
		
		summarycomposite.setReport(reportEntry);
		
		try {

			// The dialog is parented to the active workbench window's shell. run(true, true) forks
			// the loader and allows cancelling, and blocks until the loader ends.
			ProgressMonitorDialog pmd = new ProgressMonitorDialog(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell() );
			
			pmd.run(true,true,new IRunnableWithProgress() {

				
				@Override
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {

					Pair<Long,Long> startendtime = ChartHelper.getRealStartEndTime(reportEntry, null);
					// Records are appended to the shared list rather than replacing it.
					sensorData.addAll(retrieveData(monitor, startendtime.first, startendtime.second));
				}
			});
			
			if(!retrieveSensorsCancelled.get()) {
				// The data must be set before processData runs, and processData must finish before
				// updateReportControls shows the results; unlike the raw view, the action bars are
				// not updated here.
				summarycomposite.setSensorData(sensorData);
				summarycomposite.processData();
				summarycomposite.updateReportControls();
			}		

		} catch (InterruptedException e1) {
			// Interruption is only logged, and the composite keeps whatever it showed before.
			Logger.getInstance().logInfo("Manually canceled by user", e1); //$NON-NLS-1$
		}
		catch (InvocationTargetException e1) {
			MessageDialog.openError(getViewSite().getShell(),
					Messages.errorTitle, Messages.errorOpeningReportMessage);			
		}

		// This view does not override checkForTooMany, so the base view's version runs here.
		checkForTooMany();
	}

}
