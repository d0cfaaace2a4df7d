/*
 * Static helpers that build and describe sensor graph reports. getGraphInfo expands the first
 * selected device group into a device map, adding each Bot's children, then fetches sensors of one
 * type and packs them into a GraphInfo with a new ReportEntry. Other helpers filter sensors by
 * type, build display text for selections and sensor types, and make report ids and unique labels.
 * Further helpers turn sensor data into capped, cancellable lists of history points and resolve a
 * report's start and end times against the server clock. Most of them look up services from the
 * workbench, so they need a running workbench.
 */
package com.obmenix.isxc.reports.ui.views.helpers;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.device.ui.views.labelproviders.LabelLabelProvider;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.reports.model.IDeviceReportsService;
import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.composites.ChooseSensorReportCriteriaComposite;
import com.obmenix.isxc.reports.ui.labelproviders.DeviceGroupLabelProvider;
import com.obmenix.isxc.reports.ui.views.BaseReportView;
import com.obmenix.isxc.sensors.model.sensors.IDeviceSensorService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter.Filter;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter.GenericFilter;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter.IFilter;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorData;
import com.obmenix.varlib.model.sensors.SensorHistory;
import com.obmenix.varlib.model.sensors.SensorType;
import com.obmenix.varlib.model.sensors.SensorValueCalculator;
import com.ibm.icu.text.MessageFormat;
import com.netbotz.model.common.PersistentUtils;
import com.netbotz.model.report.ReportDate;
import com.netbotz.model.report.ReportDate.RelativeDate;
import com.netbotz.model.report.ReportEntry;
import com.netbotz.model.report.ReportFilter;
import com.netbotz.model.report.ReportType;
import com.netbotz.model.report.impl.SensorReportDataHelperImpl;
import com.netbotz.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.commands.Command;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * Utility class to help with charts for views
 *
 */
public class ChartHelper {
	/**
	 * Sensor id suffix for sensors handled apart from their type: filterSensors holds them back,
	 * getHackedClasspath and getSensorTypeString map them to OTHER_NUMERIC, and
	 * isSensorTypeSupported sets them aside for temperature.
	 */
	public static final String BATT_TEMP_FILTER = "BATT_TEMP";

	/**
	 * Blocks instantiation, including by subclasses calling super, since every member is static.
	 */
	protected ChartHelper() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Only the first selected element is used, and it must be a DeviceGroup or the casts fail.
	 */
	public static GraphInfo getGraphInfo(final StructuredSelection select,
			final String classpath, final String label,
			final String filter,
			final IDeviceService deviceService,
			final ReportFilter reportFilter,
			final ReportDate reportDate) {
		final Map<String, Sensor> sensors = new HashMap<>();
		final Map<String, Device> deviceList = new HashMap<>();

		getDevicesFromGroup(deviceList, deviceService, select);

		final SensorType sensorType = new SensorType(classpath, label, 0);
		final List<SensorType> typeList = new ArrayList<>(1);
		typeList.add(sensorType);
		final IDeviceSensorService sensorService = (IDeviceSensorService) PlatformUI.getWorkbench()
				.getService(IDeviceSensorService.class);

		// Sensors of the one requested type across every collected device, Bot children included.
		final Collection<Sensor> typeSensors = sensorService.getSensors(deviceList.values(), typeList);
		final List<String> chosenSensors = new ArrayList<>();
		int count = 0;
		if (typeSensors != null) {
			for (final Sensor sensor : typeSensors) {
				// A sensor id already in the map is skipped, so each sensor is stored once.
				if (sensors.get(sensor.getId()) == null) {
					// A null filter keeps every sensor. Otherwise ids ending with the filter are
					// dropped; for example, filter BATT_TEMP drops a sensor whose id ends in
					// BATT_TEMP.
					if (filter == null || (filter != null && !sensor.getId().endsWith(filter))) {
						sensors.put(sensor.getId(), sensor);

						// Every matching sensor goes into the map, but only the first
						// MAX_ELEMENTS_CHECKED ids are preselected in the report entry; count
						// keeps rising past that cap.
						if (count < ChooseSensorReportCriteriaComposite.MAX_ELEMENTS_CHECKED) {
							chosenSensors.add(sensor.getId());
						}
						count++;
					}
				}
			}
		}

		final GraphInfo info = new GraphInfo();
		info.setDeviceGroup((DeviceGroup) select.getFirstElement());
		final ReportEntry entry = new ReportEntry();
		// Without a given date the report covers the last day.
		if (reportDate != null) {
			entry.setReportDate(reportDate);
		} else {
			entry.setReportDate(new ReportDate(RelativeDate.LASTDAY));
		}
		entry.setSensorIds(chosenSensors);
		entry.setReportFilter(reportFilter);
		info.setReportEntry(entry);
		info.setSensors(sensors);
		info.setDevices(deviceList);
		info.setSensorFilter(filter);
		info.setSensorType(sensorType);
		return info;
	}

	/**
	 * Any other selected groups are ignored.
	 */
	protected static void getDevicesFromGroup(final Map<String, Device> deviceList,
			final IDeviceService deviceService,
			final StructuredSelection select) {
		final DeviceGroup group = (DeviceGroup) select.getFirstElement();
		final List<DeviceGroup> groups = new ArrayList<>(1);
		groups.add(group);
		final Collection<Device> deviceListFromGroup = deviceService.getDeviceListFromGroup(groups);
		populateDeviceList(deviceList, deviceListFromGroup.iterator(), deviceService);
	}

	/**
	 * Add devices to device list that do not exist yet by their id
	 */
	protected static void populateDeviceList(final Map<String, Device> deviceList, final Iterator iterator,
			final IDeviceService deviceService) {
		// An id already present keeps its first device. A Bot also adds each of its children, so a
		// child reached both directly and through its Bot is stored once.
		while (iterator.hasNext()) {
			final Device device = (Device) iterator.next();
			if (device instanceof Bot) {
				if (deviceList.get(device.getId()) == null) {
					deviceList.put(device.getId(), device);
				}
				final List<Device> children = deviceService.getChildren((Bot) device);
				for (final Device child : children) {
					if (deviceList.get(child.getId()) == null) {
						deviceList.put(child.getId(), child);
					}
				}
			} else {
				if (deviceList.get(device.getId()) == null) {
					deviceList.put(device.getId(), device);
				}
			}
		}

	}

	/**
	 * All Filter constants followed by all GenericFilter constants. getSensorTypeString compares
	 * against the size of this list to decide that every type was chosen.
	 */
	public static List<IFilter> getApprovedSensorTypes() {
		final List<IFilter> returnList = new ArrayList<>();
		for (final Filter filter : Filter.values()) {
			returnList.add(filter);
		}
		for (final GenericFilter filter : GenericFilter.values()) {
			returnList.add(filter);
		}
		return returnList;
	}

	public static List<String> getApprovedSensorTypeClasspaths() {
		final List<IFilter> approved = getApprovedSensorTypes();
		final List<String> classpaths = new ArrayList<>(approved.size());
		for (final IFilter filter : approved) {
			classpaths.add(filter.getClassPath());
		}
		return classpaths;
	}

	/**
	 * BATT_TEMP sensors are removed from the caller's own collection through its iterator, so the
	 * input must be modifiable and no longer holds them after the call.
	 */
	public static Collection<Sensor> filterSensors(final Collection<Sensor> unfilteredSensors,
			final Collection<IFilter> sensorTypes) {
		final Collection<Sensor> filtered = new ArrayList<>();

		// Remove all sensors that should be hack filtered
		final Collection<Sensor> special = new ArrayList<>();
		final Iterator<Sensor> iterator = unfilteredSensors.iterator();
		while (iterator.hasNext()) {
			final Sensor s = iterator.next();
			if (s.getId().endsWith(BATT_TEMP_FILTER)) {
				special.add(s);
				iterator.remove();
			}
		}

		// Each remaining sensor is kept when its computed type filter is one of the requested
		// ones.
		for (final Sensor sensor : unfilteredSensors) {
			final IFilter typefilter = SensorTypeFilter.getFilter(sensor);
			if (sensorTypes.contains(typefilter)) {
				filtered.add(sensor);
			}
		}

		// BATT_TEMP sensors are only included when OTHER_NUMERIC is selected
		filtered.addAll(hackFilterSensors(special, sensorTypes));

		return filtered;
	}

	/**
	 * All or nothing: returns every given sensor when OTHER_NUMERIC is requested, and an empty
	 * list otherwise.
	 */
	public static Collection<Sensor> hackFilterSensors(final Collection<Sensor> sensors,
			final Collection<IFilter> sensorTypes) {
		final Collection<Sensor> hacked = new ArrayList<>();
		if (sensorTypes.contains(SensorTypeFilter.GenericFilter.OTHER_NUMERIC)) {
			hacked.addAll(sensors);
		}
		return hacked;

	}

	/**
	 * For example, a sensor whose id ends in BATT_TEMP gets the OTHER_NUMERIC classpath instead of
	 * its own.
	 */
	public static String getHackedClasspath(final Sensor sensor) {
		String hackedClasspath = sensor.getClassPath();
		if (sensor.getId().endsWith(BATT_TEMP_FILTER)) {
			hackedClasspath = GenericFilter.OTHER_NUMERIC.getClassPath();
		}
		return hackedClasspath;
	}

	/**
	 * A set, so filters that share a classpath add it only once.
	 */
	public static Collection<String> getClasspathsFromSensorTypeFilters(final Collection<IFilter> typeFilters) {
		final Collection<String> classpaths = new HashSet<>();
		for (final IFilter iFilter : typeFilters) {
			classpaths.add(iFilter.getClassPath());
		}
		return classpaths;
	}

	/**
	 * Repeated filters collapse because the result is a set.
	 */
	public static Collection<IFilter> getSensorTypeFiltersFromClasspaths(final Collection<String> classpaths) {
		final ISensorService sensorService = (ISensorService) PlatformUI.getWorkbench().getService(
				ISensorService.class);
		final Set<IFilter> types = new HashSet<>();
		for (final String classpath : classpaths) {
			types.add(sensorService.getSensorTypeFilterFromClasspath(classpath));
		}
		return types;
	}

	/**
	 * Builds a comma-separated summary of the selection, groups first and then devices. Either
	 * list is replaced by a single message when more than three entries remain after pruning.
	 */
	public static String getTextForGroupsAndDevices(
			final Collection<Device> selectedDevices,
			final Collection<DeviceGroup> selectGroups) {

		final StringBuilder sb = new StringBuilder();

		final IDeviceService deviceService = (IDeviceService) PlatformUI.getWorkbench().getService(
				IDeviceService.class);

		final IDeviceGroupService deviceGroupService = (IDeviceGroupService) PlatformUI.getWorkbench().getService(
				IDeviceGroupService.class);

		// Remove all child selected device groups, and selected devices. All selected devices are already included in their parent group selections
		final Collection<DeviceGroup> deviceGroupToKeep = new ArrayList();
		final Collection<Device> devicesToKeep = new ArrayList();
		deviceGroupToKeep.addAll(selectGroups);
		devicesToKeep.addAll(selectedDevices);
		// For every selected device Group, remove all selected children, as they are already included above
 		for (final DeviceGroup group : selectGroups) {
 			// Child groups and devices already covered by this selected group are dropped, so the
 			// text names only top-level selections.
 			final List<DeviceGroup> groupsToRemove = deviceGroupService.getChildGroups(group);
			deviceGroupToKeep.removeAll(groupsToRemove);
			final Collection<Device> devicesToRemove = deviceService.getDeviceListFromGroup(group);
			devicesToKeep.removeAll(devicesToRemove);
 		}

 		// Remove all devices that are children of selected devices
 		final Collection<Device> devicesToRemove = new ArrayList<>();
 		// A Bot's children are dropped only when every one of them is selected too. For example,
 		// Bot B with children C1 and C2 all selected leaves just B; with only C1 selected, C1
 		// stays.
 		for (final Device device : devicesToKeep) {
 			if (device instanceof Bot) {
 				final List<Device> children = deviceService.getChildren((Bot) device);
 				if (devicesToKeep.containsAll(children)) {
 					devicesToRemove.addAll(children);
 				}
 			}
 		}
 		devicesToKeep.removeAll(devicesToRemove);


		final DeviceGroupLabelProvider dglp = new DeviceGroupLabelProvider();
		final LabelLabelProvider devlp = new LabelLabelProvider();

		// More than three groups collapse into one message.
		if (deviceGroupToKeep.size() > 3) {
			sb.append(Messages.ChartHelper_MultipleDeviceGroups);
			sb.append(",");
		} else if (!deviceGroupToKeep.isEmpty())  {
			for (final DeviceGroup deviceGroup : deviceGroupToKeep) {
				sb.append(dglp.getText(deviceGroup));
				sb.append(",");
			}
		}
		// When no devices follow, the trailing comma after the groups is removed: groups A and B
		// give "A,B," which becomes "A,B". When devices follow, that comma stays as their
		// separator.
		if (sb.length() > 1) {
			if (devicesToKeep.isEmpty()) {
				sb.deleteCharAt(sb.length()-1);
			}
		}

		// For example, groups "A,B," plus devices D1 and D2 give "A,B,D1,D2,", and the last comma
		// is then removed. The many-devices message is appended with no comma after it.
		if (devicesToKeep.size() > 3) {
			sb.append(Messages.ChooseDeviceReportSensorsComposite_DeviceDeviceGroupTextFieldMulitpleDevices);
		} else if (!devicesToKeep.isEmpty()) {
			for (final Device device : devicesToKeep) {
				sb.append(devlp.getText(device));
				sb.append(",");
			}
			if (sb.length() > 1) {
				sb.deleteCharAt(sb.length()-1);
			}
		}
		return sb.toString();
	}

	/**
	 * Prefers the type classpaths stored on the entry. Otherwise it derives a type from each
	 * sensor id, counting BATT_TEMP ids as OTHER_NUMERIC and skipping ids with no filter; this
	 * path needs non-null sensor ids.
	 */
	public static String getSensorTypeString(final ReportEntry re) {
		final ISensorService sensorService = (ISensorService) PlatformUI.getWorkbench().getService(ISensorService.class);
		Collection<IFilter> types = new HashSet<>();
		final Set<String> sensorTypeClasspaths = re.getSensorTypes();
		if (sensorTypeClasspaths != null && !sensorTypeClasspaths.isEmpty()) {
			types.addAll(getSensorTypeFiltersFromClasspaths(sensorTypeClasspaths));
		} else {
			// if there are no sensor types, get them from all sensors
			for (final String sensorId : re.getSensorIds()) {
				IFilter sensorTypeFilter = sensorService.getSensorTypeFilter(sensorId);
				// Map BATT_TEMP sensors to OTHER_NUMERIC
				if (sensorId.endsWith(BATT_TEMP_FILTER)) {
					sensorTypeFilter = SensorTypeFilter.GenericFilter.OTHER_NUMERIC;
				}
				if (sensorTypeFilter != null) {
					types.add(sensorTypeFilter);
				}
			}
		}
		return getSensorTypeString(types);
	}

	/**
	 * Only the counts are compared. For example, labels Temp and Humidity first build "Temp,
	 * Humidity, ", and deleting the character at length-2 removes the final comma, leaving "Temp,
	 * Humidity " with a trailing space. An empty collection yields "".
	 */
	public static String getSensorTypeString(final Collection<IFilter> types) {
		final StringBuilder sb = new StringBuilder();

		if (types.size() == getApprovedSensorTypes().size()) {
			sb.append(Messages.ChartHelper_AllSensorTypes);
		} else {
			for (final IFilter sensortype : types) {
				sb.append(sensortype.getLabel());
				sb.append(", ");
			}
			if (sb.length() > 1) {
				sb.deleteCharAt(sb.length()-2);
			}
		}
		return sb.toString();
	}

	/**
	 * Makes a graph-type entry with a fresh id; the report type is stored in its internal settings
	 * under reporttypekey.
	 */
	public static ReportEntry newReportEntry() {
		final String id = getNewReportEntryId();
		final ReportEntry re = new ReportEntry();
		re.setId(id);

		final Map<String, String> map = new HashMap<>();
		map.put("reporttypekey", ReportType.GRAPH.toString());
		re.setInternalSettings(map);

		return re;
	}

	public static String getNewReportEntryId() {
		return PersistentUtils.createId("nbReportEntry_");
	}

	/**
	 * Checks the saved reports plus the report held by each open overview, raw data or summary
	 * data view. Matching uses String.equals, so it is exact and case-sensitive.
	 */
	public static boolean isUniqueReportLabel(final String label) {
		boolean unique = true;
		final IDeviceReportsService reportService = (IDeviceReportsService) PlatformUI.getWorkbench().getService(IDeviceReportsService.class);
		final Collection<ReportEntry> reports = reportService.getDeviceReports();
		final Collection<ReportEntry> allReports = new HashSet<>();

		allReports.addAll(reports);
		// Needs an active workbench window and page, since both are dereferenced.
		for (final IViewReference viewReference : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getViewReferences()) {
			if (viewReference.getId().equals("com.obmenix.isxc.reports.ui.views.overview") ||
					viewReference.getId().equals("com.obmenix.isxc.reports.ui.views.rawdataview") ||
					viewReference.getId().equals("com.obmenix.isxc.reports.ui.views.summarydataview")) {
				final BaseReportView reportView = ((BaseReportView) viewReference.getPart(false));
				// A view whose part is not created yet has no report to compare.
				if (reportView != null) {
					allReports.add(reportView.getReport());
				}
			}
		}

		for (final ReportEntry reportEntry : allReports) {
			if (reportEntry.getLabel().equals(label)) {
				unique = false;
				break;
			}
		}
		return unique;
	}


	/**
	 * Tries the label, then label(1), label(2) and so on until no report uses it. For example,
	 * with "Temp" and "Temp(1)" taken, the loop tests Temp, then Temp(1), and returns "Temp(2)".
	 */
	public static String getUniqueReportLabel(final String label) {
		String uniqueLabel = label;
		boolean notunique = true;
		int newReportCounter = 0;
		while (notunique) {
			if (newReportCounter > 0) {
				uniqueLabel = label+"("+newReportCounter+")";
			}
			newReportCounter++;
			notunique = !isUniqueReportLabel(uniqueLabel);
		}
		return uniqueLabel;
	}

	/**
	 * Data whose sensor id the service cannot resolve is skipped, so the result can be shorter
	 * than the input.
	 */
	public static List<SensorHistory> getSensorHistory(final List<SensorData> sensorData,
			final SensorValueCalculator sensorValueCalc) {
		final List<SensorHistory> histories = new ArrayList<>();
		final SensorReportDataHelperImpl impl = new SensorReportDataHelperImpl(sensorValueCalc, null, false);
		final ISensorService sensorService = (ISensorService) PlatformUI.getWorkbench().getService(ISensorService.class);

		for (final SensorData srd : sensorData) {
			final Sensor sensor = sensorService.getSensor(srd.getSensorId());
			if (sensor != null) {
				final SensorHistory tableData = impl.generateSensorHistory(sensor, srd);
				histories.add(tableData);
			}
		}
		return histories;
	}

	/**
	 * Flattens histories into data points, capped at numberOfPoints in total. It returns the
	 * points together with the pair (limitReached, canceled).
	 */
	public static Pair<List<HistoryDataPoint>, Pair<Boolean, Boolean>> getSensorHistoryData(
			final List<SensorHistory> sensorHistory,
			final int numberOfPoints,
			final SensorValueCalculator sensorValueCalc,
			final IProgressMonitor monitor) {
		final IDeviceService deviceService = (IDeviceService) PlatformUI.getWorkbench().getService(IDeviceService.class);
		final ISensorService sensorService = (ISensorService) PlatformUI.getWorkbench().getService(ISensorService.class);

		final List<HistoryDataPoint> historySet = new ArrayList<>();
		boolean limitReached = false;
		boolean canceled = false;
		for (final SensorHistory sh : sensorHistory) {
			if (sh != null) {
				for (int i = 0; i < sh.size(); i++) {
					// On cancel the collected points are cleared. The break leaves only the inner
					// loop, but each later non-empty history meets the same check first, so the
					// result stays empty with canceled true.
					if (monitor.isCanceled()) {
						canceled = true;
						historySet.clear();
						break;
					}
					// For example, with a cap of 100, history A with 80 points and history B with
					// 50, all of A and the first 20 of B are taken. Any later history stops at its
					// first point.
					if (historySet.size() >= numberOfPoints) {
						limitReached = true;
						break;
					}
					final Sensor sensor = sensorService.getSensor(sh.getSensorId());
					final HistoryDataPoint dp = new HistoryDataPoint(
							deviceService.getDevice(sh.getDeviceId()),
							sensor,
							sh.getSensorValue(sensor, i),
							sh.getCalculatedSensorValue(sensor, i, sensorValueCalc, null),
							new Date(sh.getTime(i)));
					historySet.add(dp);
				}
			}
			// One unit of work per history, including null histories and ones cut short.
			monitor.worked(1);
		}
		return new Pair<>(historySet, new Pair<>(limitReached, canceled));
	}

	/**
	 * Gets the real start and end time of the report, given the current server
	 * time.
	 * @param reportEntry the report to get the start/end time for.
	 * @param startTime if given, the time as a linux timestamp. Otherwise, the time will be obtained from the server.
	 * @return the linux timestamp of the start and end date of the report.
	 */
	public static Pair<Long, Long> getRealStartEndTime(final ReportEntry reportEntry, final Long startTime)
	{
		Long date;
		if (startTime != null)
		{
   		    date = startTime;
		}  else {
			date = getRealServerTime();
		}
		final Long start;
		final Long end;
		// The date is null only when the server command returns null; the entry then computes its
		// times without a reference time.
		if (date == null)
		{
			start = reportEntry.getStartTime();
			end = reportEntry.getEndTime();
		}
		else
		{
			start = reportEntry.getStartTime(date);
			end = reportEntry.getEndTime(date);
		}
		return new Pair<>(start, end);
	}

	public static Long getRealServerTime()
	{
		final ICommandService commandService = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
		final Command command = commandService.getCommand("com.obmenix.isxc.settings.model.getservertimecommand"); //$NON-NLS-1$
		// The local clock is the fallback kept when the command throws, while a null result from
		// the command replaces it.
		final Long[] date = { System.currentTimeMillis() };
		// Run on the UI thread, as the callers' fetch threads must not change the workbench's
		// list of the contexts of executing commands.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				try
				{
					date[0] = (Long) ((IHandlerService) PlatformUI.getWorkbench().getService(IHandlerService.class)).executeCommand(command.getId(), null);
				}
				catch (final Exception e)
				{
					Logger.getInstance().logError("", e); //$NON-NLS-1$
				}
			}
		});
		return date[0];
	}

	/**
	 * Formats the number through a localized message pattern.
	 */
	public static String getNumbersAsWords(final int number) {
		return MessageFormat.format(Messages.BaseSensorDataDialog_NumbersAsWords, number);
	}

	/**
	 * Only temperature gets extra work: the devices are narrowed to those owning a temperature
	 * sensor not ending in BATT_TEMP before the service is asked.
	 */
	public static boolean isSensorTypeSupported(final Collection<Device> devices, final String classpath) {
		boolean retValue = true;
		final ISensorService sensorService = (ISensorService) PlatformUI.getWorkbench().getService(ISensorService.class);
		final IDeviceService deviceService = (IDeviceService) PlatformUI.getWorkbench().getService(IDeviceService.class);

		if (classpath.equals(SensorTypeFilter.Filter.TEMPERATURE.getClassPath())) {
			final Collection<String> deviceIds = new ArrayList<>();
			for (final Device device : devices) {
				deviceIds.add(device.getId());
			}

			final Collection<Device> filteredDevices = new HashSet<>();
			final Collection<String> battTempSensorIds = new ArrayList<>();
			// BATT_TEMP ids are removed from this returned collection through its iterator, so it
			// must be modifiable.
			final Collection<String> sensorIds = sensorService.getSensorIds(deviceIds, classpath, true);
			final Iterator<String> iterator = sensorIds.iterator();
			while (iterator.hasNext()) {
				final String sId = iterator.next();
				if (sId.endsWith(BATT_TEMP_FILTER)) {
					battTempSensorIds.add(sId);
					iterator.remove();
				} else {
					final String dId = sensorService.getDeviceId(sId);
					final Device d = deviceService.getDevice(dId);
					filteredDevices.add(d);
				}
			}

			if (!battTempSensorIds.isEmpty()) {
				if (classpath.equals(SensorTypeFilter.GenericFilter.OTHER_NUMERIC.getClassPath())) {
					retValue = true;
				} else {
					retValue = sensorService.isSensorTypeSupported(filteredDevices, classpath);
				}
			} else {
				retValue = sensorService.isSensorTypeSupported(filteredDevices, classpath);
			}
		} else {
			retValue = sensorService.isSensorTypeSupported(devices, classpath);
		}

		return retValue;
	}

}
