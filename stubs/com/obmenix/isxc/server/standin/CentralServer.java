/*
 * Stands in for the central server, which polls and commands the monitoring devices and is not
 * rebuilt here. It runs inside the client, is reached by host name like the real one (a host that
 * resolves to this machine), answers from the data file that the setting isxc.server.data names,
 * and keeps in memory the reports and export configurations that the client stores.
 */
package com.obmenix.isxc.server.standin;

import com.netbotz.model.export.ExportConfig;
import com.netbotz.model.report.ReportEntry;
import com.obmenix.isxc.server.standin.ServerData.AlertRecord;
import com.obmenix.isxc.server.standin.ServerData.DeviceRecord;
import com.obmenix.isxc.server.standin.ServerData.GroupRecord;
import com.obmenix.isxc.server.standin.ServerData.PropertyKeyRecord;
import com.obmenix.isxc.server.standin.ServerData.Readings;
import com.obmenix.isxc.server.standin.ServerData.SensorRecord;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The central server as the client reaches it. {@link #connect(String)} gives the one server of
 * this machine for any host name that resolves to it, and fails like an unreachable server for any
 * other host. The server starts on the first connection by reading its data file.
 */
public class CentralServer {
	/** The setting naming the server's data file. */
	public static final String DATA_PROPERTY = "isxc.server.data"; //$NON-NLS-1$
	/** Report ids the client gives a report it has not stored yet start with this. */
	public static final String CLIENT_REPORT_ID_PREFIX = "nbReportEntry_"; //$NON-NLS-1$

	private static CentralServer server;

	private final ServerData data;
	private final Map<String, ReportEntry> reports = new LinkedHashMap<String, ReportEntry>();
	private final Map<String, ExportConfig> exports = new LinkedHashMap<String, ExportConfig>();
	private final AtomicInteger nextId = new AtomicInteger(1);

	private CentralServer(ServerData data) {
		this.data = data;
	}

	/**
	 * @return the server at that host
	 * @throws UncheckedIOException when the host does not resolve to this machine (as a server that
	 *         cannot be reached), or the server cannot read its data file
	 */
	public static CentralServer connect(String host) {
		if (!isThisMachine(host)) {
			throw new UncheckedIOException(new ConnectException("The central server at " + host + " cannot be reached")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		synchronized (CentralServer.class) {
			if (server == null) {
				String file = System.getProperty(DATA_PROPERTY);
				if (file == null || file.isBlank()) {
					throw new UncheckedIOException(new IOException("The central server has no data: set " + DATA_PROPERTY)); //$NON-NLS-1$
				}
				try {
					server = new CentralServer(ServerData.read(Paths.get(file), System.currentTimeMillis()));
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
			return server;
		}
	}

	/**
	 * @return true when the host resolves to this machine: a loopback address or an address of one
	 *         of its network interfaces
	 */
	public static boolean isThisMachine(String host) {
		if (host == null || host.isBlank()) {
			return false;
		}
		try {
			for (InetAddress address : InetAddress.getAllByName(host.trim())) {
				if (address.isLoopbackAddress() || address.isAnyLocalAddress() || NetworkInterface.getByInetAddress(address) != null) {
					return true;
				}
			}
		} catch (UnknownHostException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
		return false;
	}

	/** The server's clock. */
	public long getTime() {
		return System.currentTimeMillis();
	}

	/** The most readings the server sends for one request. */
	public int getMaxPoints() {
		return data.maxPoints;
	}

	public String getTimeZoneId() {
		return data.timeZone;
	}

	public List<String> getLocales() {
		return data.locales;
	}

	public List<DeviceRecord> getDevices() {
		return new ArrayList<DeviceRecord>(data.devices.values());
	}

	public List<GroupRecord> getGroups() {
		return new ArrayList<GroupRecord>(data.groups.values());
	}

	/**
	 * @return the sensors of those devices, in the order the server holds them
	 */
	public List<SensorRecord> getSensors(Collection<String> deviceIds) {
		List<SensorRecord> result = new ArrayList<SensorRecord>();
		for (SensorRecord sensor : data.sensors.values()) {
			if (deviceIds.contains(sensor.deviceId())) {
				result.add(sensor);
			}
		}
		return result;
	}

	/**
	 * Readings of a sensor from start to end, both included. Past maxPoints readings the answer
	 * stops and is marked truncated.
	 */
	public Readings getReadings(String sensorId, long start, long end, int maxPoints) {
		Readings all = data.readings.get(sensorId);
		if (all == null || end < start) {
			return new Readings(new long[0], new double[0], false);
		}
		int from = firstIndexAtOrAfter(all.times(), start);
		int to = firstIndexAfter(all.times(), end);
		boolean truncated = to - from > maxPoints;
		if (truncated) {
			to = from + Math.max(maxPoints, 0);
		}
		return new Readings(Arrays.copyOfRange(all.times(), from, to), Arrays.copyOfRange(all.values(), from, to), truncated);
	}

	/**
	 * @return the latest reading of a sensor up to the server's time, NaN when it has none
	 */
	public double getCurrentValue(String sensorId) {
		Readings all = data.readings.get(sensorId);
		int index = all == null ? -1 : firstIndexAfter(all.times(), getTime()) - 1;
		return index >= 0 ? all.values()[index] : Double.NaN;
	}

	private static int firstIndexAtOrAfter(long[] times, long time) {
		int index = Arrays.binarySearch(times, time);
		return index >= 0 ? index : -index - 1;
	}

	/** The times are distinct, so at most the one equal to time is stepped over. */
	private static int firstIndexAfter(long[] times, long time) {
		int index = firstIndexAtOrAfter(times, time);
		return index < times.length && times[index] == time ? index + 1 : index;
	}

	/**
	 * @return the alerts of those sensors that were open at some moment from start to end
	 */
	public List<AlertRecord> getAlerts(Collection<String> sensorIds, long start, long end) {
		List<AlertRecord> result = new ArrayList<AlertRecord>();
		for (AlertRecord alert : data.alerts.values()) {
			boolean open = alert.startTime() <= end && (alert.resolveTime() == 0 || alert.resolveTime() >= start);
			if (open && sensorIds.contains(alert.sensorId())) {
				result.add(alert);
			}
		}
		return result;
	}

	public List<PropertyKeyRecord> getPropertyKeys() {
		return new ArrayList<PropertyKeyRecord>(data.propertyKeys.values());
	}

	/**
	 * @return the value of a custom property of a device or sensor, null when it has none
	 */
	public String getPropertyValue(String objectId, String keyId) {
		Map<String, String> values = data.properties.get(objectId);
		return values == null ? null : values.get(keyId);
	}

	/** Copies of the stored reports. */
	public synchronized List<ReportEntry> getReports() {
		List<ReportEntry> result = new ArrayList<ReportEntry>();
		for (ReportEntry report : reports.values()) {
			result.add(new ReportEntry(report));
		}
		return result;
	}

	/** A copy of a stored report, null when none has that id. */
	public synchronized ReportEntry getReport(String id) {
		ReportEntry report = reports.get(id);
		return report == null ? null : new ReportEntry(report);
	}

	/**
	 * Stores a copy of the report, replacing the one of the same id. A report without an id, or with
	 * an id the client made up for a report not stored yet, gets a new id.
	 * @return the id it is stored under
	 */
	public synchronized String putReport(ReportEntry report) {
		String id = report.getId();
		if (id == null || id.isBlank() || id.startsWith(CLIENT_REPORT_ID_PREFIX)) {
			id = "report_" + nextId.getAndIncrement(); //$NON-NLS-1$
		}
		ReportEntry copy = new ReportEntry(report);
		copy.setId(id);
		reports.put(id, copy);
		return id;
	}

	/** @return true when a report of that id was stored */
	public synchronized boolean removeReport(String id) {
		return reports.remove(id) != null;
	}

	/** Copies of the stored export configurations. */
	public synchronized List<ExportConfig> getExports() {
		List<ExportConfig> result = new ArrayList<ExportConfig>();
		for (ExportConfig export : exports.values()) {
			result.add(ExportConfigs.copy(export));
		}
		return result;
	}

	/** A copy of a stored export configuration, null when none has that id. */
	public synchronized ExportConfig getExport(String id) {
		ExportConfig export = id == null ? null : exports.get(id);
		return export == null ? null : ExportConfigs.copy(export);
	}

	/**
	 * Stores a copy of the export configuration, replacing the one of the same id; one without an id
	 * gets a new id.
	 * @return the id it is stored under
	 */
	public synchronized String putExport(ExportConfig export) {
		String id = export.getId();
		if (id == null || id.isBlank()) {
			id = "export_" + nextId.getAndIncrement(); //$NON-NLS-1$
		}
		ExportConfig copy = ExportConfigs.copy(export);
		copy.setId(id);
		exports.put(id, copy);
		return id;
	}

	/** @return the removed export configuration, null when none had that id */
	public synchronized ExportConfig removeExport(String id) {
		return exports.remove(id);
	}

	/** @return the ids of the stored reports that export through that configuration */
	public synchronized List<String> getReportsUsingExport(String exportId) {
		List<String> result = new ArrayList<String>();
		for (Entry<String, ReportEntry> entry : reports.entrySet()) {
			if (exportId != null && exportId.equals(entry.getValue().getExport())) {
				result.add(entry.getKey());
			}
		}
		return result;
	}

	/**
	 * Tries an export target as a scheduled export would reach it.
	 * @return true when the test failed
	 */
	public boolean testExport(ExportConfig export) {
		return ExportConfigs.test(export);
	}
}
