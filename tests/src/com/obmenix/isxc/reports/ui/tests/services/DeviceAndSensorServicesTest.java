/*
 * Queries the device, group, sensor, unit, property and time-zone services of the running
 * workbench and checks their answers against fixed fixture ids such as t-pod1 and g-lab. Most
 * assertions compare ordered id lists built by ids() or sensorIds(), so the order a service
 * returns is checked as well as membership, except where a Set is used. No service data is created
 * or deleted; the only change is filterIds editing a local collection.
 */
package com.obmenix.isxc.reports.ui.tests.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.obmenix.isxc.device.model.device.IDeviceHelperService;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.device.ISeverityHelperService;
import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.reports.ui.contentProviders.DeviceGroupBotContentProvider;
import com.obmenix.isxc.reports.ui.views.helpers.ChartHelper;
import com.obmenix.isxc.sensors.model.sensors.IDeviceSensorService;
import com.obmenix.isxc.sensors.model.sensors.ISensorHelperService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter.Filter;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter.GenericFilter;
import com.obmenix.isxc.settings.model.server.ICentralServerService;
import com.obmenix.isxc.settings.model.timesettings.TimeZoneConfig;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.devices.Severity;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/**
 * Devices, groups and sensors as the server stand-in holds them (tests/data/test-data.txt), and the
 * queries the report jobs rest on.
 */
class DeviceAndSensorServicesTest {
	/**
	 * Fetched from the workbench's services, so these tests need a running workbench.
	 */
	private final IDeviceService devices = PlatformUI.getWorkbench().getService(IDeviceService.class);
	private final IDeviceGroupService groups = PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
	private final ISensorService sensors = PlatformUI.getWorkbench().getService(ISensorService.class);

	private static List<String> ids(Collection<?> elements) {
		List<String> ids = new ArrayList<String>();
		for (Object element : elements) {
			// Elements must be Device or DeviceGroup; anything else, null included, fails the cast
			// or the call.
			ids.add(element instanceof Device ? ((Device) element).getId() : ((DeviceGroup) element).getId());
		}
		return ids;
	}

	@Test
	void devicesAndGroupsFormTheirHierarchy() {
		DeviceGroup root = groups.getRoot();
		assertTrue(groups.isRoot(root));
		assertEquals("All Devices", groups.getRootLabel()); //$NON-NLS-1$
		// the root holds every device but the server
		assertEquals(List.of("t-bot1", "t-pod1", "t-ups", "t-bot2", "t-pod2", "t-bot3"), ids(devices.getDeviceListFromGroup(root))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		DeviceGroup lab = groups.getGroup("g-lab"); //$NON-NLS-1$
		assertEquals(List.of("g-door"), ids(groups.getChildGroups(lab))); //$NON-NLS-1$
		// Lab's list takes in t-pod2 from its child group g-door, so a group's devices include
		// those of its subgroups.
		assertEquals(List.of("t-bot1", "t-pod1", "t-ups", "t-pod2"), ids(devices.getDeviceListFromGroup(lab))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// The chain runs from the group itself up to the root.
		assertEquals(List.of("g-door", "g-lab", "g-root"), ids(groups.getParentGroupChain(groups.getGroup("g-door")))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// Group ids map to the ids of their devices; compared as sets, since order is not checked
		// here.
		assertEquals(Set.of("t-pod2"), new HashSet<String>(devices.getDeviceIdsFromGroupIds(Set.of("g-door")))); //$NON-NLS-1$ //$NON-NLS-2$

		Bot bot = (Bot) devices.getDevice("t-bot1"); //$NON-NLS-1$
		assertEquals(List.of("t-pod1", "t-ups"), ids(devices.getChildren(bot))); //$NON-NLS-1$ //$NON-NLS-2$
		// A device below a bot has that bot as parent bot, and a bot's own parent bot is the
		// server.
		assertSame(bot, devices.getParentBot(devices.getDevice("t-ups"))); //$NON-NLS-1$
		assertSame(devices.getServer(), devices.getParentBot(bot));
		assertTrue(((Bot) devices.getServer()).isServer());
		// a pod is in its bot's groups; a device in no group is in the root
		assertEquals(List.of("g-lab"), ids(groups.getAllUniqueGroupsContainingDevice(devices.getDevice("t-ups"), bot))); //$NON-NLS-1$ //$NON-NLS-2$
		Device spare = devices.getDevice("t-bot3"); //$NON-NLS-1$
		assertEquals(List.of("g-root"), ids(groups.getAllUniqueGroupsContainingDevice(spare, devices.getParentBot(spare)))); //$NON-NLS-1$

		IDeviceHelperService helper = PlatformUI.getWorkbench().getService(IDeviceHelperService.class);
		// The label is that of t-pod1's bot.
		assertEquals("Lab Appliance 1", helper.getParentLabel(devices.getParentBot(devices.getDevice("t-pod1")), devices)); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("UPS", helper.getType(devices.getDevice("t-ups"))); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("Store room", helper.getLocation(spare)); //$NON-NLS-1$
	}

	@Test
	void theDeviceTreeFindsTheParentsOfDevices() {
		DeviceGroupBotContentProvider tree = new DeviceGroupBotContentProvider();
		// A pod's parent in the tree is its bot, and a bot's parent is its group: g-lab for
		// t-bot1, g-root for the ungrouped t-bot3.
		assertSame(devices.getDevice("t-bot1"), tree.getParent(devices.getDevice("t-pod1"))); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(List.of("g-lab", "g-root"), ids(List.of(tree.getParent(devices.getDevice("t-bot1")), tree.getParent(devices.getDevice("t-bot3"))))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// a device plugged into a pod, not a bot, has no parent in the tree
		Device probe = new Device("t-probe", "Probe", "t-pod1", "Probe", "bot1.example.net", "PR-1", "Lab bench 1", false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
		assertNull(tree.getParent(probe));
	}

	@Test
	void theDevicesOfASelection() {
		StructuredSelection selection = new StructuredSelection(new Object[] { groups.getGroup("g-door"), devices.getDevice("t-bot1"), "text" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// With false, the group expands to its device t-pod2 and the bot to itself plus its
		// children t-pod1 and t-ups; the string is ignored.
		assertEquals(List.of("t-pod2", "t-bot1", "t-pod1", "t-ups"), ids(devices.getDeviceListFromCurrentSelection(selection, false))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// With true, only the bot selected directly remains: the group and the bot's children drop
		// out.
		assertEquals(List.of("t-bot1"), ids(devices.getDeviceListFromCurrentSelection(selection, true))); //$NON-NLS-1$
		assertTrue(devices.getDeviceListFromCurrentSelection(StructuredSelection.EMPTY, false).isEmpty());
		// getDevices keeps the order of the ids asked for and gives null where an id is unknown.
		List<Device> found = new ArrayList<Device>(devices.getDevices(List.of("t-pod1", "unknown"))); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("t-pod1", found.get(0).getId()); //$NON-NLS-1$
		assertNull(found.get(1));
	}

	@Test
	void sensorsByTypeWithBatteryTemperaturesApart() {
		// The temperature class path also matches the UPS's battery temperature.
		Collection<String> temperatures = sensors.getSensorIds(List.of("t-pod1", "t-ups"), Filter.TEMPERATURE.getClassPath(), true); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(Set.of("t-temp", "t-upsBATT_TEMP"), new HashSet<String>(temperatures)); //$NON-NLS-1$ //$NON-NLS-2$
		// filterIds edits the given collection in place, removing t-upsBATT_TEMP.
		sensors.filterIds(ChartHelper.BATT_TEMP_FILTER, temperatures);
		assertEquals(List.of("t-temp"), new ArrayList<String>(temperatures)); //$NON-NLS-1$
		// The battery temperature is classed as other numeric.
		assertEquals(List.of("t-upsBATT_TEMP"), new ArrayList<String>(sensors.getSensorIds("t-ups", GenericFilter.OTHER_NUMERIC.getClassPath(), true))); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(List.of("t-door"), new ArrayList<String>(sensors.getSensorIds("t-pod2", Filter.DOOR.getClassPath(), true))); //$NON-NLS-1$ //$NON-NLS-2$
		// All of t-pod1's sensors, in order.
		assertEquals(List.of("t-temp", "t-hum", "t-air"), new ArrayList<String>(sensors.getSensorIds("t-pod1", true))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		// a device with only a battery temperature does not offer temperature graphs
		List<Device> ups = List.of(devices.getDevice("t-ups")); //$NON-NLS-1$
		// With only a battery temperature, the service and ChartHelper agree that temperature is
		// not supported, while other numeric is.
		assertFalse(sensors.isSensorTypeSupported(ups, Filter.TEMPERATURE.getClassPath()));
		assertFalse(ChartHelper.isSensorTypeSupported(ups, Filter.TEMPERATURE.getClassPath()));
		assertTrue(sensors.isSensorTypeSupported(ups, GenericFilter.OTHER_NUMERIC.getClassPath()));
		assertTrue(ChartHelper.isSensorTypeSupported(List.of(devices.getDevice("t-pod1")), Filter.TEMPERATURE.getClassPath())); //$NON-NLS-1$

		assertSame(Filter.DOOR, sensors.getSensorTypeFilter("t-door")); //$NON-NLS-1$
		assertSame(GenericFilter.OTHER_NUMERIC, sensors.getSensorTypeFilter("t-upsBATT_TEMP")); //$NON-NLS-1$
		assertEquals("t-pod1", sensors.getDeviceId("t-temp")); //$NON-NLS-1$ //$NON-NLS-2$
		// An unknown sensor gives an empty device id rather than null, but getSensor gives null.
		assertEquals("", sensors.getDeviceId("unknown")); //$NON-NLS-1$ //$NON-NLS-2$
		assertNull(sensors.getSensor("unknown")); //$NON-NLS-1$
		assertTrue(sensors.isLoaded());

		IDeviceSensorService deviceSensors = PlatformUI.getWorkbench().getService(IDeviceSensorService.class);
		List<Device> pod = List.of(devices.getDevice("t-pod1")); //$NON-NLS-1$
		List<SensorType> humidity = List.of(new SensorType(Filter.HUMIDITY.getClassPath(), "Humidity", 0)); //$NON-NLS-1$
		assertEquals(List.of("t-hum"), sensorIds(deviceSensors.getSensors(pod, humidity))); //$NON-NLS-1$
		// Restricted to the given ids and to the pod's sensors: t-door belongs to t-pod2, so only
		// t-temp remains.
		assertEquals(List.of("t-temp"), sensorIds(deviceSensors.getSensors(pod, List.of("t-temp", "t-door"), true))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private static List<String> sensorIds(Collection<Sensor> sensors) {
		return sensors.stream().map(Sensor::getId).toList();
	}

	@Test
	void unitsValuesAndStatus() {
		IUnitsService units = PlatformUI.getWorkbench().getService(IUnitsService.class);
		// t-temp and the battery temperature share units; t-volt does not.
		assertTrue(sensors.areSameUnits(List.of("t-temp", "t-upsBATT_TEMP"))); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(sensors.areSameUnits(List.of("t-temp", "t-volt"))); //$NON-NLS-1$ //$NON-NLS-2$
		// A door sensor counts as a state sensor and a temperature does not.
		assertTrue(sensors.containsStateSensors(List.of("t-temp", "t-door"))); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(sensors.containsStateSensors(List.of("t-temp"))); //$NON-NLS-1$
		assertEquals("°C", sensors.getUnits("t-temp", units)); //$NON-NLS-1$ //$NON-NLS-2$

		// the latest reading, and the severity of the open alerts
		Sensor temperature = sensors.getSensor("t-temp"); //$NON-NLS-1$
		assertEquals(22.0, temperature.getValue());
		assertEquals(Severity.INFO, temperature.getSeverity());
		assertEquals(Severity.WARN, sensors.getSensor("t-hum").getSeverity()); //$NON-NLS-1$

		ISensorHelperService helper = PlatformUI.getWorkbench().getService(ISensorHelperService.class);
		// The sensor's own severity is INFO, yet its device status reads WARN, the severity t-hum
		// has on the same pod.
		assertEquals(Severity.WARN.getText(), helper.getDeviceStatus(temperature));
		// A bot can also report a non-severity status text.
		assertEquals("Maintenance", helper.getDeviceStatus(devices.getDevice("t-bot3"))); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("Lab bench 1, shelf 1", helper.getSensorLocation(temperature)); //$NON-NLS-1$
		assertEquals("bot1.example.net", helper.getSensorHostname(temperature)); //$NON-NLS-1$

		ISeverityHelperService severities = PlatformUI.getWorkbench().getService(ISeverityHelperService.class);
		ISharedImages images = PlatformUI.getWorkbench().getSharedImages();
		// Critical maps to the workbench's error image, warn to its warning image and info to its
		// information image.
		assertSame(images.getImageDescriptor(ISharedImages.IMG_OBJS_ERROR_TSK), severities.getImageDescriptorIncludeInfo(Severity.CRITICAL));
		assertSame(images.getImageDescriptor(ISharedImages.IMG_OBJS_WARN_TSK), severities.getImageDescriptorIncludeInfo(Severity.WARN));
		assertSame(images.getImageDescriptor(ISharedImages.IMG_OBJS_INFO_TSK), severities.getImageDescriptorIncludeInfo(Severity.INFO));
	}

	@Test
	void customPropertiesAndServerSettings() {
		ICustomPropertyService properties = PlatformUI.getWorkbench().getService(ICustomPropertyService.class);
		// The keys come back in this order, and the first one is the asset tag.
		assertEquals(List.of("k-asset", "k-owner"), properties.getCustomPropertyKeys().stream().map(k -> k.getId()).toList()); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("Asset Tag", properties.getCustomPropertyKeys().iterator().next().getPropertyName()); //$NON-NLS-1$
		assertEquals("LAB-0001", properties.getCustomProperty("t-pod1", "k-asset").getValue()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Properties are looked up for devices and sensors alike; a device without that key gives
		// null.
		assertEquals("Lab team", properties.getCustomProperty("t-temp", "k-owner").getValue()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertNull(properties.getCustomProperty("t-pod2", "k-asset")); //$NON-NLS-1$ //$NON-NLS-2$

		TimeZoneConfig time = PlatformUI.getWorkbench().getService(ICentralServerService.class).getTimeZoneConfiguration();
		assertEquals("Europe/Berlin", time.getCurrentTimeZone().getID()); //$NON-NLS-1$
		// The locale list keeps its order.
		assertEquals(List.of("en_US", "de_DE", "fr_FR"), new ArrayList<String>(time.getAvailableLocales())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
