/*
 * Checks how SensorTypeFilter maps a sensor to a type filter. Each specific Filter and each
 * GenericFilter is looked up by its class path. A class path with no match falls back to other
 * numeric or other state, depending on the kind of sensor, and battery temperature sensors always
 * go to other numeric. The last test checks that SensorTypeFilterComparator sorts specific types
 * by collated label and puts the generic ones after them.
 */
package com.obmenix.isxc.reports.ui.tests.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter.Filter;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter.GenericFilter;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter.IFilter;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilterComparator;
import com.obmenix.varlib.model.devices.Severity;
import com.obmenix.varlib.model.sensors.NumberSensor;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.StateSensor;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * A sensor's type comes from its class path; battery temperature sensors count as other numeric.
 */
class SensorTypeFilterTest {
	/**
	 * Passes the id for the first two arguments and fixed values for the rest, so only the id and
	 * class path differ between the sensors these tests build.
	 */
	private static Sensor number(String id, String classPath) {
		return new NumberSensor(id, id, "pod1", classPath, "", 0, Severity.INFO, false, false, false); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void everyTypeIsFoundByItsClassPath() {
		Set<String> classPaths = new HashSet<String>();
		// Each specific filter must come back from both lookups, from a sensor and from the bare
		// class path, and assertSame demands the same constant.
		for (Filter filter : Filter.values()) {
			assertSame(filter, SensorTypeFilter.getFilter(number("s", filter.getClassPath()))); //$NON-NLS-1$
			assertSame(filter, SensorTypeFilter.getFilterFromClasspath(filter.getClassPath()));
			assertNotNull(filter.getLabel());
			classPaths.add(filter.getClassPath());
		}
		for (GenericFilter filter : GenericFilter.values()) {
			assertSame(filter, SensorTypeFilter.getFilterFromClasspath(filter.getClassPath()));
			classPaths.add(filter.getClassPath());
		}
		// The set drops duplicates, so this count fails if two filters share a class path, which
		// would leave the lookup ambiguous.
		assertEquals(Filter.values().length + GenericFilter.values().length, classPaths.size());
		// The class-path lookup gives null for an unknown path, unlike getFilter, which falls back
		// to a generic type.
		assertNull(SensorTypeFilter.getFilterFromClasspath("sensor.unknown")); //$NON-NLS-1$
	}

	@Test
	void unknownClassPathIsOtherNumericOrOtherState() {
		// The fallback depends on the kind of sensor: a number sensor with an unmatched class path
		// becomes OTHER_NUMERIC, and the state sensor below becomes OTHER_STATE.
		assertSame(GenericFilter.OTHER_NUMERIC, SensorTypeFilter.getFilter(number("s", "sensor.pressure"))); //$NON-NLS-1$ //$NON-NLS-2$
		Sensor state = new StateSensor("s", "Leak", "pod1", "sensor.leak", Arrays.asList("Dry", "Wet"), 0, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				Severity.INFO, false, false);
		assertSame(GenericFilter.OTHER_STATE, SensorTypeFilter.getFilter(state));
	}

	@Test
	void batteryTemperatureIsOtherNumeric() {
		Sensor battery = number("pod1.BATT_TEMP", SensorTypeFilter.BATTERY_TEMPERATURE_CLASSPATH); //$NON-NLS-1$
		assertTrue(SensorTypeFilter.isBatteryTemperature(battery));
		assertSame(GenericFilter.OTHER_NUMERIC, SensorTypeFilter.getFilter(battery));
		// recognised by its id even with the plain temperature class path
		assertSame(GenericFilter.OTHER_NUMERIC,
				SensorTypeFilter.getFilter(number("pod2.BATT_TEMP", Filter.TEMPERATURE.getClassPath()))); //$NON-NLS-1$
		// An ordinary id with the temperature class path shows that the battery check needs more
		// than the class path to match.
		Sensor air = number("pod1.TEMP", Filter.TEMPERATURE.getClassPath()); //$NON-NLS-1$
		assertFalse(SensorTypeFilter.isBatteryTemperature(air));
		assertSame(Filter.TEMPERATURE, SensorTypeFilter.getFilter(air));
	}

	@Test
	void typesSortByLabelWithGenericTypesLast() {
		List<IFilter> types = new ArrayList<IFilter>();
		types.add(GenericFilter.OTHER_STATE);
		types.addAll(Arrays.asList(Filter.values()));
		// Putting OTHER_NUMERIC first means generic types sit at both ends before sorting, so the
		// checks below cannot pass on insertion order alone.
		types.add(0, GenericFilter.OTHER_NUMERIC);
		types.sort(new SensorTypeFilterComparator());
		// With n specific filters, indexes 0 to n-1 must hold specific types and indexes n and n+1
		// the two generic ones.
		int generic = Filter.values().length;
		assertTrue(types.get(generic) instanceof GenericFilter);
		assertTrue(types.get(generic + 1) instanceof GenericFilter);
		// Neighbours are compared with the default-locale Collator, so the expected order follows
		// locale collation rather than String.compareTo.
		for (int i = 1; i < generic; i++) {
			assertTrue(Collator.getInstance().compare(types.get(i - 1).getLabel(), types.get(i).getLabel()) <= 0);
		}
	}
}
