/*
 * Checks ReportEntry's date handling and the columns that ReportColumnFactory builds. An entry's
 * start and end come from its ReportDate evaluated at a given instant. The columns for a view are
 * the defaults or summary columns, followed by a device column and a sensor column for each custom
 * property key. Column equality is expected to follow the key id, not the key's displayed name.
 */
package com.obmenix.isxc.reports.ui.tests.reportmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.netbotz.model.customprops.CustomPropertyKey;
import com.netbotz.model.report.ICustomPropertyColumn;
import com.netbotz.model.report.IReportColumn;
import com.netbotz.model.report.ReportColumnFactory;
import com.netbotz.model.report.ReportDate;
import com.netbotz.model.report.ReportEntry;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A report entry's range as of a given time, and the report columns of tables, summaries and custom
 * properties, which compare by what they show.
 */
class ReportEntryTest {
	@Test
	void rangeComesFromTheDateAsOfTheGivenTime() {
		ReportEntry entry = new ReportEntry();
		// a new entry covers the last day
		assertEquals(ReportDate.RelativeDate.LASTDAY, entry.getReportDate().getRelativeDate());
		// 10,000,000 minus one day, 86,400,000, gives -76,400,000; the start is expected as plain
		// subtraction, even below zero.
		assertEquals(Long.valueOf(10_000_000L - 24 * 3600 * 1000), entry.getStartTime(10_000_000L));
		assertEquals(Long.valueOf(10_000_000L), entry.getEndTime(10_000_000L));

		entry.setReportDate(new ReportDate(1000, 5000));
		// A fixed range ignores now, so the no-argument form and a null time give the stored
		// bounds.
		assertEquals(1000, entry.getStartTime());
		// The cast picks the overload that takes a Long.
		assertEquals(Long.valueOf(5000), entry.getEndTime((Long) null));
	}

	@Test
	void columnsForTablesSummariesAndCustomProperties() {
		List<CustomPropertyKey> keys = Collections.singletonList(new CustomPropertyKey("7", "Rack")); //$NON-NLS-1$ //$NON-NLS-2$
		// Judging by the asserts below, 2 yields the default table columns and 4 the summary
		// columns.
		List<IReportColumn> table = ReportColumnFactory.getColumns(keys, 2);
		List<IReportColumn> summary = ReportColumnFactory.getColumns(keys, 4);
		assertTrue(table.containsAll(ReportColumnFactory.getDefaultColumns()));
		assertTrue(summary.containsAll(new ReportEntry().getSummaryColumns()));
		assertTrue(headers(table).contains("plugin.report.col.severity")); //$NON-NLS-1$
		assertTrue(headers(summary).contains("plugin.report.col.deltavalue")); //$NON-NLS-1$
		// The delta value column appears only in the summary view.
		assertTrue(!headers(table).contains("plugin.report.col.deltavalue")); //$NON-NLS-1$

		// each key gives a device and a sensor column, headed by the property's name
		ICustomPropertyColumn device = (ICustomPropertyColumn) table.get(table.size() - 2);
		ICustomPropertyColumn sensor = (ICustomPropertyColumn) table.get(table.size() - 1);
		assertEquals("7", device.getCustomPropertyKeyId()); //$NON-NLS-1$
		assertEquals("Rack", device.getColumnHeaderOrNlsKey()); //$NON-NLS-1$
		assertEquals(ICustomPropertyColumn.AssociationType.DEVICE, device.getAssociationType());
		assertEquals(ICustomPropertyColumn.AssociationType.SENSOR, sensor.getAssociationType());
		// a renamed key still gives the same column
		assertEquals(device, ReportColumnFactory.getColumns(
				Collections.singletonList(new CustomPropertyKey("7", "Cabinet")), 2).get(table.size() - 2)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Collects each column's header or NLS key in column order, so contains can look up header
	 * keys.
	 */
	private static List<String> headers(List<IReportColumn> columns) {
		String[] result = new String[columns.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = columns.get(i).getColumnHeaderOrNlsKey();
		}
		return Arrays.asList(result);
	}
}
