/*
 * Turns a set of devices and a list of sensors into SensorData entries in one run. It keeps only
 * sensors whose pod is one of the devices, works out a points budget for each sensor from the
 * server's maximum, fetches each sensor's readings, and can add alert severities. Call
 * setIncludeAlerts before run, then read getSensorData; each run replaces the earlier results.
 */
package com.obmenix.isxc.reports.model.internal.requesters;

import com.obmenix.isxc.server.standin.CentralServer;
import com.obmenix.isxc.server.standin.ServerData.AlertRecord;
import com.obmenix.isxc.server.standin.ServerData.Readings;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Severity;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Asks the central server at a host for the readings of sensors of some devices from a start to an
 * end time (both included). The server sends at most its maximum points for one request; with
 * limitToShare the request takes only its share (percentage) of that maximum. The limit is split
 * evenly between the sensors, and a sensor whose readings go past its part is answered truncated.
 * With alerts included, each reading carries the gravest severity of the sensor's alerts open at
 * its time; else every reading is INFO.
 */
public class GetSensorDataRequester {
	private final String host;
	private final Collection<Device> devices;
	private final List<Sensor> sensors;
	private final long start;
	private final long end;
	private final boolean limitToShare;
	private final double percentage;
	private boolean includeAlerts;
	/**
	 * Reused across runs and returned directly by getSensorData, so a list obtained earlier shows
	 * the results of later runs.
	 */
	private final List<SensorData> sensorData = new ArrayList<SensorData>();

	public GetSensorDataRequester(String host, Collection<Device> devices, List<Sensor> sensors, long start, long end,
			boolean limitToShare, double percentage) {
		this.host = host;
		this.devices = devices;
		this.sensors = sensors;
		this.start = start;
		this.end = end;
		this.limitToShare = limitToShare;
		this.percentage = percentage;
	}

	/**
	 * One entry for each sensor that belongs to one of the devices, in the sensors' order; empty
	 * before run().
	 */
	public List<SensorData> getSensorData() {
		return sensorData;
	}

	/**
	 * @throws java.io.UncheckedIOException when the server cannot be reached
	 */
	public void run() {
		// Cleared first, so a rerun, or a run that finds no matching sensors, keeps no old
		// results.
		sensorData.clear();
		CentralServer server = CentralServer.connect(host);
		Set<String> deviceIds = new HashSet<String>();
		for (Device device : devices) {
			// Null devices are skipped instead of failing.
			if (device != null) {
				deviceIds.add(device.getId());
			}
		}
		List<Sensor> asked = new ArrayList<Sensor>();
		for (Sensor sensor : sensors) {
			// Null sensors are skipped, and a sensor counts only when its pod id is one of the
			// device ids; sensors of other devices are left out without notice.
			if (sensor != null && deviceIds.contains(sensor.getPodId())) {
				asked.add(sensor);
			}
		}
		// Returning here also avoids a division by zero below and skips the max-points call.
		if (asked.isEmpty()) {
			return;
		}
		int limit = server.getMaxPoints();
		if (limitToShare) {
			// The percentage is clamped to 0 to 100 and the product floored: a maximum of 999 at
			// 12.5 percent gives 124.875, so 124 points.
			limit = (int) Math.floor(limit * Math.min(Math.max(percentage, 0), 100) / 100);
		}
		// Integer division drops the remainder, but every sensor gets at least one point: 124
		// points over 4 sensors gives 31 each, while a limit of 2 over 3 sensors gives 1 each, 3
		// in all.
		int perSensor = Math.max(limit / asked.size(), 1);
		List<AlertRecord> alerts = new ArrayList<AlertRecord>();
		if (includeAlerts) {
			List<String> ids = new ArrayList<String>();
			for (Sensor sensor : asked) {
				ids.add(sensor.getId());
			}
			// One alert query covers all the sensors asked over the whole range; severities picks
			// out each sensor's alerts.
			alerts = server.getAlerts(ids, start, end);
		}
		for (Sensor sensor : asked) {
			// Sensors are asked one at a time, each with the same budget.
			Readings readings = server.getReadings(sensor.getId(), start, end, perSensor);
			if (includeAlerts) {
				sensorData.add(new SensorData(sensor.getId(), readings.times(), readings.values(),
						severities(sensor.getId(), readings.times(), alerts), readings.truncated()));
			} else {
				sensorData.add(new SensorData(sensor.getId(), readings.times(), readings.values(), readings.truncated()));
			}
		}
	}

	private static Severity[] severities(String sensorId, long[] times, List<AlertRecord> alerts) {
		// An alert is open from its start time to its resolve time, both included, or with no end
		// when resolveTime is 0; an alert from 100 to 200 covers readings at 100, 150 and 200 but
		// not 201.
		Severity[] severities = new Severity[times.length];
		for (int i = 0; i < times.length; i++) {
			Severity severity = Severity.INFO;
			for (AlertRecord alert : alerts) {
				// Severity.valueOf throws IllegalArgumentException for a name that is not a
				// constant, and that exception leaves run.
				boolean open = alert.startTime() <= times[i] && (alert.resolveTime() == 0 || times[i] <= alert.resolveTime());
				Severity alertSeverity = Severity.valueOf(alert.severity());
				// Severity is compared by enum declaration order, so a severity declared before
				// INFO can never replace the INFO default.
				if (open && alert.sensorId().equals(sensorId) && alertSeverity.compareTo(severity) > 0) {
					severity = alertSeverity;
				}
			}
			severities[i] = severity;
		}
		return severities;
	}

	/**
	 * Takes effect only on the next run; results already gathered stay as they are.
	 */
	public void setIncludeAlerts(boolean includeAlerts) {
		this.includeAlerts = includeAlerts;
	}
}
