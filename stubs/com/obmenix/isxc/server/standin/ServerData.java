/*
 * Stands in for the central server, which polls and commands the monitoring devices and is not
 * rebuilt here: this is what it holds, read from the plain data file that the start names (the
 * format is described at the top of stubs/sample-data.txt).
 */
package com.obmenix.isxc.server.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * What the central server holds: devices, groups, sensors with their readings, alerts, custom
 * properties and settings, read once from a data file. Relative times in the file count from the
 * moment the file is read.
 */
public class ServerData {
	/** A device the server polls; kind is "server", "bot" or "pod". */
	public record DeviceRecord(String kind, String id, String label, String parentId, String type, String hostname,
			String model, String location, boolean maintenance) {
	}

	/** A device group; parentId is null for the root group. */
	public record GroupRecord(String id, String label, String parentId, List<String> deviceIds) {
	}

	/** A sensor; one with state names is a state sensor whose readings are state indexes. */
	public record SensorRecord(String id, String deviceId, String classPath, String label, String units,
			List<String> states) {
		public boolean isState() {
			return !states.isEmpty();
		}
	}

	/** An alert on a sensor; resolveTime is 0 while the alert is open. */
	public record AlertRecord(String id, String sensorId, String severity, long startTime, long resolveTime,
			String description) {
	}

	/** A custom property key. */
	public record PropertyKeyRecord(String id, String name) {
	}

	/** Readings of one sensor in time order; NaN marks an unplugged sample. */
	public record Readings(long[] times, double[] values, boolean truncated) {
	}

	public static final int DEFAULT_MAX_POINTS = 500000;

	final long startTime;
	int maxPoints = DEFAULT_MAX_POINTS;
	String timeZone = java.util.TimeZone.getDefault().getID();
	List<String> locales = new ArrayList<String>();
	final Map<String, DeviceRecord> devices = new LinkedHashMap<String, DeviceRecord>();
	final Map<String, GroupRecord> groups = new LinkedHashMap<String, GroupRecord>();
	final Map<String, SensorRecord> sensors = new LinkedHashMap<String, SensorRecord>();
	final Map<String, AlertRecord> alerts = new LinkedHashMap<String, AlertRecord>();
	final Map<String, PropertyKeyRecord> propertyKeys = new LinkedHashMap<String, PropertyKeyRecord>();
	/** object id, then key id, to value */
	final Map<String, Map<String, String>> properties = new LinkedHashMap<String, Map<String, String>>();
	/** sensor id to its readings in time order */
	final Map<String, Readings> readings = new LinkedHashMap<String, Readings>();

	private final Map<String, TreeMap<Long, Double>> collected = new LinkedHashMap<String, TreeMap<Long, Double>>();

	private ServerData(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * Reads a data file; times relative to "now" count from startTime.
	 * @throws IOException when the file cannot be read, or a line is not understood (its number is given)
	 */
	public static ServerData read(Path file, long startTime) throws IOException {
		ServerData data = new ServerData(startTime);
		try (BufferedReader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			String line;
			int number = 0;
			while ((line = reader.readLine()) != null) {
				number++;
				String trimmed = line.trim();
				if (trimmed.isEmpty() || trimmed.startsWith("#")) { //$NON-NLS-1$
					continue;
				}
				try {
					data.parse(trimmed.split("\\|", -1)); //$NON-NLS-1$
				} catch (RuntimeException e) {
					throw new IOException(file + ":" + number + ": " + e.getMessage() + ": " + trimmed, e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			}
		}
		data.finish();
		return data;
	}

	private void parse(String[] raw) {
		String[] f = new String[raw.length];
		for (int i = 0; i < raw.length; i++) {
			f[i] = raw[i].trim();
		}
		switch (f[0]) {
			case "setting": //$NON-NLS-1$
				need(f, 3);
				setting(f[1], f[2]);
				break;
			case "device": //$NON-NLS-1$
				need(f, 9);
				if (!Arrays.asList("server", "bot", "pod").contains(f[1])) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					throw new IllegalArgumentException("unknown device kind " + f[1]); //$NON-NLS-1$
				}
				unique(devices, f[2]);
				devices.put(f[2], new DeviceRecord(f[1], f[2], f[3], orNull(f[4]), f[5], f[6], f[7], f[8],
						f.length > 9 && f[9].equals("maintenance"))); //$NON-NLS-1$
				break;
			case "group": //$NON-NLS-1$
				need(f, 5);
				unique(groups, f[1]);
				groups.put(f[1], new GroupRecord(f[1], f[2], orNull(f[3]), words(f[4])));
				break;
			case "sensor": //$NON-NLS-1$
				need(f, 6);
				unique(sensors, f[1]);
				List<String> states = new ArrayList<String>();
				if (f.length > 6) {
					for (String state : f[6].split(",")) { //$NON-NLS-1$
						states.add(state.trim());
					}
				}
				sensors.put(f[1], new SensorRecord(f[1], f[2], f[3], f[4], orNull(f[5]), Collections.unmodifiableList(states)));
				break;
			case "reading": //$NON-NLS-1$
				need(f, 4);
				put(f[1], time(f[2]), value(sensor(f[1]), f[3]));
				break;
			case "series": //$NON-NLS-1$
				need(f, 4);
				series(sensor(f[1]), f[2], f[3]);
				break;
			case "alert": //$NON-NLS-1$
				need(f, 7);
				unique(alerts, f[1]);
				sensor(f[2]);
				com.obmenix.varlib.model.devices.Severity.valueOf(f[3]);
				alerts.put(f[1], new AlertRecord(f[1], f[2], f[3], time(f[4]), f[5].equals("-") ? 0 : time(f[5]), f[6])); //$NON-NLS-1$
				break;
			case "propkey": //$NON-NLS-1$
				need(f, 3);
				unique(propertyKeys, f[1]);
				propertyKeys.put(f[1], new PropertyKeyRecord(f[1], f[2]));
				break;
			case "property": //$NON-NLS-1$
				need(f, 4);
				if (!propertyKeys.containsKey(f[2])) {
					throw new IllegalArgumentException("unknown property key " + f[2]); //$NON-NLS-1$
				}
				properties.computeIfAbsent(f[1], k -> new LinkedHashMap<String, String>()).put(f[2], f[3]);
				break;
			default:
				throw new IllegalArgumentException("unknown record " + f[0]); //$NON-NLS-1$
		}
	}

	private void setting(String name, String value) {
		switch (name) {
			case "maxpoints": //$NON-NLS-1$
				maxPoints = Integer.parseInt(value);
				break;
			case "timezone": //$NON-NLS-1$
				if (!Arrays.asList(java.util.TimeZone.getAvailableIDs()).contains(value)) {
					throw new IllegalArgumentException("unknown time zone " + value); //$NON-NLS-1$
				}
				timeZone = value;
				break;
			case "locales": //$NON-NLS-1$
				locales = words(value);
				break;
			default:
				throw new IllegalArgumentException("unknown setting " + name); //$NON-NLS-1$
		}
	}

	/**
	 * "every 10m from -2d to now" with "base 21.5 amplitude 2 [period 1d]" (a sine wave around the
	 * base, 0.1 resolution, in phase with the clock: a 1d wave peaks at 06:00 UTC) or
	 * "cycle v1 v2 ..." (the values in turn).
	 */
	private void series(SensorRecord sensor, String range, String values) {
		List<String> r = words(range);
		if (r.size() != 6 || !r.get(0).equals("every") || !r.get(2).equals("from") || !r.get(4).equals("to")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			throw new IllegalArgumentException("expected: every <step> from <time> to <time>"); //$NON-NLS-1$
		}
		long step = duration(r.get(1));
		long from = time(r.get(3));
		long to = time(r.get(5));
		List<String> v = words(values);
		if (step <= 0 || to < from || v.size() < 2) {
			throw new IllegalArgumentException("empty series"); //$NON-NLS-1$
		}
		int i = 0;
		for (long t = from; t <= to; t += step, i++) {
			double value;
			if (v.get(0).equals("cycle")) { //$NON-NLS-1$
				value = value(sensor, v.get(1 + i % (v.size() - 1)));
			} else if (v.size() >= 4 && v.get(0).equals("base") && v.get(2).equals("amplitude")) { //$NON-NLS-1$ //$NON-NLS-2$
				long period = v.size() >= 6 && v.get(4).equals("period") ? duration(v.get(5)) : 24L * 3600000L; //$NON-NLS-1$
				double wave = Double.parseDouble(v.get(1)) + Double.parseDouble(v.get(3)) * Math.sin(2 * Math.PI * (t % period) / period);
				value = Math.round(wave * 10) / 10.0;
			} else {
				throw new IllegalArgumentException("expected: base <b> amplitude <a> [period <p>] or cycle <v>..."); //$NON-NLS-1$
			}
			put(sensor.id(), t, value);
		}
	}

	private void finish() throws IOException {
		int roots = 0;
		for (GroupRecord group : groups.values()) {
			if (group.parentId() == null) {
				roots++;
			} else if (!groups.containsKey(group.parentId())) {
				throw new IOException("group " + group.id() + ": unknown parent group " + group.parentId()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			for (String deviceId : group.deviceIds()) {
				if (!devices.containsKey(deviceId)) {
					throw new IOException("group " + group.id() + ": unknown device " + deviceId); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		if (roots != 1) {
			throw new IOException("the data must hold exactly one root group (parent -), not " + roots); //$NON-NLS-1$
		}
		int servers = 0;
		for (DeviceRecord device : devices.values()) {
			if (device.kind().equals("server")) { //$NON-NLS-1$
				servers++;
			} else if (!devices.containsKey(device.parentId())) {
				throw new IOException("device " + device.id() + ": unknown parent " + device.parentId()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		if (servers != 1) {
			throw new IOException("the data must hold exactly one server device, not " + servers); //$NON-NLS-1$
		}
		for (SensorRecord sensor : sensors.values()) {
			if (!devices.containsKey(sensor.deviceId())) {
				throw new IOException("sensor " + sensor.id() + ": unknown device " + sensor.deviceId()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		for (Map.Entry<String, TreeMap<Long, Double>> entry : collected.entrySet()) {
			long[] times = new long[entry.getValue().size()];
			double[] values = new double[times.length];
			int i = 0;
			for (Map.Entry<Long, Double> point : entry.getValue().entrySet()) {
				times[i] = point.getKey();
				values[i++] = point.getValue();
			}
			readings.put(entry.getKey(), new Readings(times, values, false));
		}
		collected.clear();
	}

	/** A later sample at the same time replaces an earlier one. */
	private void put(String sensorId, long time, double value) {
		collected.computeIfAbsent(sensorId, k -> new TreeMap<Long, Double>()).put(time, value);
	}

	private SensorRecord sensor(String id) {
		SensorRecord sensor = sensors.get(id);
		if (sensor == null) {
			throw new IllegalArgumentException("unknown sensor " + id + " (declare it first)"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return sensor;
	}

	/** "-" is unplugged; a state sensor also takes its state names. */
	private static double value(SensorRecord sensor, String text) {
		if (text.equals("-")) { //$NON-NLS-1$
			return Double.NaN;
		}
		int state = sensor.states().indexOf(text);
		if (state >= 0) {
			return state;
		}
		double value = Double.parseDouble(text);
		if (sensor.isState() && (value != Math.rint(value) || value < 0 || value >= sensor.states().size())) {
			throw new IllegalArgumentException("no state " + text + " for sensor " + sensor.id()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return value;
	}

	/** "now", "-90m", "-1d6h" (from the start time) or an ISO-8601 instant. */
	long time(String text) {
		if (text.equals("now")) { //$NON-NLS-1$
			return startTime;
		}
		if (text.startsWith("-") || text.startsWith("+")) { //$NON-NLS-1$ //$NON-NLS-2$
			long offset = duration(text.substring(1));
			return text.startsWith("-") ? startTime - offset : startTime + offset; //$NON-NLS-1$
		}
		return Instant.parse(text).toEpochMilli();
	}

	/** "10m", "1d6h", "30s": a number and a unit (s, m, h, d), repeated. */
	static long duration(String text) {
		if (!text.matches("(\\d+[smhd])+")) { //$NON-NLS-1$
			throw new IllegalArgumentException("not a duration: " + text); //$NON-NLS-1$
		}
		long millis = 0;
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)([smhd])").matcher(text); //$NON-NLS-1$
		while (m.find()) {
			long n = Long.parseLong(m.group(1));
			switch (m.group(2)) {
				case "s": millis += n * 1000L; break; //$NON-NLS-1$
				case "m": millis += n * 60000L; break; //$NON-NLS-1$
				case "h": millis += n * 3600000L; break; //$NON-NLS-1$
				default: millis += n * 86400000L; break;
			}
		}
		return millis;
	}

	private static List<String> words(String text) {
		List<String> words = new ArrayList<String>();
		for (String word : text.trim().split("[\\s,]+")) { //$NON-NLS-1$
			if (!word.isEmpty()) {
				words.add(word);
			}
		}
		return Collections.unmodifiableList(words);
	}

	private static String orNull(String text) {
		return text.equals("-") || text.isEmpty() ? null : text; //$NON-NLS-1$
	}

	private static void need(String[] fields, int count) {
		if (fields.length < count) {
			throw new IllegalArgumentException("expected " + count + " fields, found " + fields.length); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private static void unique(Map<String, ?> map, String id) {
		if (id.isEmpty() || map.containsKey(id)) {
			throw new IllegalArgumentException("empty or repeated id " + id); //$NON-NLS-1$
		}
	}
}
