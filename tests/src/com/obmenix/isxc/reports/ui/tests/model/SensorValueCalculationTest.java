/*
 * Exercises SensorValueCalculator, which turns raw double readings into display values. A
 * calculation context taken from the sensor and a format request carrying a locale and a
 * fraction-digit count together decide the text. Number readings are formatted in the requested
 * locale with the sensor's units added. A state reading is an index into the sensor's state names.
 * NaN marks an unplugged reading for both kinds. The same calculation is reached through
 * SensorValue, the sensors' own getDisplayValue, and SensorHistory, which keeps parallel arrays of
 * times, values and severities.
 */
package com.obmenix.isxc.reports.ui.tests.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obmenix.isxc.device.ui.utils.SeverityHelper;
import com.obmenix.varlib.model.devices.Severity;
import com.obmenix.varlib.model.sensors.CalculatedNumSensorValue;
import com.obmenix.varlib.model.sensors.CalculatedSensorValue;
import com.obmenix.varlib.model.sensors.CalculatedStateSensorValue;
import com.obmenix.varlib.model.sensors.NumberSensor;
import com.obmenix.varlib.model.sensors.NumberSensorHistory;
import com.obmenix.varlib.model.sensors.SensorHistory;
import com.obmenix.varlib.model.sensors.SensorValue;
import com.obmenix.varlib.model.sensors.SensorValueCalculator;
import com.obmenix.varlib.model.sensors.StateSensor;
import com.obmenix.varlib.model.sensors.StateSensorCalculationContext;
import com.obmenix.varlib.model.sensors.StateSensorHistory;
import com.obmenix.varlib.model.sensors.UserSensorFormatRequest;
import com.obmenix.varlib.model.sensors.UserStateSensorFormatRequest;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * Sensor readings become display values: numbers in the sensor's units and the user's format, state
 * indexes as state names, NaN readings as unplugged.
 */
class SensorValueCalculationTest {
	/**
	 * A calculator for Locale.US; getUserSensorFormatRequest below returns its default request,
	 * which gives one fraction digit.
	 */
	private final SensorValueCalculator calc = new SensorValueCalculator(Locale.US);
	/**
	 * Its latest reading, 22.04, is what the sensor-level getDisplayValue later shows as 22.0.
	 */
	private final NumberSensor temp = new NumberSensor("s1", "Temp", "pod1", "sensor.temperature", "C", 22.04, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			Severity.INFO, false, false, false);
	/**
	 * States are indexed by position, 0 Closed and 1 Open, and the latest reading is 1.
	 */
	private final StateSensor door = new StateSensor("s2", "Door", "pod1", "sensor.door", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			Arrays.asList("Closed", "Open"), 1, Severity.WARN, false, false); //$NON-NLS-1$ //$NON-NLS-2$

	@Test
	void numberIsFormattedInLocaleWithUnits() {
		// With one fraction digit the text rounds 21.46 to 21.5, while getDisplayNumValue keeps
		// the unrounded 21.46.
		CalculatedNumSensorValue v = calc.calculateNumber(21.46, calc.getCalculationContext(temp),
				new UserSensorFormatRequest(Locale.US, 1));
		assertEquals("21.5 C", v.getDisplayValue()); //$NON-NLS-1$
		assertEquals("21.5", v.getDisplayValueNoUnits()); //$NON-NLS-1$
		assertEquals("C", v.getDisplayUnitsShortLabel()); //$NON-NLS-1$
		assertEquals(21.46, v.getDisplayNumValue());
		assertTrue(v.isDisplayValueOk());
		assertFalse(v.isValueUnplugged());

		// In the German locale the decimal separator is a comma, and two fraction digits pad
		// 1234.5 to 1234,50; the expected text has no grouping separator.
		v = calc.calculateNumber(1234.5, calc.getCalculationContext(temp), new UserSensorFormatRequest(Locale.GERMANY, 2));
		assertEquals("1234,50 C", v.getDisplayValue()); //$NON-NLS-1$
		assertEquals(Locale.GERMANY, v.getDisplayLocale());

		// the latest reading, in the calculator's default format (one fraction digit)
		assertEquals("22.0 C", temp.getDisplayValue(calc, null, calc.getCalculationContext(temp), //$NON-NLS-1$
				calc.getUserSensorFormatRequest(temp)));
		assertEquals("C", temp.getUnitsShortLabel(calc, null)); //$NON-NLS-1$
	}

	@Test
	void nanReadingIsUnplugged() {
		// NaN already counts as unplugged on the raw value, before any calculation.
		SensorValue raw = new SensorValue(temp, Double.NaN, Severity.INFO);
		assertTrue(raw.isUnplugged());
		// Because temp is a number sensor, the result can be cast to CalculatedNumSensorValue
		// below.
		CalculatedSensorValue<?> num = raw.getCalculatedValue(calc, null, false, calc.getCalculationContext(temp),
				calc.getUserSensorFormatRequest(temp));
		assertTrue(num.isValueUnplugged());
		// An unplugged value is never reported as a good display value, and its text is the shared
		// unplugged text.
		assertFalse(num.isDisplayValueOk());
		assertEquals(CalculatedSensorValue.getUnpluggedText(), num.getDisplayValue());
		assertTrue(Double.isNaN(((CalculatedNumSensorValue) num).getDisplayNumValue()));

		// For a state sensor, NaN becomes index -1 instead of NaN, with the same unplugged text.
		CalculatedStateSensorValue state = (CalculatedStateSensorValue) calc.calculate(door, Double.NaN,
				calc.getCalculationContext(door), calc.getUserSensorFormatRequest(door));
		assertTrue(state.isValueUnplugged());
		assertEquals(-1, state.getDisplayNumValue().intValue());
		assertEquals(CalculatedSensorValue.getUnpluggedText(), state.getDisplayValue());
	}

	@Test
	void stateReadingShowsStateName() {
		// The cast holds because the calculator is given a StateSensor.
		StateSensorCalculationContext ctx = (StateSensorCalculationContext) calc.getCalculationContext(door);
		CalculatedStateSensorValue open = (CalculatedStateSensorValue) calc.calculate(door, 1, ctx,
				new UserStateSensorFormatRequest(Locale.US));
		assertEquals("Open", open.getDisplayValue()); //$NON-NLS-1$
		assertEquals(1, open.getDisplayNumValue().intValue());
		assertEquals("Open", door.getDisplayValue(calc, null, ctx, calc.getUserSensorFormatRequest(door))); //$NON-NLS-1$

		// The mapping lists every state in index order with its label, for example index 0 Closed.
		List<StateSensorCalculationContext.StateEnumIndex> axis = ctx.getDisplayStateEnumMappings(null);
		assertEquals(2, axis.size());
		assertEquals(0, axis.get(0).getStateIndex().intValue());
		assertEquals("Closed", axis.get(0).getStateLabelString()); //$NON-NLS-1$
		assertEquals("Open", axis.get(1).getStateLabelString()); //$NON-NLS-1$
	}

	@Test
	void historyCalculatesEachReadingAndCopiesAreIndependent() {
		// Three readings at 1000, 2000 and 3000 ms; the third is NaN so that unplugged handling
		// inside a history is covered.
		SensorHistory history = SensorHistory.create(temp, new long[] { 1000, 2000, 3000 },
				new double[] { 20, 31, Double.NaN }, new Severity[] { Severity.INFO, Severity.ERROR, Severity.INFO },
				calc.getCalculationContext(temp), calc.getUserSensorFormatRequest(temp));
		// create picks the history subclass from the kind of sensor, here the number history.
		assertTrue(history instanceof NumberSensorHistory);
		assertEquals("pod1", history.getDeviceId()); //$NON-NLS-1$
		// Reading 1, which is 31, uses the default one-digit format and shows as 31.0 C.
		assertEquals("31.0 C", history.getCalculatedSensorValue(temp, 1, calc, null).getDisplayValue()); //$NON-NLS-1$
		// Each reading keeps its own severity; the ERROR at index 1 is an alert.
		assertTrue(history.getSensorValue(temp, 1).getSeverity().isAlert());
		assertTrue(history.getCalculatedSensorValue(temp, 2, calc, null).isValueUnplugged());

		// retain is applied to a copy, and the original still holds all three readings afterwards.
		NumberSensorHistory copy = new NumberSensorHistory((NumberSensorHistory) history);
		// Keeping indexes 0 and 2 leaves the reading taken at 3000 in the copy's slot 1.
		copy.retain(new int[] { 0, 2 });
		assertEquals(2, copy.size());
		assertEquals(3000, copy.getTime(1));
		assertEquals(3, history.size());

		SensorHistory states = SensorHistory.create(door, new long[] { 1000 }, new double[] { 0 },
				new Severity[] { Severity.INFO }, calc.getCalculationContext(door), calc.getUserSensorFormatRequest(door));
		assertTrue(states instanceof StateSensorHistory);
		assertEquals("Closed", new StateSensorHistory((StateSensorHistory) states) //$NON-NLS-1$
				.getCalculatedSensorValue(door, 0, calc, null).getDisplayValue());
	}

	@Test
	void severityOrderAndAlerts() {
		// Only ERROR and FAILURE count as alerts here; INFO and WARN do not.
		assertFalse(Severity.INFO.isAlert());
		assertFalse(Severity.WARN.isAlert());
		assertTrue(Severity.ERROR.isAlert());
		assertTrue(Severity.FAILURE.isAlert());
		// compare orders severities by rank: negative when the first is lower, positive when
		// higher, and zero when they are equal.
		assertTrue(SeverityHelper.compare(Severity.WARN, Severity.CRITICAL) < 0);
		assertTrue(SeverityHelper.compare(Severity.ERROR, Severity.INFO) > 0);
		assertEquals(0, SeverityHelper.compare(Severity.WARN, Severity.WARN));
	}
}
