package com.obmenix.isxc.reports.ui.views;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.reports.model.IDeviceReportsService;
import com.obmenix.isxc.reports.model.internal.requesters.GetSensorDataMaxPointsRequester;
import com.obmenix.isxc.reports.model.internal.requesters.GetSensorDataRequester;
import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.handlers.RefreshReportParameter;
import com.obmenix.isxc.reports.ui.handlers.SaveReportParameter;
import com.obmenix.isxc.reports.ui.views.helpers.ContributionItemAttributes;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.widgetutils.actions.DropDownMenuAction;
import com.obmenix.isxc.widgetutils.paging.ReportPageObservable;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorData;
import com.obmenix.varlib.model.sensors.SensorValueCalculator;
import com.netbotz.model.report.ReportEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.Category;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerActivation;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.internal.actions.CommandAction;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.services.IEvaluationService;

/**
 * Abstract base for report views. Subclasses must assign baseCommandIdToHandlers and
 * contribItemAttributes before createPartControl runs, because command registration, handler
 * activation and item building iterate them. Each view instance gets its own commands, handlers
 * and toolbar items, keyed by view id and secondary id.
 */
public abstract class BaseReportView extends ViewPart implements ISaveablePart2, ISensorHistoryReportView {
	/**
	 * Base command Ids Actual command ids are dynamically generated.
	 */
	public static final String	BASE_COMMAND_ID_SAVE				= "com.obmenix.isxc.reports.ui.commands.save";
	public static final String	BASE_COMMAND_ID_TABLEDATA			= "com.obmenix.isxc.reports.ui.commands.openrawsensordata";
	public static final String	BASE_COMMAND_ID_SUMMARYDATA			= "com.obmenix.isxc.reports.ui.commands.opensummarysensordata";
	public static final String	BASE_COMMAND_ID_TRENDLINE			= "com.obmenix.isxc.reports.ui.commands.trendline";
	public static final String	BASE_COMMAND_ID_REFRESH				= "com.obmenix.isxc.reports.ui.commands.refresh";
	public static final String	BASE_COMMAND_ID_EXPORTGRAPH			= "com.obmenix.isxc.reports.ui.commands.exportgraph";
	public static final String	BASE_COMMAND_ID_DANCINGFLEA			= "com.obmenix.isxc.reports.ui.commands.dancingflea";
	public static final String	BASE_COMMAND_ID_PAN					= "com.obmenix.isxc.reports.ui.commands.pan";
	public static final String	BASE_COMMAND_ID_SCHEDULE			= "com.obmenix.isxc.reports.ui.commands.schedule";
	public static final String	BASE_COMMAND_ID_RENAME				= "com.obmenix.isxc.reports.ui.commands.rename";
	public static final String	BASE_COMMAND_ID_ZOOMIN				= "com.obmenix.isxc.reports.ui.commands.zoomin";
	public static final String	BASE_COMMAND_ID_ZOOMOUT				= "com.obmenix.isxc.reports.ui.commands.zoomout";

	public static final String	ADDITIONS_GROUP_MARKER				= "additions1";
	public static final String	FIRST_SEPARATOR						= "separator1";
	public static final String	EDIT_GROUP_MARKER					= "com.obmenix.isxc.reports.ui.separator2";
	public static final String	SAVE_GROUP_MARKER					= "save";

	private static final String	CONTRIB_ITEM_ID_SUFFIX				= ".contrib";
	protected Map<String, CommandContributionItem>	dynamicIdToContribItem;
	protected List<IHandlerActivation>				activationHandlers;
	protected Map<String, Class<? extends AbstractHandler>>	baseCommandIdToHandlers;
	protected HashMap<String, ContributionItemAttributes>	contribItemAttributes;
	protected IContributionItem						saveContrib;
	protected IContributionItem						refreshContrib;

	protected IPartListener2						partlistener;

	// state of the data retrieval, which runs on another thread; used to show
	// the save/refresh buttons in the correct state and to identify
	// truncated or cancelled retrievals

	protected AtomicBoolean										retrieveSensorDataTruncated;
	protected AtomicBoolean										retrieveSensorsCancelled;
	protected AtomicBoolean										isDataAvailable;
	protected AtomicLong										lastRunTimeStamp;

	protected IDeviceService									deviceService;
	protected IUnitsService										unitsService;
	protected IDeviceReportsService								reportService;
	protected IHandlerService									handlerService;
	protected ICommandService									commandService;
	protected ISensorService									sensorService;
	protected IDeviceGroupService								deviceGroupService;
	protected SensorValueCalculator								sensorValueCalc;

	protected ReportServiceListener								reportServiceListener;
	protected ReportEntry										reportEntry;

	// the sensor data of the report; empty if no report has been run
	protected List<SensorData>									sensorData		= new ArrayList<SensorData>();
	protected boolean											isDirty;
	protected final ReportPageObservable						pageObservable	= new ReportPageObservable();

	@Override
	public void createPartControl(Composite parent) {
		// Services are looked up first because building the commands and handlers below uses
		// commandService and handlerService, and dispose relies on reportService.
		deviceService = (IDeviceService) PlatformUI.getWorkbench().getService(IDeviceService.class);
		deviceGroupService = (IDeviceGroupService) PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
		sensorService = (ISensorService) PlatformUI.getWorkbench().getService(ISensorService.class);
		unitsService = (IUnitsService) PlatformUI.getWorkbench().getService(IUnitsService.class);
		sensorValueCalc = unitsService.getSensorValueCalculator();
		reportService = (IDeviceReportsService) PlatformUI.getWorkbench().getService(IDeviceReportsService.class);
		handlerService = (IHandlerService) PlatformUI.getWorkbench().getService(IHandlerService.class);
		commandService = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
		// The listener is registered here and removed in dispose. The state flags are created
		// before any retrieval can read them.
		reportServiceListener = new ReportServiceListener(this);
		reportService.addDeviceReportListener(reportServiceListener);
		isDataAvailable = new AtomicBoolean(false);
		retrieveSensorsCancelled = new AtomicBoolean(false);
		retrieveSensorDataTruncated = new AtomicBoolean(false);
		lastRunTimeStamp = new AtomicLong(0);

		// buildPerViewcommandsAndHandlers already activates the handlers. The second
		// activateHandlers call first deactivates those, so only one activation per command stays
		// recorded.
		buildPerViewcommandsAndHandlers();
		activateHandlers();
		addViewPartListener();
	}

	abstract void addViewPartListener();

	// commands/handlers are unique per view instance.
	protected void buildPerViewcommandsAndHandlers() {

		// Insertion order matters because getContribItemFromBaseCommandId returns the first prefix
		// match in this order.
		dynamicIdToContribItem = new LinkedHashMap<String, CommandContributionItem>();
		activationHandlers = new ArrayList<IHandlerActivation>();

		// Commands are defined before handlers are bound to their ids and before contribution
		// items refer to them.
		registerCommands();
		activateHandlers();
		buildContributionItems();
	}

	public IContributionItem getSaveContrib() {
		return saveContrib;
	}

	public IContributionItem getRefreshContrib() {
		return refreshContrib;
	}

	/**
	 * This will compute and return the dynamic command id based on the passed in
	 * base command id and the id and secondary id of the view's IViewSite. The
	 * format of the command id is {base id}{view id}{secondary id}.
	 * 
	 * @param baseCommandId
	 * @return
	 */
	public String getDynamicCommandId(String baseCommandId) {
		// Example: base id B, view id V and secondary id S give "BVS". With no secondary id,
		// string concatenation appends the text "null", so several unnamed instances of one view
		// share the same ids.
		IViewSite site = (IViewSite) getSite();
		return baseCommandId + site.getId() + site.getSecondaryId();
	}

	protected void registerCommands() {
		// base command definition REQUIRES some info, or it WILL throw a
		// NotDefinedException
		Category cat = commandService.getCategory("com.obmenix.isxc.reports.ui.category.reportcommands");
		// The category is shared by all report views and defined only once per workbench.
		if (!cat.isDefined())// TODO localize this description
			cat.define("Report Commands", "These. Are. Report. Commands.");

		// register them all
		for (Entry<String, Class<? extends AbstractHandler>> entry : baseCommandIdToHandlers.entrySet()) {
			String baseId = entry.getKey();
			String dynamicId = getDynamicCommandId(baseId);
			Command command = commandService.getCommand(dynamicId);
			// getCommand hands back an undefined handle for a new id. Defining it only once lets a
			// reopened view with the same ids reuse the command. Save and refresh get a parameter
			// so the save-as and delayed-refresh items can pass "saveas.id" and
			// "delayedRefresh.id". startsWith works because every dynamic id begins with its base
			// id.
			if (!command.isDefined()) {
				if (command.getId().startsWith(BASE_COMMAND_ID_SAVE))
					command.define("Dynamically Generated Command", "BaseId:" + baseId, cat, new IParameter[] { new SaveReportParameter() });
				else if (command.getId().startsWith(BASE_COMMAND_ID_REFRESH))
					command.define("Dynamically Generated Command", "BaseId:" + baseId, cat, new IParameter[] { new RefreshReportParameter() });
				else
					command.define("Dynamically Generated Command", "BaseId:" + baseId, cat);
			}
		}
	}

	@Override
	public void dispose() {
		// unregister events
		getSite().getPage().removePartListener(partlistener);
		// Listeners and handler activations are released before super.dispose so no callbacks
		// reach a disposed view.
		reportService.removeDeviceReportListener(reportServiceListener);
		deactivateHandlers();
		super.dispose();
	}

	protected void activateHandlers() {
		deactivateHandlers();
		for (Entry<String, Class<? extends AbstractHandler>> entry : baseCommandIdToHandlers.entrySet()) {
			String baseId = entry.getKey();
			String dynamicId = getDynamicCommandId(baseId);
			try {
				// Handlers are built through their no-argument constructor. If one cannot be
				// created, the error is logged and that command is left without a handler.
				IHandlerActivation activation = handlerService.activateHandler(dynamicId, entry.getValue().getDeclaredConstructor().newInstance());
				activationHandlers.add(activation);
			} catch (Exception e) {
				Logger.getInstance().logError("", e);
			}
		}
	}

	protected void deactivateHandlers() {
		for (IHandlerActivation ha : activationHandlers)
			handlerService.deactivateHandler(ha);
		// Clearing makes a repeated deactivation a no-op.
		activationHandlers.clear();
	}

	protected void buildContributionItems() {
		// Only base ids in contribItemAttributes get items here. The save and refresh drop-downs
		// below are built separately and are not put in dynamicIdToContribItem.
		for (String baseId : contribItemAttributes.keySet()) {
			String dynamicId = getDynamicCommandId(baseId);
			ContributionItemAttributes attribs = contribItemAttributes.get(baseId);
			ImageDescriptor icon = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.reports.ui", attribs.getImageDescPath());

			CommandContributionItemParameter param = new CommandContributionItemParameter(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), dynamicId + CONTRIB_ITEM_ID_SUFFIX, dynamicId, null, icon, // icon
					null, // disbaled icon
					null, // hover icon
					attribs.getText(), // label
					attribs.getMnemonic(), // mnemonic
					attribs.getText(), // tooltip
					attribs.getStyle(), // style
					null, // help context id
					false); // visible
			dynamicIdToContribItem.put(dynamicId, new CommandContributionItem(param));
		}

		// there is special consideration for the save button beacuse it is a
		// drop down containing a save and saveAs button -typical behavior
		{
			// Save and save-as share one command and one item id. Only the "saveas.id" parameter
			// tells save-as apart.
			ImageDescriptor icon = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.reports.ui", "resources/images/save_edit.png");
			String savetext = Messages.saveToolBtnText;
			DropDownMenuAction saveDropDownAction = new DropDownMenuAction(savetext, savetext, icon);

			String dynamicId = getDynamicCommandId(BASE_COMMAND_ID_SAVE);
			// base save contrib item
			CommandContributionItemParameter saveparam = new CommandContributionItemParameter(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), //
					dynamicId + CONTRIB_ITEM_ID_SUFFIX, dynamicId, //
					null, icon, // icon
					null, // disbaled icon
					null, // hover icon
					savetext, // label
					Messages.saveToolBtnMnumonic, // mnemonic
					savetext, // tooltip
					CommandContributionItem.STYLE_PUSH, // style
					null, // help context id
					false); // visible
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("saveas.id", "SAVEAS");
			dynamicId = getDynamicCommandId(BASE_COMMAND_ID_SAVE);
			CommandContributionItemParameter saveasparam = new CommandContributionItemParameter(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), //
					dynamicId + CONTRIB_ITEM_ID_SUFFIX, dynamicId, //
					params, icon, // icon
					null, // disabled icon
					null, // hover icon
					Messages.saveAsToolBtnText, // label
					Messages.saveAsToolBtnMnumonic, // mnemonic
					Messages.saveAsToolBtnText, // tooltip
					CommandContributionItem.STYLE_PUSH, // style
					null, // help context id
					false); // visible

			// save/saveas in drop down
			CommandContributionItem s1 = new CommandContributionItem(saveparam);
			CommandContributionItem s2 = new CommandContributionItem(saveasparam);
			saveDropDownAction.getMenuManager().add(s1);
			saveDropDownAction.getMenuManager().add(s2);

			// default action
			saveDropDownAction.setDefaultAction(new CommandAction(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), s1.getCommand().getId()));
			saveContrib = new ActionContributionItem(saveDropDownAction);
		}

		// there is special consideration for the refresh button beacuse it is a
		// drop down containing a simple and
		// delayed refresh.
		{
			ImageDescriptor icon = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.reports.ui", "resources/images/refresh.png");
			String refreshtext = Messages.OverView_toolbarRefresh;
			DropDownMenuAction refreshDropDownAction = new DropDownMenuAction(refreshtext, refreshtext, icon);

			// As with save, refresh and delayed refresh share one command, told apart only by the
			// "delayedRefresh.id" parameter.
			String refreshDynamicId = getDynamicCommandId(BASE_COMMAND_ID_REFRESH);
			// base contrib
			CommandContributionItemParameter refreshparam = new CommandContributionItemParameter(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), //
					refreshDynamicId + CONTRIB_ITEM_ID_SUFFIX, refreshDynamicId, //
					null, icon, // icon
					null, // disbaled icon
					null, // hover icon
					refreshtext, // label
					Messages.OverView_refreshMnemonic, // mnemonic
					refreshtext, // tooltip
					CommandContributionItem.STYLE_PUSH, // style
					null, // help context id
					false); // visible

			// delayed refresh item
			refreshtext = Messages.BaseReportView_RefreshInterval;
			HashMap<String, String> refreshParams = new HashMap<String, String>();
			refreshParams.put("delayedRefresh.id", "DELAYEDREFRESH");
			refreshDynamicId = getDynamicCommandId(BASE_COMMAND_ID_REFRESH);
			CommandContributionItemParameter delayedrefreshparam = new CommandContributionItemParameter(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), //
					refreshDynamicId + CONTRIB_ITEM_ID_SUFFIX, refreshDynamicId, //
					refreshParams, icon, // icon
					null, // disabled icon
					null, // hover icon
					refreshtext, // label
					Messages.BaseReportView_RefreshIntervalPnemonic, // mnemonic
					refreshtext, // tooltip
					CommandContributionItem.STYLE_PUSH, // style
					null, // help context id
					false); // visible

			// refresh/delayed refresh in drop down
			CommandContributionItem r1 = new CommandContributionItem(refreshparam);
			CommandContributionItem r2 = new CommandContributionItem(delayedrefreshparam);
			refreshDropDownAction.getMenuManager().add(r1);
			refreshDropDownAction.getMenuManager().add(r2);

			// default action
			refreshDropDownAction.setDefaultAction(new CommandAction(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), r1.getCommand().getId()));

			refreshContrib = new ActionContributionItem(refreshDropDownAction);
		}
	}

	/**
	 * Returns the contrib item based on what the base command is defined as in
	 * this class. This is useful for the listeners of this class to retrieve the
	 * needed class for proper updating of styles ( DropDown styled items for
	 * example)
	 * 
	 * @param baseId
	 * @return
	 */
	protected IContributionItem getContribItemFromBaseCommandId(String baseId) {
		// Prefix match on the dynamic id. Returns null when nothing matches, which includes the
		// save and refresh drop-downs unless their base ids are also in contribItemAttributes.
		for (Entry<String, ? extends IContributionItem> entry : dynamicIdToContribItem.entrySet()) {
			if (entry.getKey().startsWith(baseId))
				return entry.getValue();
		}
		return null;
	}

	/**
	 * Sets the report on this view. Special addtional functionality to the run of
	 * the report can happend by going through "runReport" but this call just
	 * sets the report property on this view.
	 * 
	 * @param reportentry
	 */
	public void setReport(ReportEntry reportentry) {
		this.reportEntry = reportentry;
	}

	/**
	 * Runs the report.
	 * 
	 * @param reportEntry
	 */
	public void runReport(ReportEntry reportEntry) {
		this.reportEntry = reportEntry;

		// set the part name to the report label
		setPartName(reportEntry.getLabel());

		// Running a report here only resets the stored data and the availability flag. Retrieval
		// happens elsewhere.
		clear();
	}

	/**
	 * Runs a report that has already been run on this view - this MIGHT be a
	 * different run time in which case it should clear its content.
	 * 
	 * @param reportEntry
	 */
	public void rerunReport(ReportEntry reportEntry) {
		runReport(reportEntry);
	}

	public void updatePartName(String partName) {
		setPartName(partName);
	}

	protected void clear() {
		isDataAvailable.set(false);
		sensorData.clear();
	}

	/**
	 * @return the sensorData
	 */
	public List<SensorData> getSensorData() {
		// The live list is returned, so clear() empties what callers already hold.
		return sensorData;
	}

	/**
	 * Example: two sensors with 100 and 250 time points give 350.
	 */
	protected int getTotalPoints() {
		int totalpts = 0;
		for (SensorData sd : sensorData)
			totalpts += sd.getTimes().length;
		return totalpts;
	}

	/**
	 * Requests data one sensor at a time and returns the accumulated results. It does not store
	 * them in sensorData. Sensor ids the sensor service does not know are skipped but still
	 * counted as one unit of work. Progress is indeterminate for a single sensor.
	 */
	protected List<SensorData> retrieveData(IProgressMonitor monitor, long starttime, long endtime) {
		final List<SensorData> retrievedData = new ArrayList<SensorData>();
		List<Sensor> selectedSensors = new ArrayList<Sensor>();
		Collection<String> sensorIds = getReport().getSensorIds();
		int totalSensorsSize = sensorIds.size();
		monitor.beginTask(Messages.retrievingReportData, (totalSensorsSize > 1) ? totalSensorsSize : IProgressMonitor.UNKNOWN);

		// Flags are reset per run. Truncation is then ORed in per sensor.
		retrieveSensorsCancelled.set(false);
		retrieveSensorDataTruncated.set(false);
		for (final String sensorId : sensorIds) {

			if (!monitor.isCanceled()) {

				// call requester against a single sensor
				final Sensor sensor = sensorService.getSensor(sensorId);
				if (sensor != null) {

					selectedSensors.add(sensor);

					retrievedData.addAll(retrieveDataAllInOne(selectedSensors, totalSensorsSize, starttime, endtime));

					// we need to check all the points to see if they are ALL NaN
					// pretty much all the points are NaN when alerts are off.
					boolean nonNaNData = false;
					// The scan covers everything retrieved so far. Once any sensor returned a
					// non-NaN value, data stays available for the rest of the run.
					for (SensorData sensorData : retrievedData) {
						double[] values = sensorData.getValues();
						for (int i = 0; i < values.length; i++) {
							double d = values[i];
							if (!Double.isNaN(d)) {
								nonNaNData = true;
								break;
							}
						}
						if (nonNaNData)
							break;
					}

					isDataAvailable.set((!retrievedData.isEmpty() && nonNaNData));
					lastRunTimeStamp.set(System.currentTimeMillis());

					// disable/enable the save button based on report results
					Display.getDefault().syncExec(new Runnable() {
						@Override
						public void run() {
							IEvaluationService service = (IEvaluationService) PlatformUI.getWorkbench().getService(IEvaluationService.class);
							service.requestEvaluation("com.obmenix.isxc.reports.ui.propertyTester.isSensorHistoryAvailable");
						}
					});
				}
			} else {
				// On cancel, all data gathered so far is dropped, an empty list is returned, and
				// the truncation flag is reset.
				retrieveSensorsCancelled.set(true);
				isDataAvailable.set(false);
				retrievedData.clear();
				retrieveSensorDataTruncated.set(false);
				break;
			}

			monitor.worked(1);
			selectedSensors.clear();
		}

		monitor.done();
		return retrievedData;
	}

	protected int getMaxAllowableDataPts() {
		// Each call makes a fresh request to the server.
		GetSensorDataMaxPointsRequester r = new GetSensorDataMaxPointsRequester(ServerConnectionData.getInstance().getHost());
		r.run();
		return r.getMaxPoints();
	}

	protected void checkForTooMany() {
		// warn the user when the data exceeds the server's maximum points
		final int max = getMaxAllowableDataPts();
		if (getTotalPoints() > max) {
			// asyncExec lets the calling thread continue while the warning is shown later on the
			// UI thread.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					MessageDialog.openWarning(getSite().getShell(), Messages.BaseReportView_maxPtsTitle, NLS.bind(Messages.BaseReportView_maxPtsMessage, String.valueOf(max)));
				}
			});
		}
	}

	protected List<SensorData> retrieveDataAllInOne(List<Sensor> selectedSensors, int totalSensorsSize, long starttime, long endtime) {
		List<SensorData> srds;
		try {
			// Example: one selected sensor out of 4 gives 25.0. Never reached with zero sensors,
			// because retrieveData's loop does not run then.
			double percentage = ((double) selectedSensors.size()) / totalSensorsSize * 100;
			GetSensorDataRequester allRequester = new GetSensorDataRequester(ServerConnectionData.getInstance().getHost(), getDevicesFromSensors(selectedSensors), // Devices
					selectedSensors, // Sensor Ids
					starttime, endtime, true, percentage);
			allRequester.setIncludeAlerts(true);
			allRequester.run();
			srds = allRequester.getSensorData();

			// it is certain that the server might truncate [send back only a
			// portion] of the data based on the number of points
			// in this case, we want to identify that we will be visually showing
			// only part of the requested data.
			if (!srds.isEmpty()) {
				// Only the first returned entry's truncation flag is read.
				boolean truncated = srds.get(0).isTruncated();
				boolean t = retrieveSensorDataTruncated.get();
				t |= truncated;
				retrieveSensorDataTruncated.set(t);
			}
		} catch (Exception e) {
			// A failed request yields an empty list so retrieval moves on to the next sensor.
			srds = new ArrayList<SensorData>();
			Logger.getInstance().logError("", e);
		}
		return srds;
	}

	@Override
	public ReportEntry getReport() {
		return reportEntry;
	}

	/**
	 * Derive devices from a set of sensors
	 * 
	 * @param selectedSensors
	 * @return
	 */
	protected Collection<Device> getDevicesFromSensors(Collection<Sensor> selectedSensors) {

		// A set, so several sensors on one device add that device only once. Sensors with an empty
		// device id are skipped.
		Set<Device> devices = new HashSet<Device>();
		for (Sensor sensor : selectedSensors) {

			String deviceId = sensorService.getDeviceId(sensor.getId());

			if (!deviceId.isEmpty())
				devices.add(deviceService.getDevice(deviceId));
		}

		return devices;
	}

	@Override
	public ReportPageObservable getPageObservable() {
		return pageObservable;
	}

	@Override
	public int promptToSaveOnClose() {
		return SWT.NO;
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		// Nothing is persisted here. Saving only clears the dirty state and restores the title
		// from the report label.
		setPartName(reportEntry.getLabel());
		isDirty = false;
		firePropertyChange(IEditorPart.PROP_DIRTY);
		firePropertyChange(IWorkbenchPart.PROP_TITLE);
	}

	// this implementation doesn't provide for this method.
	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isDirty() {
		return isDirty;
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public boolean isSaveOnCloseNeeded() {
		return false;
	}

	/**
	 * Only the dirty state is signalled here. The title is refreshed on save.
	 */
	public void setDirty() {
		isDirty = true;
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}

}
