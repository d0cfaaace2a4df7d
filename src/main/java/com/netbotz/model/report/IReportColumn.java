package com.netbotz.model.report;

/**
 * A column a report table can show.
 */
public interface IReportColumn {
	/**
	 * The resource key of the header (plugin.report.col.*), or for a custom-property column the
	 * property's name.
	 */
	String getColumnHeaderOrNlsKey();
}
