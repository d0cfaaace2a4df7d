/*
 * Runs the sensor data requesters directly against the host of the current sign-in, building each
 * request from the workbench's sensor and device services. The retrieve helper gives each request
 * a percentage share of the server's point maximum, as one sensor out of total. The tests then
 * check the times, values, severities and truncation flag that come back. A fixed base hour
 * anchors the expected readings, except in one test that asks the server for its time and checks
 * readings relative to it.
 */
package com.obmenix.isxc.reports.ui.tests.services;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.reports.model.internal.requesters.GetSensorDataMaxPointsRequester;
import com.obmenix.isxc.reports.model.internal.requesters.GetSensorDataRequester;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Severity;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorData;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.Test;

/**
 * Readings come from the server stand-in at the signed-in host, as a report view fetches them
 * (tests/data/test-data.txt: t-temp has ten hourly readings from 2025-06-10 10:00 UTC).
 */
class SensorDataRequesterTest {
	/**
	 * One hour in milliseconds, the unit of every request range and reading time.
	 */
	private static final long HOUR = 3600000L;
	/**
	 * Start of t-temp's readings as epoch milliseconds; every expected time is this plus whole
	 * hours.
	 */
	private static final long T10 = Instant.parse("2025-06-10T10:00:00Z").toEpochMilli(); //$NON-NLS-1$

	/** One sensor of a report of total sensors, asked as BaseReportView.retrieveDataAllInOne asks. */
	private static List<SensorData> retrieve(String sensorId, long start, long end, int total, boolean alerts) {
		// The sensor and its device are looked up by id, so these ids must exist in the data the
		// server serves.
		ISensorService sensorService = PlatformUI.getWorkbench().getService(ISensorService.class);
		IDeviceService deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
		List<Sensor> selected = new ArrayList<Sensor>();
		selected.add(sensorService.getSensor(sensorId));
		// The requester takes devices as a separate collection beside the sensors; only the device
		// that owns the sensor is given here.
		Collection<Device> devices = new HashSet<Device>();
		devices.add(deviceService.getDevice(sensorService.getDeviceId(sensorId)));
		// Computed in double, so a large total does not collapse to zero by integer division:
		// total 1 gives 100, and total 400 gives 0.25, which against the server's 1000-point
		// maximum the truncation test expects to allow two readings.
		double percentage = 1.0 / total * 100;
		GetSensorDataRequester requester = new GetSensorDataRequester(ServerConnectionData.getInstance().getHost(), devices,
				selected, start, end, true, percentage);
		// With alerts off, every reading comes back as INFO, as the second part of the first test
		// checks.
		requester.setIncludeAlerts(alerts);
		// run executes on the calling thread here, so the data can be read as soon as it returns.
		requester.run();
		return requester.getSensorData();
	}

	/**
	 * Turns offsets from the base hour into expected epoch times; for example, 4 gives the base
	 * plus 14400000.
	 */
	private static long[] hours(int... hoursAfterTen) {
		long[] times = new long[hoursAfterTen.length];
		for (int i = 0; i < times.length; i++) {
			times[i] = T10 + hoursAfterTen[i] * HOUR;
		}
		return times;
	}

	@Test
	void readingsOfTheRangeWithTheSeveritiesOfTheAlerts() {
		// Both ends of the range are inclusive, so hours 4 and 8 are among the five times
		// returned.
		List<SensorData> data = retrieve("t-temp", T10 + 4 * HOUR, T10 + 8 * HOUR, 1, true); //$NON-NLS-1$
		assertEquals(1, data.size());
		SensorData temp = data.get(0);
		assertEquals("t-temp", temp.getSensorId()); //$NON-NLS-1$
		assertArrayEquals(hours(4, 5, 6, 7, 8), temp.getTimes());
		assertArrayEquals(new double[] { 23.0, 24.5, 25.0, 24.0, 23.5 }, temp.getValues(), 0);
		assertArrayEquals(new Severity[] { Severity.INFO, Severity.ERROR, Severity.ERROR, Severity.WARN, Severity.INFO },
				temp.getSeverities());
		assertFalse(temp.isTruncated());

		// without alerts every reading is normal; an unplugged reading is NaN
		SensorData plain = retrieve("t-temp", T10 + 2 * HOUR, T10 + 3 * HOUR + 59 * 60000, 1, false).get(0); //$NON-NLS-1$
		// The end stops one minute short of hour 4, which leaves only hours 2 and 3; with a delta
		// of 0, JUnit still matches NaN to NaN.
		assertArrayEquals(new double[] { 22.5, Double.NaN }, plain.getValues(), 0);
		assertArrayEquals(new Severity[] { Severity.INFO, Severity.INFO }, plain.getSeverities());

		// a range without readings gives the sensor with none
		assertEquals(0, retrieve("t-temp", T10 - 5 * HOUR, T10 - 1, 1, true).get(0).getTimes().length); //$NON-NLS-1$
	}

	@Test
	void aRequestTakesItsShareOfTheServersMaximum() {
		// Asks the server for its maximum number of points, the figure that each request's
		// percentage share divides.
		GetSensorDataMaxPointsRequester max = new GetSensorDataMaxPointsRequester(ServerConnectionData.getInstance().getHost());
		max.run();
		assertEquals(1000, max.getMaxPoints());

		// one sensor of 400 may have 1000 / 400 = 2 readings of the ten: the first two, marked truncated
		SensorData shared = retrieve("t-temp", T10, T10 + 9 * HOUR, 400, true).get(0); //$NON-NLS-1$
		// The kept readings are the earliest ones, not a spread across the range, and the flag
		// tells the caller that data was cut.
		assertArrayEquals(hours(0, 1), shared.getTimes());
		assertTrue(shared.isTruncated());

		// A full share returns all ten hourly readings, with both ends included and no truncation.
		SensorData whole = retrieve("t-temp", T10, T10 + 9 * HOUR, 1, true).get(0); //$NON-NLS-1$
		assertEquals(10, whole.getTimes().length);
		assertFalse(whole.isTruncated());
	}

	@Test
	void recentReadingsAreRelativeToTheServersStart() throws Exception {
		// asked as ChartHelper asks it, through the workbench's handler service
		long now = (Long) PlatformUI.getWorkbench().getService(IHandlerService.class)
				.executeCommand("com.obmenix.isxc.settings.model.getservertimecommand", null); //$NON-NLS-1$
		// The server's time must be within a minute of the local clock, otherwise the window below
		// could miss the readings.
		assertTrue(Math.abs(now - System.currentTimeMillis()) < 60000);

		// t-hum is read hourly for the last two days, cycling 40, 45, 50
		SensorData day = retrieve("t-hum", now - 24 * HOUR, now, 1, true).get(0); //$NON-NLS-1$
		// A 24-hour window of hourly readings holds 24 or 25 of them, depending on where its ends
		// fall relative to the hour.
		assertTrue(day.getTimes().length >= 24 && day.getTimes().length <= 25);
		for (int i = 0; i < day.getTimes().length; i++) {
			assertTrue(day.getTimes()[i] >= now - 24 * HOUR && day.getTimes()[i] <= now);
			assertTrue(List.of(40.0, 45.0, 50.0).contains(day.getValues()[i]));
		}
		// its open alert started three hours ago
		Severity[] severities = day.getSeverities();
		// The open alert covers the newest reading, while the oldest, a day back, comes before it.
		assertEquals(Severity.WARN, severities[severities.length - 1]);
		assertEquals(Severity.INFO, severities[0]);
	}

	@Test
	void onlyTheSensorsOfTheAskedDevices() {
		// t-temp is paired with a device that is not its own, so an empty result shows that
		// sensors are returned only for the devices asked.
		ISensorService sensorService = PlatformUI.getWorkbench().getService(ISensorService.class);
		IDeviceService deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
		List<Sensor> sensors = List.of(sensorService.getSensor("t-temp")); //$NON-NLS-1$
		// The last argument is a full share, so the empty result cannot come from truncation.
		GetSensorDataRequester other = new GetSensorDataRequester(ServerConnectionData.getInstance().getHost(),
				List.of(deviceService.getDevice("t-pod2")), sensors, T10, T10 + 9 * HOUR, false, 100); //$NON-NLS-1$
		other.run();
		assertTrue(other.getSensorData().isEmpty());
	}
}
