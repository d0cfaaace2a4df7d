/*
 * Maps a sensor to its type in getFilter by checking, in this order, a battery temperature id,
 * then an exact match of the class path against Filter, then a fallback to a GenericFilter chosen
 * by whether the sensor is a state sensor. getFilterFromClasspath goes the other way, from a class
 * path string to a type, and it can return null where getFilter never does. Both enums expose a
 * class path and a label through IFilter, which SensorService and the comparator use without
 * knowing which enum they hold.
 */
package com.obmenix.isxc.sensors.model.sensors;

import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.StateSensor;

/**
 * Sensor types. A sensor's type is its class path: the class paths of all types are listed here,
 * in Filter and GenericFilter, and the server's data uses the same strings. A class path no Filter
 * has makes a sensor OTHER_STATE if it is a state sensor, else OTHER_NUMERIC.
 * <p>
 * A battery temperature sensor has the class path BATTERY_TEMPERATURE_CLASSPATH and an id that ends
 * in BATT_TEMP, the suffix the reports recognise it by; it counts as OTHER_NUMERIC, not as
 * TEMPERATURE.
 */
public class SensorTypeFilter {
	/** The end of the id of every battery temperature sensor. */
	public static final String BATT_TEMP = "BATT_TEMP"; //$NON-NLS-1$
	/**
	 * This is the class path under TEMPERATURE's that battery temperature sensors carry. getFilter
	 * does not read it and tests the id instead.
	 */
	public static final String BATTERY_TEMPERATURE_CLASSPATH = "sensor.temperature.battery"; //$NON-NLS-1$

	public static SensorTypeFilter.IFilter getFilter(Sensor sensor) {
		// This check runs before the Filter loop so a battery sensor never reaches TEMPERATURE,
		// whatever its class path says.
		if (isBatteryTemperature(sensor)) {
			return GenericFilter.OTHER_NUMERIC;
		}
		for (Filter filter : Filter.values()) {
			// Only an exact match counts. sensor.temperature.battery matches no Filter, so it
			// would fall to a generic type even without the id check.
			if (filter.getClassPath().equals(sensor.getClassPath())) {
				return filter;
			}
		}
		return sensor instanceof StateSensor ? GenericFilter.OTHER_STATE : GenericFilter.OTHER_NUMERIC;
	}

	/**
	 * The type (Filter or GenericFilter) of the class path given, null if none has it.
	 */
	public static SensorTypeFilter.IFilter getFilterFromClasspath(String classPath) {
		// Filter is searched first, but the two enums share no class path, so the search order
		// changes no answer.
		for (Filter filter : Filter.values()) {
			if (filter.getClassPath().equals(classPath)) {
				return filter;
			}
		}
		for (GenericFilter filter : GenericFilter.values()) {
			if (filter.getClassPath().equals(classPath)) {
				return filter;
			}
		}
		return null;
	}

	public static boolean isBatteryTemperature(Sensor sensor) {
		return sensor.getId().endsWith(BATT_TEMP);
	}

	public enum Filter implements SensorTypeFilter.IFilter {
		/**
		 * Each label is taken from a Messages constant. The generic labels below are literal
		 * strings instead.
		 */
		AIRFLOW("sensor.airflow", Messages.airflow), //$NON-NLS-1$
		AUDIO("sensor.audio", Messages.audio), //$NON-NLS-1$
		AMP_DETECTOR("sensor.current", Messages.current), //$NON-NLS-1$
		COMMUNICATION_SENSOR("sensor.commstatus", Messages.commStatus), //$NON-NLS-1$
		DEW_POINT("sensor.dewpoint", Messages.dewpoint), //$NON-NLS-1$
		DOOR("sensor.door", Messages.door), //$NON-NLS-1$
		DRY_CONTACT("sensor.drycontact", Messages.drycontact), //$NON-NLS-1$
		ENERGY_KWH("sensor.energy.kwh", Messages.energyKWH), //$NON-NLS-1$
		HUMIDITY("sensor.humidity", Messages.humidity), //$NON-NLS-1$
		MOTION_SENSOR("sensor.motion", Messages.motionsensor), //$NON-NLS-1$
		POWER_VA("sensor.power.va", Messages.powerva), //$NON-NLS-1$
		POWER_KVA("sensor.power.kva", Messages.powerkva), //$NON-NLS-1$
		POWER_WATTS("sensor.power.watts", Messages.powerwatts), //$NON-NLS-1$
		POWER_KWATTS("sensor.power.kwatts", Messages.powerkwatts), //$NON-NLS-1$
		TEMPERATURE("sensor.temperature", Messages.temperature), //$NON-NLS-1$
		VOLTAGE("sensor.voltage", Messages.voltage); //$NON-NLS-1$

		private final String classPath;
		private final String label;

		private Filter(String classPath, String label) {
			this.classPath = classPath;
			this.label = label;
		}

		public String getClassPath() {
			return classPath;
		}

		public String getLabel() {
			return label;
		}
	}

	/**
	 * The types of sensors no Filter covers.
	 */
	public enum GenericFilter implements SensorTypeFilter.IFilter {
		OTHER_NUMERIC("sensor.other.numeric", "Other Numeric"), //$NON-NLS-1$ //$NON-NLS-2$
		OTHER_STATE("sensor.other.state", "Other State"); //$NON-NLS-1$ //$NON-NLS-2$

		private final String classPath;
		private final String label;

		private GenericFilter(String classPath, String label) {
			this.classPath = classPath;
			this.label = label;
		}

		public String getClassPath() {
			return classPath;
		}

		public String getLabel() {
			return label;
		}
	}

	/**
	 * The common view of both enums, so a type can be held and sorted without knowing which enum
	 * it belongs to.
	 */
	public interface IFilter {
		String getClassPath();
		String getLabel();
	}
}
