/*
 * Holds one alert as an immutable value: the device id, sensor guid and label, the description,
 * the severity, and the start and resolve times in milliseconds.
 */
package com.obmenix.varlib.model.alert;

import com.obmenix.varlib.model.devices.Severity;

/**
 * An alert the server raised on one sensor of one device. An alert still active has a resolve time
 * of 0.
 */
public class Alert {
	private final String deviceId;
	private final String sensorGuid;
	private final String sensorLabel;
	private final String description;
	private final Severity severity;
	private final long startTimeInMillis;
	private final long resolveTimeInMillis;

	public Alert(String deviceId, String sensorGuid, String sensorLabel, String description, Severity severity,
			long startTimeInMillis, long resolveTimeInMillis) {
		this.deviceId = deviceId;
		this.sensorGuid = sensorGuid;
		this.sensorLabel = sensorLabel;
		this.description = description;
		this.severity = severity;
		this.startTimeInMillis = startTimeInMillis;
		this.resolveTimeInMillis = resolveTimeInMillis;
	}

	public String getDescription() {
		return description;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public long getResolveTimeInMillis() {
		return resolveTimeInMillis;
	}

	public String getSensorGuid() {
		return sensorGuid;
	}

	public String getSensorLabel() {
		return sensorLabel;
	}

	public Severity getSeverity() {
		return severity;
	}

	public long getStartTimeInMillis() {
		return startTimeInMillis;
	}

	/**
	 * Any resolve time above 0 counts as resolved; 0, as for an alert still active, and any
	 * negative time count as unresolved.
	 */
	public boolean isResolved() {
		return resolveTimeInMillis > 0;
	}
}
