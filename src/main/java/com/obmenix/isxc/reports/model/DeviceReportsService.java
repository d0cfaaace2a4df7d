/*
 * Keeps client-side maps of the server's reports and export configurations, keyed by id and filled
 * lazily on first use. Writes go to the server first, then the map entry is replaced with what the
 * server returns for the id, and listeners are told afterwards, outside the lock.
 * getLatestDeviceReports and getExportConfigurations throw the cached map away and read again; the
 * former also compares old with new to fire events. Sensor histories skip the maps and go through
 * GetSensorDataRequester.
 */
package com.obmenix.isxc.reports.model;

import com.netbotz.model.export.ExportConfig;
import com.netbotz.model.report.ReportEntry;
import com.netbotz.model.report.impl.SensorReportDataHelperImpl;
import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.reports.model.internal.requesters.GetSensorDataRequester;
import com.obmenix.isxc.server.standin.CentralServer;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorData;
import com.obmenix.varlib.model.sensors.SensorHistory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The reports and export configurations stored on the central server, and the sensor histories it
 * holds. The client keeps the stored reports and exports as last read from the server; each change
 * goes to the server and is then told to the listeners, on the caller's thread.
 */
public class DeviceReportsService implements IDeviceReportsService {
	/**
	 * Supplies the value calculator used to turn raw readings into histories.
	 */
	private final IUnitsService unitsService;
	/**
	 * Copy-on-write lists let listeners be added or removed while an event loop runs, and let
	 * those loops run without holding the service's lock.
	 */
	private final List<IDeviceReportListener> reportListeners = new CopyOnWriteArrayList<IDeviceReportListener>();
	private final List<IExportConfigurationListener> exportListeners = new CopyOnWriteArrayList<IExportConfigurationListener>();
	/** the stored reports by id, null until first read */
	private Map<String, ReportEntry> reports;
	/** the stored export configurations by id, null until first read */
	private Map<String, ExportConfig> exports;

	public DeviceReportsService(IUnitsService unitsService) {
		this.unitsService = unitsService;
	}

	/**
	 * The host is read on every call, so a host changed through readSettings applies to the next
	 * operation.
	 */
	private static CentralServer server() {
		return CentralServer.connect(ServerConnectionData.getInstance().getHost());
	}

	/**
	 * Static and without a lock, so getLatestDeviceReports can wait on the server without blocking
	 * other callers. A failure is logged and returns whatever was read before it, possibly an
	 * empty map, never null.
	 */
	private static Map<String, ReportEntry> readReports() {
		// LinkedHashMap keeps the server's order for getDeviceReports.
		Map<String, ReportEntry> read = new LinkedHashMap<String, ReportEntry>();
		try {
			for (ReportEntry report : server().getReports()) {
				read.put(report.getId(), report);
			}
		} catch (RuntimeException e) {
			Logger.getInstance().logError("The reports could not be read from the central server", e); //$NON-NLS-1$
		}
		return read;
	}

	/**
	 * An empty map from a failed read is kept, so nothing is read again until
	 * getLatestDeviceReports runs.
	 */
	private synchronized Map<String, ReportEntry> reports() {
		if (reports == null) {
			reports = readReports();
		}
		return reports;
	}

	/**
	 * Same lazy pattern as reports(), but the read happens while the lock is held; a failed read
	 * likewise keeps whatever was put before it, and only getExportConfigurations reads again.
	 */
	private synchronized Map<String, ExportConfig> exports() {
		if (exports == null) {
			exports = new LinkedHashMap<String, ExportConfig>();
			try {
				for (ExportConfig export : server().getExports()) {
					exports.put(export.getId(), export);
				}
			} catch (RuntimeException e) {
				Logger.getInstance().logError("The export configurations could not be read from the central server", e); //$NON-NLS-1$
			}
		}
		return exports;
	}

	@Override
	public void addDeviceReportListener(IDeviceReportListener listener) {
		reportListeners.add(listener);
	}

	@Override
	public void removeDeviceReportListener(IDeviceReportListener listener) {
		reportListeners.remove(listener);
	}

	@Override
	public void addExportConfigListener(IExportConfigurationListener listener) {
		exportListeners.add(listener);
	}

	@Override
	public void removeExportConfigListener(IExportConfigurationListener listener) {
		exportListeners.remove(listener);
	}

	/**
	 * Stores a new export configuration, or replaces the stored one of the same id (an edit). A new
	 * one gets its id from the server.
	 */
	@Override
	public void createExportConfiguration(ExportConfig export) {
		CentralServer server = server();
		// Decided before putExport, since afterwards the id would always be stored; an id the
		// server doesn't know counts as new.
		boolean stored = export.getId() != null && server.getExport(export.getId()) != null;
		String id = server.putExport(export);
		// The id the server returns is written back into the caller's object.
		export.setId(id);
		synchronized (this) {
			// The map gets the entry read back from the server for that id, not the caller's
			// object.
			exports().put(id, server.getExport(id));
		}
		// Listeners receive the caller's object, now carrying the server's id.
		for (IExportConfigurationListener listener : exportListeners) {
			if (stored) {
				listener.exportUpdated(export);
			} else {
				listener.exportAdded(export);
			}
		}
	}

	@Override
	public void deleteExportConfiguration(String[] ids) {
		CentralServer server = server();
		// Each id is handled on its own: an id the server returns nothing for fires no event, and
		// events go out in the array's order.
		for (String id : ids) {
			ExportConfig removed = server.removeExport(id);
			if (removed != null) {
				synchronized (this) {
					exports().remove(id);
				}
				for (IExportConfigurationListener listener : exportListeners) {
					// Listeners receive the configuration the server returned on removal.
					listener.exportRemoved(removed);
				}
			}
		}
	}

	/**
	 * The export configuration a report exports through, null when it has none or that one is
	 * no longer stored.
	 */
	@Override
	public synchronized ExportConfig getExportConfiguration(ReportEntry report) {
		// report.getExport() holds an export id; the first lookup may read all configurations from
		// the server.
		return report.getExport() == null ? null : exports().get(report.getExport());
	}

	/**
	 * Reads the export configurations from the server again.
	 */
	@Override
	public Collection<ExportConfig> getExportConfigurations() {
		synchronized (this) {
			// Dropping the map makes exports() read everything again while the same lock is held;
			// callers get a new list, so they cannot change the map.
			exports = null;
			return new ArrayList<ExportConfig>(exports().values());
		}
	}

	/**
	 * @return true when the test failed, or the server could not be asked
	 */
	@Override
	public boolean testExport(ExportConfig export) {
		// A server error counts as a failed test (true), so callers handle an export that could
		// not be tested the same way as a failed one.
		try {
			return server().testExport(export);
		} catch (RuntimeException e) {
			Logger.getInstance().logError("The export could not be tested", e); //$NON-NLS-1$
			return true;
		}
	}

	/**
	 * A report without an id, or with an id the client made up, gets its id from the server, which
	 * is also set on the entry given. Storing a report of an id already stored replaces it. Before a
	 * new report is stored the listeners are told to wait for it.
	 */
	@Override
	public void createReport(ReportEntry report) {
		// Creating and updating both go through store, which asks the server whether the report is
		// new.
		store(report);
	}

	@Override
	public void updateReport(ReportEntry report) {
		store(report);
	}

	private void store(ReportEntry report) {
		CentralServer server = server();
		String oldId = report.getId();
		// The server, not the map, decides whether this is an update, so an id made up on the
		// client, or one deleted elsewhere, counts as new.
		boolean stored = oldId != null && server.getReport(oldId) != null;
		if (!stored) {
			// Sent before putReport, so it always comes before the matching deviceReportAdded.
			for (IDeviceReportListener listener : reportListeners) {
				listener.waitForNewReport();
			}
		}
		String id = server.putReport(report);
		report.setId(id);
		synchronized (this) {
			// As with exports, the map holds what the server returns for the id, while events
			// carry the caller's object with the new id set.
			reports().put(id, server.getReport(id));
		}
		for (IDeviceReportListener listener : reportListeners) {
			if (stored) {
				listener.deviceReportUpdated(report);
			} else {
				listener.deviceReportAdded(report);
			}
		}
	}

	@Override
	public void deleteReport(ReportEntry report) {
		// The map entry is removed whether or not the server had it, but listeners hear of it only
		// when the server reports a removal.
		boolean removed = server().removeReport(report.getId());
		synchronized (this) {
			reports().remove(report.getId());
		}
		if (removed) {
			for (IDeviceReportListener listener : reportListeners) {
				listener.deviceReportRemoved(report);
			}
		}
	}

	@Override
	public synchronized Collection<ReportEntry> getDeviceReports() {
		// Returns a new list; the first call may wait on a server read while the lock is held.
		return new ArrayList<ReportEntry>(reports().values());
	}

	/**
	 * Reads the reports from the server again and tells the listeners of each one added, removed or
	 * changed since the previous read.
	 */
	@Override
	public void getLatestDeviceReports() {
		// Read outside the lock so the server round trip blocks no one; only the swap happens
		// under the lock.
		Map<String, ReportEntry> read = readReports();
		Map<String, ReportEntry> previous;
		synchronized (this) {
			// If nothing was cached yet, reports() reads the server once more so there is a
			// previous state to compare with.
			previous = reports();
			reports = read;
		}
		// Per report, each listener hears added when its id is new and updated when
		// ReportEntry.equals says it changed; equal reports fire nothing. With previous {a, b} and
		// read {b', c}: updated b' if it differs, added c, then removed a.
		for (ReportEntry report : read.values()) {
			ReportEntry old = previous.get(report.getId());
			for (IDeviceReportListener listener : reportListeners) {
				if (old == null) {
					listener.deviceReportAdded(report);
				} else if (!old.equals(report)) {
					listener.deviceReportUpdated(report);
				}
			}
		}
		// Removals are fired after all additions and updates, using the entries as they were
		// cached.
		for (ReportEntry old : previous.values()) {
			if (!read.containsKey(old.getId())) {
				for (IDeviceReportListener listener : reportListeners) {
					listener.deviceReportRemoved(old);
				}
			}
		}
	}

	/**
	 * The stored report of that id as last read, null when none is.
	 */
	@Override
	public synchronized ReportEntry getReport(String id) {
		// A null id returns null at once; otherwise the first call may read the server to fill the
		// map.
		return id == null ? null : reports().get(id);
	}

	/**
	 * A fresh copy of the report from the server, null when none of that id is stored.
	 */
	@Override
	public ReportEntry getReportFromServer(String id) {
		// Goes to the server every time and leaves the map unchanged.
		return id == null ? null : server().getReport(id);
	}

	/**
	 * Copies of the stored reports that export through that configuration.
	 */
	@Override
	public Collection<ReportEntry> getReportsUsingExport(String exportId) {
		// The server lists the report ids, each report is fetched again, and ids whose report has
		// gone in the meantime are skipped.
		CentralServer server = server();
		List<ReportEntry> result = new ArrayList<ReportEntry>();
		for (String id : server.getReportsUsingExport(exportId)) {
			ReportEntry report = server.getReport(id);
			if (report != null) {
				result.add(report);
			}
		}
		return result;
	}

	/**
	 * True when no report of that id is stored on the server.
	 */
	@Override
	public boolean isNewReport(ReportEntry report) {
		// Asks the server, not the map, using the same test store uses to choose between added and
		// updated.
		return report.getId() == null || server().getReport(report.getId()) == null;
	}

	/**
	 * The histories of the sensors (of those devices) from start to end (the server's time when
	 * null), with the severities of their alerts; empty when the server cannot be asked.
	 */
	@Override
	public List<SensorHistory> getSensorHistoryForGraph(Collection<Device> devices, Collection<Sensor> sensors, long start, Long end) {
		// A failure at any step is caught below, so the caller gets whatever histories were built
		// before it.
		List<SensorHistory> histories = new ArrayList<SensorHistory>();
		try {
			String host = ServerConnectionData.getInstance().getHost();
			// A null end is taken as the server's current time, which costs one more server call.
			long endTime = end != null ? end.longValue() : CentralServer.connect(host).getTime();
			// With limitToShare false the percentage of 100 has no effect, so each sensor gets an
			// equal part of the server's full maximum. The sensors are copied because the
			// requester takes a List.
			GetSensorDataRequester requester = new GetSensorDataRequester(host, devices, new ArrayList<Sensor>(sensors), start, endTime, false, 100);
			requester.setIncludeAlerts(true);
			requester.run();
			SensorReportDataHelperImpl helper = new SensorReportDataHelperImpl(unitsService.getSensorValueCalculator(), null, false);
			for (SensorData data : requester.getSensorData()) {
				// Each data entry is matched back to its Sensor by id; null sensors are skipped
				// and data with no matching sensor is dropped. The requester keeps the sensors'
				// order, so the histories come out in that order too.
				for (Sensor sensor : sensors) {
					if (sensor != null && sensor.getId().equals(data.getSensorId())) {
						histories.add(helper.generateSensorHistory(sensor, data));
						break;
					}
				}
			}
		} catch (RuntimeException e) {
			Logger.getInstance().logError("The sensor history could not be read from the central server", e); //$NON-NLS-1$
		}
		return histories;
	}
}
