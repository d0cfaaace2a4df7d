/*
 * Keeps one sensor's fixed description and its latest reading, and turns that reading into display
 * text by handing it to a SensorValueCalculator. The sensor holds no calculator or context of its
 * own. getDisplayValue and getUnitsShortLabel take the calculator from the caller, so the same
 * sensor can be shown under different formats.
 */
package com.obmenix.varlib.model.sensors;

import com.obmenix.varlib.model.devices.Severity;

/**
 * A sensor of a device, with its latest reading. A NumberSensor reads a number in its units, a
 * StateSensor reads the index of one of its state names. A NaN reading means the sensor is
 * unplugged.
 */
public abstract class Sensor {
	private final String id;
	private final String label;
	private final String podId;
	private final String classPath;
	private final String units;
	private final double value;
	private final Severity severity;
	private final boolean status;
	private final boolean noSmooth;
	private final boolean logonErrorSensor;

	/**
	 * podId is the id of the device the sensor belongs to; classPath its sensor type (see
	 * SensorTypeFilter); units the short units label ("" for none); value the latest reading and
	 * severity that reading's severity. status marks a device status sensor, noSmooth a sensor whose
	 * readings are drawn as steps, logonErrorSensor the sensor of a device's log-on failures.
	 */
	protected Sensor(String id, String label, String podId, String classPath, String units, double value,
			Severity severity, boolean status, boolean noSmooth, boolean logonErrorSensor) {
		this.id = id;
		this.label = label;
		this.podId = podId;
		this.classPath = classPath;
		this.units = units;
		this.value = value;
		this.severity = severity;
		this.status = status;
		this.noSmooth = noSmooth;
		this.logonErrorSensor = logonErrorSensor;
	}

	/**
	 * Static form of getLabel; a null sensor throws NullPointerException.
	 */
	public static String getLabel(Sensor sensor) {
		return sensor.getLabel();
	}

	public String getLabel() {
		return label;
	}

	public String getId() {
		return id;
	}

	public String getPodId() {
		return podId;
	}

	public String getClassPath() {
		return classPath;
	}

	/** The sensor's own short units label; the model converts no units, so it is also the display one. */
	public String getUnits() {
		return units;
	}

	/** The latest reading. */
	public double getValue() {
		return value;
	}

	public Severity getSeverity() {
		return severity;
	}

	public boolean isStatus() {
		return status;
	}

	public boolean isNoSmooth() {
		return noSmooth;
	}

	public boolean isLogonErrorSensor() {
		return logonErrorSensor;
	}

	/**
	 * The latest reading as shown to the user. The second argument is unused (callers pass null).
	 */
	public String getDisplayValue(SensorValueCalculator calculator, Object unused, SensorCalculationContext calcContext,
			UserSensorFormatRequest formatRequest) {
		// Calculates from the stored latest reading with the caller's context and format request,
		// then keeps only the display text of the result. The number and the unplugged flag are
		// dropped.
		return calculator.calculate(this, value, calcContext, formatRequest).getDisplayValue();
	}

	/**
	 * The units label values of this sensor are shown in. The second argument is unused (callers
	 * pass null).
	 */
	public String getUnitsShortLabel(SensorValueCalculator calculator, Object unused) {
		// Comes from the calculator's context for this sensor, not from the units field, so it
		// shows whatever that context says.
		return calculator.getCalculationContext(this).getDisplayUnitsShortLabel();
	}

	@Override
	public String toString() {
		return label;
	}
}
