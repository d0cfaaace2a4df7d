/*
 * Opens a property dialog for a new report built from the current selection or the command
 * parameters. If the user presses OK, it switches to the reports perspective, runs the report, and
 * saves it when the edited entry differs from the state taken before the dialog opened. In
 * execute, getReport builds the entry first. getAvailableSensors then sets the shared
 * sourceSelection field and gathers sensor ids, and the dialog pages edit that same entry.
 * shouldRun and shouldSave compare the before and after entries field by field. runReport reruns
 * an open view whose secondary id is the entry id, or else calls runNewReport, and updateReport
 * stores the entry through the reports service.
 */
package com.obmenix.isxc.reports.ui.handlers.makereport;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.reports.model.IDeviceReportsService;
import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.propertypages.ReportCriteriaPropertyPage;
import com.obmenix.isxc.reports.ui.propertypages.ReportEntryPreferenceDialog;
import com.obmenix.isxc.reports.ui.propertypages.ScheduleAndSaveReportOptionsPropertyPage;
import com.obmenix.isxc.reports.ui.views.BaseReportView;
import com.obmenix.isxc.reports.ui.views.helpers.ChartHelper;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.sensors.Sensor;
import com.netbotz.model.report.IReportColumn;
import com.netbotz.model.report.PeriodicReportFilter;
import com.netbotz.model.report.ReportColumnFactory;
import com.netbotz.model.report.ReportDate;
import com.netbotz.model.report.ReportDate.DateType;
import com.netbotz.model.report.ReportDate.RelativeDate;
import com.netbotz.model.report.ReportEntry;
import com.netbotz.model.report.ReportType;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.handlers.HandlerUtil;

public class NewReportHandler extends AbstractReportHandler {

	/**
	 * Set by getAvailableSensors on each execute and handed to the criteria page, so it stays null
	 * until that call has run.
	 */
	protected StructuredSelection sourceSelection;

	@Override
	public Object execute(ExecutionEvent executionEvent) throws ExecutionException {

		// Create the entry and cache its old values:
		ReportEntry reportEntry = getReport(executionEvent);
		// Built from reportEntry before any page edits it, so it serves as the baseline that
		// shouldRun and shouldSave compare against.
		ReportEntry cachedReportEntry = new ReportEntry( reportEntry );

		// Need the available sensors for property page to decide if data filters are active or not:
		Collection<String> sensorList = getAvailableSensors( executionEvent );

		// Create the property pages:
		PreferenceManager pm = new PreferenceManager();
		ReportCriteriaPropertyPage reportBasic = new ReportCriteriaPropertyPage(reportEntry, sensorList, null, sourceSelection);
		ScheduleAndSaveReportOptionsPropertyPage reportAdvanced = new ScheduleAndSaveReportOptionsPropertyPage(reportEntry, sensorList, null);
		reportBasic.setTitle(Messages.ReportCriteriaPropertyPage_Title);
		reportAdvanced.setTitle(Messages.AdvancedReportOptionsPropertyPage_Title);
		PreferenceNode rbas = new PreferenceNode(Messages.ReportCriteriaPropertyPage_Title, reportBasic);
		pm.addToRoot(rbas);
		// Only admin users get the schedule-and-save page in the dialog; for other users,
		// reportAdvanced is built but never shown.
		if (ServerConnectionData.getInstance().getUser().isAdmin()) {
			PreferenceNode radv = new PreferenceNode(Messages.AdvancedReportOptionsPropertyPage_Title, reportAdvanced);
			pm.addToRoot(radv);
		}

		// Launch and display preference dialog:
		ReportEntryPreferenceDialog pd = new ReportEntryPreferenceDialog(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), pm, reportEntry);
		// Nodes arrive in pre-order, so the default getStartingPageId picks the criteria node,
		// which is always added first.
		pd.setSelectedNode( getStartingPageId((List) pm.getElements(PreferenceManager.PRE_ORDER)) );
		if (pd.open() == Window.OK) {

			// Switching first matters because shouldRun only compares the entries when the active
			// page shows the reports perspective.
			switchToReportPerspective( getSwitchPerspectiveFlag() );
			ReportEntry newReportEntry = pd.getReportEntry();

			// Determine what must be done based on changes to report entry:
			if (shouldRun(cachedReportEntry, newReportEntry)) {
				// Running and saving are decided independently, so after OK the report may be run,
				// saved, both or neither.
				runReport(newReportEntry, sensorList);
			}
			if (shouldSave(cachedReportEntry, newReportEntry)) {
				updateReport(newReportEntry);
			}
		}
		return null;
	}

	/**
	 * Inspect the report entry for differences between the old and new
	 * report criteria and determine if the report should be saved.
	 * @param reportEntry
	 * @param newReportEntry
	 * @return - yes or no
	 */
	protected boolean shouldSave(ReportEntry reportEntry, ReportEntry newReportEntry) {

		boolean shouldWe = false;
		String oldcron = reportEntry.getCron();
		String newcron = newReportEntry.getCron();
		String oldExport = reportEntry.getExport();
		String newExport = newReportEntry.getExport();

		// The else-if chain stops at the first difference found; for example, an unchanged label
		// with enabled flipped from true to false stops at the second branch and yields true. The
		// old label must be non-null because equals is called on it. Export and cron strings count
		// as unchanged when both are null or both are equal. The delimiter is compared only when
		// the old entry is enabled.
		if (! reportEntry.getLabel().equals(newReportEntry.getLabel()))
			shouldWe = true;
		else if (reportEntry.isEnabled() != newReportEntry.isEnabled())
			shouldWe = true;
		else if (reportEntry.includeReportTotal() != newReportEntry.includeReportTotal())
			shouldWe = true;
		else if (   oldExport == null && newExport != null)
			shouldWe = true;
		else if (oldExport != null && newExport == null)
			shouldWe = true;
		else if (oldExport != null && newExport != null &&
				! oldExport.equals(newExport))
			shouldWe = true;
		else if (reportEntry.isEnabled() && reportEntry.getDelimiter() != newReportEntry.getDelimiter())
			shouldWe = true;
		else if (   oldcron == null && newcron != null)
			shouldWe = true;
		else if (oldcron != null && newcron == null)
			shouldWe = true;
		else if (oldcron != null && newcron != null &&
				! oldcron.equals(newcron))
			shouldWe = true;
		else if (! reportEntry.getColumns().equals(newReportEntry.getColumns()))
			shouldWe = true;
		else if (! reportEntry.getSummaryColumns().equals(newReportEntry.getSummaryColumns()))
			shouldWe = true;
		else if (reportEntry.getReportFilter() != null &&
				 newReportEntry.getReportFilter() == null)
			shouldWe = true;
		else if (reportEntry.getReportFilter() == null &&
				 newReportEntry.getReportFilter() != null)
			shouldWe = true;
		else if (reportEntry.getReportFilter() != null &&
				 newReportEntry.getReportFilter() != null &&
				 reportEntry.getReportFilter() instanceof PeriodicReportFilter &&
				 newReportEntry.getReportFilter() instanceof PeriodicReportFilter) {
			// Reached only when both filters are PeriodicReportFilter; two non-null filters of any
			// other kind count as unchanged.
			PeriodicReportFilter p = (PeriodicReportFilter)reportEntry.getReportFilter();
			PeriodicReportFilter np = (PeriodicReportFilter)newReportEntry.getReportFilter();
			// Only the increment is compared, so no other difference between two periodic filters
			// triggers a save.
			if (p.getIncrement() != np.getIncrement())
				shouldWe = true;
		}
		return shouldWe;
	}

	/**
	 * Inspect the report entry for differences between the old and new
	 * report criteria and determine if the report should be run.
	 * @param reportEntry
	 * @param newReportEntry
	 * @return - yes or no
	 */
	protected boolean shouldRun(ReportEntry reportEntry, ReportEntry newReportEntry) {
		boolean shouldWe = false;
		// With no old entry to compare against, the report always runs.
		if (reportEntry == null)
			shouldWe = true;
		else {
			IWorkbenchPartReference activePartReference = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getPartService()
					.getActivePartReference();
			// Outside the reports perspective, nothing is compared and false is returned, so the
			// report does not run.
			if (activePartReference.getPage().getPerspective().getId().equals("com.obmenix.isxc.cannedreports.perspective")) {
				boolean reportDateSame = false;
				ReportDate oldReportDate = reportEntry.getReportDate();
				ReportDate newReportDate = newReportEntry.getReportDate();
				DateType oldDateType = oldReportDate.getDateType();
				DateType newDateType = newReportDate.getDateType();
				// Mixed date types leave reportDateSame false and force a run; for example, an old
				// RELATIVE LASTDAY date with a new CALENDAR date leads to a run.
				if (   oldDateType.equals(DateType.CALENDAR) &&
					newDateType.equals(DateType.CALENDAR))
				{
					long oldEndTime = oldReportDate.getEndTime();
					long oldStartTime = oldReportDate.getStartTime();
					long newEndTime = newReportDate.getEndTime();
					long newStartTime = newReportDate.getStartTime();
					if  (   oldEndTime == newEndTime
						 && oldStartTime == newStartTime)
					{
						reportDateSame = true;
					}
				}
				else if (   oldDateType.equals(DateType.RELATIVE)
					&& newDateType.equals(DateType.RELATIVE))
				{
					RelativeDate oldRelative = oldReportDate.getRelativeDate();
					RelativeDate newRelative = newReportDate.getRelativeDate();
					if (oldRelative.equals(newRelative)) {
						reportDateSame = true;
					}
				}

				// Sensor ids are compared only when the dates match, since a date change already
				// sets shouldWe to true.
				if (! reportDateSame)
					shouldWe = true;
				else if (! reportEntry.getSensorIds().equals(newReportEntry.getSensorIds()))
					shouldWe = true;
				// The check on the report type key runs whatever the date result was. equals is
				// called on the new entry's value, so that key must be present in the new entry's
				// settings.
				if (   ! (newReportEntry.getInternalSettings()
									.get("reporttypekey"))
								.equals(reportEntry.getInternalSettings()
									.get("reporttypekey")))
					shouldWe = true;

				// Any filter present on either entry must be a PeriodicReportFilter here, or the
				// cast throws ClassCastException.
				PeriodicReportFilter newReportFilter = (PeriodicReportFilter)newReportEntry.getReportFilter();
				PeriodicReportFilter oldReportFilter = (PeriodicReportFilter)reportEntry.getReportFilter();
				// Adding or removing a filter forces a run; when both entries have one, only a
				// change in increment does.
				if (   (newReportFilter != null && oldReportFilter == null) ||
											    oldReportFilter != null && newReportFilter == null)
					shouldWe = true;
				else if (   newReportFilter  != null && oldReportFilter  != null &&
				            newReportFilter.getIncrement() != oldReportFilter.getIncrement())
					shouldWe = true;
			}
		}
		return shouldWe;
	}

	/**
	 * Update the internal store of saved reports with the reportEntry
	 * @param reportEntry
	 */
	private void updateReport(ReportEntry reportEntry) {
		// Make sure the type id is set:
		Map<String,String> internalParams = reportEntry.getInternalSettings();
		// Marks the entry with the saved report type id before storing it, and writes the settings
		// map back onto the entry.
		internalParams.put("savedReportTypeId",
				"com.obmenix.isxc.reports.ui.reporttype.saved");
		reportEntry.setInternalSettings(internalParams);

		// Get the saved reports service:
		IDeviceReportsService deviceReportsService = (IDeviceReportsService) PlatformUI
				.getWorkbench().getService(
						IDeviceReportsService.class);

		// Create or update reports
		boolean isNew = deviceReportsService.isNewReport(reportEntry);
		// The service decides whether the entry is new, so the same call path handles both the
		// first save and later edits.
		if (isNew)
			deviceReportsService.createReport(reportEntry);
		else deviceReportsService.updateReport(reportEntry);
	}

	protected void switchToReportPerspective(boolean doSwitch)  {
		if (doSwitch) {
			// A WorkbenchException from showPerspective is caught with no further action, so the
			// caller goes on in whatever perspective is active.
			try {
				IWorkbench workbench = PlatformUI.getWorkbench();
				workbench.showPerspective("com.obmenix.isxc.cannedreports.perspective",
						workbench.getActiveWorkbenchWindow());
			} catch (WorkbenchException e) {
			}
		}
	}

	/**
	 * Based on the context, populate a list of sensor ids
	 * @param event
	 * @return
	 */
	protected Collection<String> getAvailableSensors(ExecutionEvent event) {

		// Selection order: the active menu selection first. If there is none and the "toplevel"
		// parameter is absent, the current selection is used; otherwise an empty selection is
		// used. Each cast assumes a StructuredSelection.
		this.sourceSelection = 
			(StructuredSelection) HandlerUtil.getActiveMenuSelection(event);

		// If it's null, then either we were launched from the top-
		// level menu item (no active selection because there are
		// no normal selections!), or I accessed the command from
		// the main menu, which I'm not sure you can:
		if ( sourceSelection == null ) {
			if (event.getParameter("toplevel") == null) {
				sourceSelection = (StructuredSelection) HandlerUtil.getCurrentSelection(event);
			} else  {
				sourceSelection = new StructuredSelection();
			}

		}

		// Collect the ids of the devices in the selection:
		IDeviceService deviceService = (IDeviceService) PlatformUI
											.getWorkbench()
											.getService(IDeviceService.class);
		List<Device> devices = deviceService.getDeviceListFromCurrentSelection(sourceSelection, false);
		final Collection<String> deviceIds = new ArrayList<String>(devices.size());
		for (Device device : devices) {
			deviceIds.add(device.getId());
		}

		// Build the sensors list per device.
		final ISensorService sensorService = (ISensorService) PlatformUI.getWorkbench().getService(ISensorService.class);
		// Filled from the progress runnable and read after pd.run returns.
		final Collection<String> sensorIdList = new ArrayList<String>();

		ProgressMonitorDialog pd = new ProgressMonitorDialog(
				PlatformUI.getWorkbench().getDisplay()
						.getActiveShell());
		try {
			// The first argument forks the work off the UI thread, and the second makes it
			// non-cancelable; the dialog blocks until the runnable finishes.
			pd.run(true, false, new IRunnableWithProgress() {
				
				@Override
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
					// The total work is the device count, with one unit reported per device.
					monitor.beginTask(Messages.AbstractReportHandler_GetSensorsProgressMessage, deviceIds.size());
					for (String deviceId : deviceIds) {
						sensorService.getSensors(deviceIds);
						Collection<String> sIds = sensorService.getSensorIds(deviceId, null, true);
						sensorService.getSensorsFromIds(sIds);
						// Ids from all devices go into one list; no duplicates are removed.
						sensorIdList.addAll(sIds);
						monitor.worked(1);
					}
					monitor.done();
				}
			});
		} catch (Exception e) {
			// Any failure, including interruption, is logged, and the ids gathered so far are
			// still returned.
			Logger.getInstance().logError("", e);
		}
		// Empty when the selection yields no devices.
		return sensorIdList;
	}

  	@Override
	protected ReportEntry getReport(ExecutionEvent event) {
		ReportEntry re = ChartHelper.newReportEntry();
		// With "toplevel" set, no devices are taken from the selection. The sensor types come from
		// the classpath parameter if it is given, or else from the approved list.
		if (event.getParameter("toplevel") != null) {
			String classpath = event.getParameter("com.obmenix.isxc.reports.ui.commands.parameter.classpath");
			List<String> sensortypes = null;
			if (classpath == null) {
				// default to approved list
				sensortypes = ChartHelper.getApprovedSensorTypeClasspaths();
			} else {
				sensortypes = new ArrayList<String>();
				sensortypes.add(classpath);
			}
			re.setSensorTypes(sensortypes);
		} else {
			// Uses the same fallback to the current selection as getAvailableSensors, but without
			// the empty-selection case.
			StructuredSelection selection = 
				(StructuredSelection) HandlerUtil.getActiveMenuSelection(event);

			// If there is no active menu selection, fall back to the
			// current selection:
			if ( selection == null ) {
				selection = (StructuredSelection) HandlerUtil.getCurrentSelection(event);
			}

			// Collect the ids of the devices in the selection:
			IDeviceService deviceService = (IDeviceService) PlatformUI
											.getWorkbench()
											.getService(IDeviceService.class);
			List<Device> devices = deviceService.getDeviceListFromCurrentSelection(selection, false);
			Collection<String> deviceIds = new ArrayList<String>(devices.size());
			for (Device device : devices) {
				deviceIds.add(device.getId());
			}
			re.setSensorTypes(ChartHelper.getApprovedSensorTypeClasspaths());
			re.setDeviceIds(deviceIds);
		}
		// Defaults for every new entry: highlighted alerts, graph type, last-day relative date, a
		// unique label and the default columns.
		re.setHighlightAlerts(true);

		re.setReportType(ReportType.GRAPH);
		re.setReportDate(new ReportDate(RelativeDate.LASTDAY));
		re.setLabel( getNewReportLabel() );
		List<IReportColumn> columns = ReportColumnFactory.getDefaultColumns();
		re.setColumns(columns);
		return re;
	}

 	protected String getNewReportLabel() {
		String label = Messages.EditSensorReportHandler_CustomReportLabel;
		// ChartHelper.getUniqueReportLabel derives the label from the localized base label, so
		// repeated new reports do not share one.
		return ChartHelper.getUniqueReportLabel(label);
 	}

    public void runNewReport(ReportEntry reportEntry, Collection<String> sensorIds) {
    	try {
	        RunReportHandler handler = new RunReportHandler();
	        Map<String, Object> map = new HashMap<String, Object>();
	        // RunReportHandler reads its inputs from this parameter map: the entry, the SUMMARY
	        // type and an empty sensor map. The entry is also passed as the event trigger.
	        map.put("reportEntry", reportEntry);
	        map.put("reportType", ReportType.SUMMARY);
	        Map<String,Sensor> selectedSensors = new HashMap<String,Sensor>();
	        map.put("sensorsParam", selectedSensors);
	        handler.execute(new ExecutionEvent(null, map, reportEntry, null));
    	} catch (ExecutionException executionException) {
    		// Rethrown unchecked because callers such as runReport declare no checked exceptions.
    		throw new RuntimeException("Unable to run report!", executionException);
    	}
    }

	@Override
	protected boolean reportsEquals(ReportEntry reportEntry1,
			ReportEntry reportEntry2) {
		if (reportEntry1 != null && reportEntry2 != null) {
			// An entry whose id is the literal "nbReportEntry_*" matches only itself; all other
			// entries match by id. Only the first entry's id is checked for that literal, and a
			// null on either side gives false.
			if (reportEntry1.getId().equals("nbReportEntry_*")) {
				return (reportEntry1 == reportEntry2);
			} else {
				return (reportEntry1.getId().equals( reportEntry2.getId() ));
			}
		} else {
			return false;
		}
	}

	protected void runReport(ReportEntry reportEntry, Collection<String> sensorIds) {
		boolean existingView = false;

		String secondaryId = reportEntry.getId();
		String primaryId = null;
		String s = reportEntry.getInternalSettings().get("reporttypekey");
		// Enum.valueOf throws NullPointerException when the key is absent and
		// IllegalArgumentException for an unknown name.
		ReportType rType = ReportType.valueOf(s);
		// Each report type maps to one view id; any other type leaves primaryId null. In that
		// case, no view matches, and every view with this entry's secondary id is hidden.
		if (rType.equals(ReportType.GRAPH)) {
			primaryId = "com.obmenix.isxc.reports.ui.views.overview";
		} else if (rType.equals(ReportType.SUMMARY)) {
			primaryId = "com.obmenix.isxc.reports.ui.views.summarydataview";
		} else if (rType.equals(ReportType.TABLE)) {
			primaryId = "com.obmenix.isxc.reports.ui.views.rawdataview";
		}

		// Look for a view that matches the report id; rerun it if it is
		// of the right type, otherwise hide it:
		for (IViewReference viewReference :
							PlatformUI	.getWorkbench()
										.getActiveWorkbenchWindow()
										.getActivePage()
										.getViewReferences())
		{
			String pId = viewReference.getId();
			String sId = viewReference.getSecondaryId();
			// Example: for entry id "r1" of type TABLE, an open raw data view with secondary id
			// "r1" is rerun, and an overview view with "r1" is hidden.
			if (sId != null && sId.equals(secondaryId)) {
				if (pId.equals(primaryId)) {
					// getView(false) does not restore the part, so views that were never restored
					// return null and are skipped.
					IViewPart view = viewReference.getView(false);
					if (view != null) {
						// Assumes every view registered under these ids is a BaseReportView.
						BaseReportView reportView = (BaseReportView) view;
						existingView = true;
						reportView.rerunReport(reportEntry);
						reportView.setDirty();
					}
				} else {
					IViewPart view = viewReference.getView(false);
					if (view != null) {
						PlatformUI	.getWorkbench()
									.getActiveWorkbenchWindow()
									.getActivePage()
									.hideView(view);
					}
				}
			}
		}
		// Only when no open view was rerun does a fresh view get started through runNewReport.
		if (! existingView) {
			runNewReport(reportEntry, sensorIds);
		}
	}

    protected Collection<String> getDeviceGroups(StructuredSelection selection) {
		Collection<String> dgids = new ArrayList<String>();
		// Keeps the ids of DeviceGroup elements only and ignores all others; an empty selection
		// gives an empty list.
		for (Object elem : selection.toArray()) {
			if (elem instanceof DeviceGroup) {
				dgids.add(((DeviceGroup) elem).getId());
			}
		}
		return dgids;
    }

	/**
	 * Return the id of the preference page to start on. Override if needed.
	 * @param nodes - the preference nodes of the dialog
	 * @return
	 */
	protected String getStartingPageId( List<PreferenceNode> nodes ) {
		// The list must be non-empty; execute always adds the criteria node, so it always is.
		return( nodes.get(0).getId() );
	}

	/**
	 * Returning false lets a subclass keep the current perspective, in which case shouldRun
	 * returns false unless the old entry is null.
	 */
	protected boolean getSwitchPerspectiveFlag() { return( true ); }
}
