/*
 * Keeps an in-memory cache of sensors under two keys, by device id in sensorsByDevice and by
 * sensor id in sensors, and load fills both from the central server. Each load makes one
 * getSensors call for the records, one getAlerts call over their ids for severities, and one
 * getCurrentValue call per sensor. Every query narrows its request through loadMissing to devices
 * not yet cached, while loadSensorsDirectRequest calls load directly and so replaces what is held.
 * All reads and writes of the two maps run under this instance's monitor, which the background job
 * also holds, so a query made during the first load waits for that load to finish.
 */
package com.obmenix.isxc.sensors.model.sensors;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.server.standin.CentralServer;
import com.obmenix.isxc.server.standin.ServerData.AlertRecord;
import com.obmenix.isxc.server.standin.ServerData.SensorRecord;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Severity;
import com.obmenix.varlib.model.sensors.NumberSensor;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.StateSensor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.jobs.Job;

/**
 * The sensors of the central server's devices, with their latest reading and the severity of their
 * open alerts. When the service starts, the sensors of every device are requested in the
 * background, as the client does after signing in; until then (isLoaded() false) a query requests
 * the sensors it needs. loadSensorsDirectRequest requests them again. The boolean "request" of the
 * queries says whether sensors not held yet may be requested (false answers from what is held).
 */
public class SensorService implements ISensorService {
	private final IDeviceService deviceService;
	/** device id to its sensors, for each device whose sensors are held */
	private final Map<String, List<Sensor>> sensorsByDevice = new LinkedHashMap<String, List<Sensor>>();
	/**
	 * Maps sensor id to sensor and holds the same objects as the lists in sensorsByDevice. load
	 * removes and adds entries in both maps together so they stay in step.
	 */
	private final Map<String, Sensor> sensors = new LinkedHashMap<String, Sensor>();

	public SensorService(IDeviceService deviceService) {
		this.deviceService = deviceService;
		// The job takes the same monitor as the synchronized methods, so a query arriving while it
		// runs blocks and then finds the sensors held instead of requesting them a second time.
		Job load = Job.create("Loading the sensors", monitor -> { //$NON-NLS-1$
			synchronized (SensorService.this) {
				loadMissing(deviceService.getDeviceMap().keySet());
			}
		});
		// A system job is not shown to the user in the progress views.
		load.setSystem(true);
		load.schedule();
	}

	/**
	 * Requests the sensors of those devices from the server and holds them, replacing those held.
	 */
	private void load(Collection<String> deviceIds) {
		// An empty list opens no connection at all. This is how loadMissing ends when every device
		// is already held.
		if (deviceIds.isEmpty()) {
			return;
		}
		try {
			CentralServer server = CentralServer.connect(ServerConnectionData.getInstance().getHost());
			List<SensorRecord> records = server.getSensors(deviceIds);
			List<String> ids = new ArrayList<String>();
			for (SensorRecord record : records) {
				ids.add(record.id());
			}
			// The server's own clock is given as both bounds to getAlerts, so the range asked for
			// does not depend on the client's clock.
			long now = server.getTime();
			Map<String, Severity> severities = new LinkedHashMap<String, Severity>();
			for (AlertRecord alert : server.getAlerts(ids, now, now)) {
				// A sensor with several alerts keeps the greatest severity. For example, alerts at
				// one level and then a greater level leave the greater one, and a lesser level
				// arriving later does not replace it.
				Severity severity = Severity.valueOf(alert.severity());
				Severity held = severities.get(alert.sensorId());
				if (held == null || severity.compareTo(held) > 0) {
					severities.put(alert.sensorId(), severity);
				}
			}
			// Every requested device gets a fresh empty list, even one the server returned no
			// sensors for, so it counts as held and neither loadMissing nor isLoaded asks for it
			// again. The old sensors of those devices are first removed from the id map so no
			// stale id remains.
			for (String deviceId : deviceIds) {
				List<Sensor> old = sensorsByDevice.put(deviceId, new ArrayList<Sensor>());
				if (old != null) {
					for (Sensor sensor : old) {
						sensors.remove(sensor.getId());
					}
				}
			}
			for (SensorRecord r : records) {
				// A sensor with no alert at that time gets INFO.
				Severity severity = severities.containsKey(r.id()) ? severities.get(r.id()) : Severity.INFO;
				double value = server.getCurrentValue(r.id());
				Sensor sensor;
				if (r.isState()) {
					sensor = new StateSensor(r.id(), r.label(), r.deviceId(), r.classPath(), r.states(), value, severity, false, false);
				} else {
					// Null units from the server become "" before the sensor is built.
					sensor = new NumberSensor(r.id(), r.label(), r.deviceId(), r.classPath(), r.units() == null ? "" : r.units(), //$NON-NLS-1$
							value, severity, false, false, false);
				}
				// Each record is filed under its own deviceId. That id must be one of the
				// requested ids, since only those received a list above.
				sensorsByDevice.get(r.deviceId()).add(sensor);
				sensors.put(sensor.getId(), sensor);
			}
		} catch (RuntimeException e) {
			// Any RuntimeException from the server calls or from building sensors is logged here
			// and not rethrown, so callers carry on with whatever the maps hold.
			Logger.getInstance().logError("The sensors could not be read from the central server", e); //$NON-NLS-1$
		}
	}

	/** Requests the sensors of the devices among those whose sensors are not held yet. */
	private void loadMissing(Collection<String> deviceIds) {
		List<String> missing = new ArrayList<String>();
		for (String id : deviceIds) {
			// Skips devices already held and repeated ids. For example, [a, b, a] with a held
			// requests only [b].
			if (!sensorsByDevice.containsKey(id) && !missing.contains(id)) {
				missing.add(id);
			}
		}
		load(missing);
	}

	/** The held sensors of those devices, requesting the missing ones first if allowed. */
	synchronized List<Sensor> sensorsOf(Collection<String> deviceIds, boolean request) {
		if (request) {
			loadMissing(deviceIds);
		}
		List<Sensor> result = new ArrayList<Sensor>();
		// The LinkedHashSet drops repeated ids while keeping their order, so [a, a] does not
		// return a's sensors twice. A device with no list held adds nothing.
		for (String id : new LinkedHashSet<String>(deviceIds)) {
			List<Sensor> held = sensorsByDevice.get(id);
			if (held != null) {
				result.addAll(held);
			}
		}
		return result;
	}

	/**
	 * Whether the sensor is of the type of that class path: a generic type (other numeric or other
	 * state) takes the sensors SensorTypeFilter gives it; any other class path takes the sensors of
	 * that class path and of the class paths under it (sensor.temperature takes
	 * sensor.temperature.battery). A null class path takes every sensor.
	 */
	static boolean isOfType(Sensor sensor, String classPath) {
		if (classPath == null) {
			return true;
		}
		// Generic class paths are not prefixes of real ones, so they are matched by type instead.
		// Asking for OTHER_NUMERIC's path takes every sensor that getFilter maps there, battery
		// temperature sensors included.
		for (SensorTypeFilter.GenericFilter generic : SensorTypeFilter.GenericFilter.values()) {
			if (generic.getClassPath().equals(classPath)) {
				return SensorTypeFilter.getFilter(sensor) == generic;
			}
		}
		// The appended dot stops a sibling match: sensor.temperature takes
		// sensor.temperature.battery but not sensor.temperatureX.
		return sensor.getClassPath().equals(classPath) || sensor.getClassPath().startsWith(classPath + "."); //$NON-NLS-1$
	}

	private static List<String> idsOfType(List<Sensor> sensors, String classPath) {
		List<String> ids = new ArrayList<String>();
		for (Sensor sensor : sensors) {
			if (isOfType(sensor, classPath)) {
				ids.add(sensor.getId());
			}
		}
		return ids;
	}

	/**
	 * True when all the known sensors among the ids are written in the same units.
	 */
	@Override
	public synchronized boolean areSameUnits(Collection<String> sensorIds) {
		// getSensorsFromIds drops unknown ids, so an empty or wholly unknown id list gives an
		// empty set and true. Two sensors in "V" and "A" give two entries and false.
		Set<String> units = new HashSet<String>();
		for (Sensor sensor : getSensorsFromIds(sensorIds)) {
			units.add(sensor.getUnits());
		}
		return units.size() <= 1;
	}

	@Override
	public synchronized boolean containsStateSensors(Collection<String> sensorIds) {
		for (Sensor sensor : getSensorsFromIds(sensorIds)) {
			if (sensor instanceof StateSensor) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes the ids that end with the filter (such as BATT_TEMP, the battery temperature sensors).
	 */
	@Override
	public void filterIds(String filter, Collection<String> sensorIds) {
		// This method is not synchronized because it touches no held state, only the caller's
		// collection, which must support removal. For example, with the filter BATT_TEMP an id
		// ending in BATT_TEMP is removed and all other ids are kept.
		sensorIds.removeIf(id -> id.endsWith(filter));
	}

	/**
	 * The id of the sensor's device, "" for an unknown sensor.
	 */
	@Override
	public synchronized String getDeviceId(String sensorId) {
		Sensor sensor = getSensor(sensorId);
		return sensor == null ? "" : sensor.getPodId(); //$NON-NLS-1$
	}

	/**
	 * A sensor not held yet makes the service request the sensors of every device not held yet.
	 */
	@Override
	public synchronized Sensor getSensor(String sensorId) {
		if (sensorId == null) {
			return null;
		}
		// An id alone does not say which device it belongs to, so the lookup requests every device
		// not yet held. An id that no device has stays absent, and each later call for it repeats
		// the check, which asks the server only about devices still missing.
		if (!sensors.containsKey(sensorId)) {
			loadMissing(deviceService.getDeviceMap().keySet());
		}
		return sensors.get(sensorId);
	}

	@Override
	public synchronized Collection<String> getSensorIds(Collection<String> deviceIds, boolean request) {
		// A null class path makes idsOfType keep every sensor.
		return idsOfType(sensorsOf(deviceIds, request), null);
	}

	@Override
	public synchronized Collection<String> getSensorIds(String deviceId, boolean request) {
		return idsOfType(sensorsOf(List.of(deviceId), request), null);
	}

	@Override
	public synchronized Collection<String> getSensorIds(Collection<String> deviceIds, String classPath, boolean request) {
		return idsOfType(sensorsOf(deviceIds, request), classPath);
	}

	@Override
	public synchronized Collection<String> getSensorIds(String deviceId, String classPath, boolean request) {
		return idsOfType(sensorsOf(List.of(deviceId), request), classPath);
	}

	/**
	 * The type of a sensor, null for an unknown sensor.
	 */
	@Override
	public synchronized SensorTypeFilter.IFilter getSensorTypeFilter(String sensorId) {
		Sensor sensor = getSensor(sensorId);
		return sensor == null ? null : SensorTypeFilter.getFilter(sensor);
	}

	@Override
	public SensorTypeFilter.IFilter getSensorTypeFilter(Sensor sensor) {
		return SensorTypeFilter.getFilter(sensor);
	}

	@Override
	public SensorTypeFilter.IFilter getSensorTypeFilterFromClasspath(String classPath) {
		return SensorTypeFilter.getFilterFromClasspath(classPath);
	}

	/**
	 * Requests the sensors of those devices that are not held yet.
	 */
	@Override
	public synchronized void getSensors(Collection<String> deviceIds) {
		loadMissing(deviceIds);
	}

	/**
	 * The known sensors among the ids, in their order, as a list the caller may change.
	 */
	@Override
	public synchronized List<Sensor> getSensorsFromIds(Collection<String> sensorIds) {
		List<Sensor> result = new ArrayList<Sensor>();
		for (String id : sensorIds) {
			// Each id goes through getSensor, so an unknown id may cause missing devices' sensors
			// to be requested before it is skipped.
			Sensor sensor = getSensor(id);
			if (sensor != null) {
				result.add(sensor);
			}
		}
		return result;
	}

	/**
	 * The units label the sensor's values are shown in, "" for an unknown sensor.
	 */
	@Override
	public synchronized String getUnits(String sensorId, IUnitsService unitsService) {
		Sensor sensor = getSensor(sensorId);
		return sensor == null ? "" : sensor.getUnitsShortLabel(unitsService.getSensorValueCalculator(), null); //$NON-NLS-1$
	}

	/**
	 * True once the sensors of every device are held.
	 */
	@Override
	public synchronized boolean isLoaded() {
		// The check is true at once when the device map is empty.
		return sensorsByDevice.keySet().containsAll(deviceService.getDeviceMap().keySet());
	}

	/**
	 * True when one of the devices has a sensor of that type (a battery temperature sensor is no
	 * temperature sensor here).
	 */
	@Override
	public synchronized boolean isSensorTypeSupported(Collection<Device> devices, String classPath) {
		List<String> deviceIds = new ArrayList<String>();
		for (Device device : devices) {
			// Null devices are skipped. sensorsOf then requests the missing ones, so this check
			// may reach the server.
			if (device != null) {
				deviceIds.add(device.getId());
			}
		}
		for (Sensor sensor : sensorsOf(deviceIds, true)) {
			// This compares the exact type, not the prefix rule of isOfType, so a battery
			// temperature sensor (OTHER_NUMERIC) does not make sensor.temperature supported.
			if (SensorTypeFilter.getFilter(sensor).getClassPath().equals(classPath)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public synchronized void loadSensorsDirectRequest(List<Device> devices) {
		List<String> deviceIds = new ArrayList<String>();
		for (Device device : devices) {
			// Unlike the other paths, every listed device is requested even if it is held, and its
			// sensors are replaced.
			deviceIds.add(device.getId());
		}
		load(deviceIds);
	}
}
