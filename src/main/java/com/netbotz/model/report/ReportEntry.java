/*
 * Holds one report's settings as a mutable bean that can be edited and copied. Time bounds come
 * from the ReportDate it holds, and default columns come from ReportColumnFactory. The collection
 * setters and the copy constructor store copies, so entries do not share sets, lists or maps.
 * equals compares every setting, while hashCode uses only id and label.
 */
package com.netbotz.model.report;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The settings of one report: what it covers (devices, groups, sensors, sensor types, time range,
 * interval filter), how it is shown (type, table and summary columns, alert highlighting, total)
 * and, when saved, how it is scheduled and exported (cron, enabled, export id, delimiter, locale).
 * Internal settings hold further values by name, such as "reporttypekey".
 * <p>
 * A new entry covers the last day as a graph, with the default table and summary columns, the
 * delimiter ',', an empty label and nothing chosen, scheduled or exported. Setters copy the
 * collections they are given; getters return the entry's own, which callers may change. Two
 * entries are equal when all their settings are.
 */
public class ReportEntry {
	private String id;
	/**
	 * Empty rather than null until setLabel is called.
	 */
	private String label = ""; //$NON-NLS-1$
	/**
	 * Linked sets keep the order in which values were first given and drop repeats: setSensorIds
	 * of a, b, a stores a, b.
	 */
	private Set<String> deviceIds = new LinkedHashSet<String>();
	private Set<String> deviceGroupIds = new LinkedHashSet<String>();
	private Set<String> sensorIds = new LinkedHashSet<String>();
	private Set<String> sensorTypes = new LinkedHashSet<String>();
	/**
	 * The default range is the last day up to now, as a relative date.
	 */
	private ReportDate reportDate = new ReportDate(ReportDate.RelativeDate.LASTDAY);
	private ReportType reportType = ReportType.GRAPH;
	/**
	 * Null until set, which means every reading.
	 */
	private ReportFilter reportFilter;
	/**
	 * Each new entry calls the factory, so it gets its own column lists.
	 */
	private List<IReportColumn> columns = ReportColumnFactory.getDefaultColumns();
	private List<IReportColumn> summaryColumns = ReportColumnFactory.getDefaultSummaryColumns();
	private boolean highlightAlerts;
	private boolean includeReportTotal;
	/**
	 * Null and false by default, so a new entry is neither scheduled nor exported.
	 */
	private String cron;
	private boolean enabled;
	private String export;
	private char delimiter = ',';
	private Locale locale;
	/**
	 * A HashMap, so the order of the internal settings is not kept.
	 */
	private Map<String,String> internalSettings = new HashMap<String,String>();

	public ReportEntry() {
	}

	/**
	 * A copy whose collections are its own, so changing one entry leaves the other as it was. The
	 * date, filter and columns are shared: a date does not change, and the report pages replace
	 * the filter rather than change it.
	 */
	public ReportEntry(ReportEntry other) {
		id = other.id;
		label = other.label;
		// Goes through the setters, so these collections are copies and not the other entry's own.
		setDeviceIds(other.deviceIds);
		setDeviceGroupIds(other.deviceGroupIds);
		setSensorIds(other.sensorIds);
		setSensorTypes(other.sensorTypes);
		reportDate = other.reportDate;
		reportType = other.reportType;
		reportFilter = other.reportFilter;
		// The list is new, but the column objects in it are the same ones.
		setColumns(other.columns);
		setSummaryColumns(other.summaryColumns);
		highlightAlerts = other.highlightAlerts;
		includeReportTotal = other.includeReportTotal;
		cron = other.cron;
		enabled = other.enabled;
		export = other.export;
		delimiter = other.delimiter;
		locale = other.locale;
		// The map is copied, so internal settings put on the copy stay off the original.
		setInternalSettings(other.internalSettings);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Returns the live set: adding or removing here changes this entry and how it compares with
	 * others.
	 */
	public Set<String> getDeviceIds() {
		return deviceIds;
	}

	public void setDeviceIds(Collection<String> deviceIds) {
		this.deviceIds = copy(deviceIds);
	}

	public Set<String> getDeviceGroupIds() {
		return deviceGroupIds;
	}

	public void setDeviceGroupIds(Collection<String> deviceGroupIds) {
		this.deviceGroupIds = copy(deviceGroupIds);
	}

	/** The sensor ids in the order given, each once. */
	public Collection<String> getSensorIds() {
		return sensorIds;
	}

	public void setSensorIds(Collection<String> sensorIds) {
		this.sensorIds = copy(sensorIds);
	}

	/** The classpaths of the sensor types chosen. */
	public Set<String> getSensorTypes() {
		return sensorTypes;
	}

	public void setSensorTypes(Collection<String> sensorTypes) {
		this.sensorTypes = copy(sensorTypes);
	}

	public ReportDate getReportDate() {
		return reportDate;
	}

	public void setReportDate(ReportDate reportDate) {
		this.reportDate = reportDate;
	}

	/** The start of the report's range as of the local clock. */
	public long getStartTime() {
		// Each call reads the clock again, so for a relative date a start and an end fetched
		// separately may use nows a few milliseconds apart; the Long overloads take one now for
		// both.
		return reportDate.getStartTime();
	}

	/** The end of the report's range as of the local clock. */
	public long getEndTime() {
		return reportDate.getEndTime();
	}

	/**
	 * The start of the report's range as of the given time (such as the server's), or of the local
	 * clock when it is null.
	 */
	public Long getStartTime(Long now) {
		// A non-null now is unboxed and passed on, and the result is boxed back into a Long.
		return now == null ? reportDate.getStartTime() : reportDate.getStartTime(now);
	}

	/**
	 * The end of the report's range as of the given time, or of the local clock when it is null.
	 */
	public Long getEndTime(Long now) {
		return now == null ? reportDate.getEndTime() : reportDate.getEndTime(now);
	}

	public ReportType getReportType() {
		return reportType;
	}

	public void setReportType(ReportType reportType) {
		this.reportType = reportType;
	}

	/** The interval filter of table reports, or null for all readings. */
	public ReportFilter getReportFilter() {
		return reportFilter;
	}

	/**
	 * Kept by reference, and the copy constructor shares it with the copy.
	 */
	public void setReportFilter(ReportFilter reportFilter) {
		this.reportFilter = reportFilter;
	}

	/** The raw data table's columns, in display order. */
	public List<IReportColumn> getColumns() {
		return columns;
	}

	public void setColumns(List<IReportColumn> columns) {
		// Null stores an empty list, so getColumns never returns null.
		this.columns = columns == null ? new ArrayList<IReportColumn>() : new ArrayList<IReportColumn>(columns);
	}

	/** The summary table's columns, in display order. */
	public List<IReportColumn> getSummaryColumns() {
		return summaryColumns;
	}

	public void setSummaryColumns(List<IReportColumn> summaryColumns) {
		this.summaryColumns = summaryColumns == null ? new ArrayList<IReportColumn>()
				: new ArrayList<IReportColumn>(summaryColumns);
	}

	public boolean isHighlightAlerts() {
		return highlightAlerts;
	}

	public void setHighlightAlerts(boolean highlightAlerts) {
		this.highlightAlerts = highlightAlerts;
	}

	/** Whether the summary shows the total of the deltas. */
	public boolean includeReportTotal() {
		// Named without "is", unlike the entry's other boolean getters.
		return includeReportTotal;
	}

	public void setIncludeReportTotal(boolean includeReportTotal) {
		this.includeReportTotal = includeReportTotal;
	}

	/** The export schedule as a CronSchedule expression, or null. */
	public String getCron() {
		return cron;
	}

	public void setCron(String cron) {
		this.cron = cron;
	}

	/** Whether the scheduled export runs. */
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** The id of the export configuration the report is sent to, or null. */
	public String getExport() {
		return export;
	}

	public void setExport(String export) {
		this.export = export;
	}

	/** The field separator of exported data. */
	public char getDelimiter() {
		return delimiter;
	}

	public void setDelimiter(char delimiter) {
		this.delimiter = delimiter;
	}

	/** The locale exported data is written in, or null for the user's or server's. */
	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * The live map, so a put here, such as for "reporttypekey", changes this entry.
	 */
	public Map<String,String> getInternalSettings() {
		return internalSettings;
	}

	public void setInternalSettings(Map<String,String> internalSettings) {
		// Null stores an empty map; any other map is copied.
		this.internalSettings = internalSettings == null ? new HashMap<String,String>()
				: new HashMap<String,String>(internalSettings);
	}

	private static Set<String> copy(Collection<String> values) {
		// Used by every set setter and by the copy constructor; null gives an empty set.
		return values == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(values);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ReportEntry)) {
			return false;
		}
		ReportEntry other = (ReportEntry) obj;
		// Sets compare without regard to order, but column lists compare in order, so reordering
		// columns makes entries unequal; the date and the filter use their own equals.
		return Objects.equals(id, other.id) && Objects.equals(label, other.label)
				&& deviceIds.equals(other.deviceIds) && deviceGroupIds.equals(other.deviceGroupIds)
				&& sensorIds.equals(other.sensorIds) && sensorTypes.equals(other.sensorTypes)
				&& Objects.equals(reportDate, other.reportDate) && reportType == other.reportType
				&& Objects.equals(reportFilter, other.reportFilter) && columns.equals(other.columns)
				&& summaryColumns.equals(other.summaryColumns) && highlightAlerts == other.highlightAlerts
				&& includeReportTotal == other.includeReportTotal && Objects.equals(cron, other.cron)
				&& enabled == other.enabled && Objects.equals(export, other.export) && delimiter == other.delimiter
				&& Objects.equals(locale, other.locale) && internalSettings.equals(other.internalSettings);
	}

	@Override
	public int hashCode() {
		// Only id and label feed the hash, and equals ensures they match for equal entries;
		// changing any other setting leaves the entry's hash, and so its place in a hash set,
		// unchanged.
		return Objects.hash(id, label);
	}
}
