/*
 * Builds the lists of report columns offered to a report and those preselected for it. Built-in
 * columns are ReportColumn objects keyed by resource key, and custom ones are CustomPropertyColumn
 * objects, two for each CustomPropertyKey. addColumns skips keys already in the list by equals, so
 * the table and summary sets combine without repeats. Custom columns ignore header text when
 * compared, so a column still matches after its property is renamed.
 */
package com.netbotz.model.report;

import com.netbotz.model.customprops.CustomPropertyKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The columns a report table can show. A plain column is named by its resource key
 * (plugin.report.col.*); a custom-property column by its key id and whether it reads the property
 * from the device or from the sensor. Columns are equal when they name the same thing.
 */
public class ReportColumnFactory {
	/** Options bit: the columns of the raw data table. */
	private static final int TABLE_COLUMNS = 2;
	/** Options bit: the columns of the summary table. */
	private static final int SUMMARY_COLUMNS = 4;

	/**
	 * Each resource key is both the column's identity and its header lookup, so changing a key
	 * changes which existing columns compare equal.
	 */
	private static final String DEVICE = "plugin.report.col.device"; //$NON-NLS-1$
	private static final String ENCLOSURE = "plugin.report.col.enclosure"; //$NON-NLS-1$
	private static final String SENSOR = "plugin.report.col.sensor"; //$NON-NLS-1$
	private static final String LOCATION = "plugin.report.col.location"; //$NON-NLS-1$
	private static final String TIME = "plugin.report.col.time"; //$NON-NLS-1$
	private static final String VALUE = "plugin.report.col.value"; //$NON-NLS-1$
	private static final String CURVALUE = "plugin.report.col.curvalue"; //$NON-NLS-1$
	private static final String UNITS = "plugin.report.col.units"; //$NON-NLS-1$
	private static final String SEVERITY = "plugin.report.col.severity"; //$NON-NLS-1$
	private static final String MINVALUE = "plugin.report.col.minvalue"; //$NON-NLS-1$
	private static final String MAXVALUE = "plugin.report.col.maxvalue"; //$NON-NLS-1$
	private static final String AVGVALUE = "plugin.report.col.avgvalue"; //$NON-NLS-1$
	private static final String DELTAVALUE = "plugin.report.col.deltavalue"; //$NON-NLS-1$

	/**
	 * The order here is the order of the offered list.
	 */
	private static final String[] TABLE_KEYS = { DEVICE, ENCLOSURE, SENSOR, LOCATION, TIME, VALUE, UNITS, SEVERITY };
	private static final String[] SUMMARY_KEYS = { DEVICE, ENCLOSURE, SENSOR, LOCATION, TIME, CURVALUE, MINVALUE,
			MAXVALUE, AVGVALUE, DELTAVALUE, UNITS };
	/**
	 * A new ReportEntry takes its raw data columns from this set through getDefaultColumns.
	 */
	private static final String[] DEFAULT_TABLE_KEYS = { DEVICE, SENSOR, TIME, VALUE, UNITS, SEVERITY };
	private static final String[] DEFAULT_SUMMARY_KEYS = { DEVICE, SENSOR, CURVALUE, MINVALUE, MAXVALUE, AVGVALUE,
			DELTAVALUE, UNITS };

	/**
	 * Every column offered for the options: 2 the raw data table, 4 the summary table (both bits
	 * give both sets, without repeats). Then, for each custom property key, a device column and a
	 * sensor column.
	 */
	public static List<IReportColumn> getColumns(Collection<CustomPropertyKey> keys, int options) {
		List<IReportColumn> columns = new ArrayList<IReportColumn>();
		// Options 6 adds all eight table keys, then only CURVALUE, MINVALUE, MAXVALUE, AVGVALUE
		// and DELTAVALUE from the summary keys, 13 columns in all; options with neither bit 2 nor
		// bit 4 add no built-in column.
		if ((options & TABLE_COLUMNS) != 0) {
			addColumns(columns, TABLE_KEYS);
		}
		if ((options & SUMMARY_COLUMNS) != 0) {
			addColumns(columns, SUMMARY_KEYS);
		}
		// Null keys give only the built-in columns.
		if (keys != null) {
			for (CustomPropertyKey key : keys) {
				// Custom columns are not checked for repeats, so a key id given twice appears
				// twice for each association.
				columns.add(new CustomPropertyColumn(key.getId(), key.getPropertyName(),
						ICustomPropertyColumn.AssociationType.DEVICE));
				columns.add(new CustomPropertyColumn(key.getId(), key.getPropertyName(),
						ICustomPropertyColumn.AssociationType.SENSOR));
			}
		}
		return columns;
	}

	/**
	 * The raw data table's columns of a new report: device, sensor, time, value, units, severity.
	 */
	public static List<IReportColumn> getDefaultColumns() {
		List<IReportColumn> columns = new ArrayList<IReportColumn>();
		// A fresh list is made on each call, so entries never share it.
		addColumns(columns, DEFAULT_TABLE_KEYS);
		return columns;
	}

	/**
	 * The summary table's columns of a new report: device, sensor, current, min, max, average and
	 * delta value, units.
	 */
	static List<IReportColumn> getDefaultSummaryColumns() {
		List<IReportColumn> columns = new ArrayList<IReportColumn>();
		addColumns(columns, DEFAULT_SUMMARY_KEYS);
		return columns;
	}

	/**
	 * contains uses equals in a linear scan for each key, and the first occurrence keeps its
	 * place.
	 */
	private static void addColumns(List<IReportColumn> columns, String[] nlsKeys) {
		for (String nlsKey : nlsKeys) {
			IReportColumn column = new ReportColumn(nlsKey);
			if (!columns.contains(column)) {
				columns.add(column);
			}
		}
	}

	/** A built-in column, named by its resource key. */
	private static class ReportColumn implements IReportColumn {
		private final String nlsKey;

		ReportColumn(String nlsKey) {
			this.nlsKey = nlsKey;
		}

		public String getColumnHeaderOrNlsKey() {
			return nlsKey;
		}

		@Override
		public boolean equals(Object obj) {
			// Only the key counts, so two instances for the same key are interchangeable.
			return obj instanceof ReportColumn && nlsKey.equals(((ReportColumn) obj).nlsKey);
		}

		@Override
		public int hashCode() {
			return nlsKey.hashCode();
		}
	}

	/** A custom property of the device or of the sensor; its header is the property's name. */
	private static class CustomPropertyColumn implements ICustomPropertyColumn {
		private final String keyId;
		private final String propertyName;
		private final AssociationType associationType;

		CustomPropertyColumn(String keyId, String propertyName, AssociationType associationType) {
			this.keyId = keyId;
			this.propertyName = propertyName;
			this.associationType = associationType;
		}

		public String getColumnHeaderOrNlsKey() {
			// The header is the property name as it was when the column was made.
			return propertyName;
		}

		public String getCustomPropertyKeyId() {
			return keyId;
		}

		public AssociationType getAssociationType() {
			return associationType;
		}

		/** Equal for the same key and association; the name may have changed since. */
		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof CustomPropertyColumn)) {
				return false;
			}
			CustomPropertyColumn other = (CustomPropertyColumn) obj;
			// The property name is left out, so a column made before a rename still equals one
			// made after it.
			return keyId.equals(other.keyId) && associationType == other.associationType;
		}

		@Override
		public int hashCode() {
			// Built from the same two fields as equals, so equal columns hash alike.
			return keyId.hashCode() * 31 + associationType.hashCode();
		}
	}
}
