/*
 * Report view that shows a report's raw sensor records in a RawDataComposite placed below the base
 * view's controls. runReport loads data for the report's real start and end times in a background
 * thread through the workbench progress service, appending it to the base view's sensorData.
 * Unless the base view's cancel flag is set, it converts that data to sensor histories, hands them
 * to the composite and refreshes the action bars. The view registers save and refresh command
 * handlers, plus a part listener that puts the save button on the toolbar only for administrators.
 * It ends by warning when the total point count exceeds 500000.
 */
package com.obmenix.isxc.reports.ui.views;

import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.composites.RawDataComposite;
import com.obmenix.isxc.reports.ui.handlers.RefreshChartHandler;
import com.obmenix.isxc.reports.ui.handlers.SaveReportHandler;
import com.obmenix.isxc.reports.ui.views.helpers.ChartHelper;
import com.obmenix.varlib.model.sensors.SensorHistory;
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
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PlatformUI;

public class RawDataView extends BaseReportView {
	public static final String ID = "com.obmenix.isxc.reports.ui.views.rawdataview"; //$NON-NLS-1$
	private RawDataComposite rawcomposite;

	@Override
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);

		// The composite is given the view's own toolbar manager, so its items appear in this
		// view's toolbar; the cast requires the action bars to return a ToolBarManager.
		rawcomposite = new RawDataComposite(parent, SWT.NONE,
				null, (ToolBarManager)getViewSite().getActionBars().getToolBarManager());
		rawcomposite.setLayout(new GridLayout());
		rawcomposite.setLayoutData(new GridData (SWT.FILL, SWT.FILL, true, true));

		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.obmenix.isxc.reports.ui.TableReportViewContextId"); //$NON-NLS-1$
	}

	@Override
	public void setFocus() {		

		rawcomposite.setFocus();
	}


	@Override
	public void setReport(final ReportEntry reportEntry) {
		super.setReport(reportEntry);
		rawcomposite.setReport(reportEntry);
	}

	@Override
	protected void buildPerViewcommandsAndHandlers() {
		// LinkedHashMap keeps insertion order, so save is registered before refresh when the base
		// class walks this map.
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
		// Saving is only offered to administrators
		if(ServerConnectionData.getInstance().getUser().isAdmin()) {
			items.add(this.getSaveContrib());
		}
		
		// The listener receives the view's site and the admin-only items, and puts them on the
		// toolbar when this view's part opens.
		partlistener = new SummaryAndRawReportViewPartListener((IViewSite)getSite(), items);		
		getSite().getPage().addPartListener(partlistener);
	}
	
	@Override
	public void runReport(final ReportEntry reportEntry) {
		super.runReport(reportEntry);	

		// The composite gets the report before loading starts, so its controls show the report
		// even if loading fails or is cancelled.
		rawcomposite.setReport(reportEntry);

		try {
			// With fork true the loader runs off the UI thread, and with cancelable true the user
			// can stop it; the call still blocks until the loader ends.
			PlatformUI.getWorkbench().getProgressService().run(true, true, new IRunnableWithProgress() {

				@Override
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {

					Pair<Long,Long> startendtime = ChartHelper.getRealStartEndTime(reportEntry, null);
					// The loaded records are appended to the shared list rather than replacing its
					// contents.
					sensorData.addAll(retrieveData(monitor, startendtime.first, startendtime.second));

				}
			});

			// After a cancel, the composite keeps its previous sensor history and the action bars
			// are not updated.
			if(!retrieveSensorsCancelled.get()) {

				List<SensorHistory> sensorHistory = ChartHelper.getSensorHistory(sensorData, sensorValueCalc);
				rawcomposite.setSensorHistory(sensorHistory);

				rawcomposite.updateReportControls();
				getViewSite().getActionBars().updateActionBars();
			}			

		} catch (InterruptedException e1) {
			Logger.getInstance().logInfo("Manually canceled by user", e1); //$NON-NLS-1$
		}
		catch (InvocationTargetException e1) {
			// Any exception thrown inside the loader arrives wrapped here and is reported as a
			// generic error dialog.
			MessageDialog.openError(getViewSite().getShell(),
					Messages.errorTitle, Messages.errorOpeningReportMessage);			
		}	

		// Reached on every path, including cancel and error.
		checkForTooMany();
	}	
	
	@Override
	protected void checkForTooMany() {
		final int max = 500000;

		// We display a warning to user if the total records will > 500000
		if(getTotalPoints() > max) {
			// Posted with asyncExec, so the warning appears after the current UI event has
			// finished rather than inside runReport.
			Display.getDefault().asyncExec(new Runnable(){
				public void run() {

					MessageDialog.openWarning(getSite().getShell(), Messages.BaseReportView_maxPtsTitle,
							NLS.bind(Messages.BaseReportView_maxPtsMessage, String.valueOf(max)));
				}
			});
		}			
	}

}
