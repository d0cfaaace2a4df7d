/*
 * Holds the settings of one viewer column, which ColumnsInfo turns into a table or tree column.
 * The id, width, label provider and sorter are fixed at construction; the header text, category,
 * default visibility and forced display can be set afterwards.
 */
package com.obmenix.isxc.widgetutils.views.columns;

import com.obmenix.isxc.widgetutils.sorters.AbstractInvertableViewerSorter;

import org.eclipse.jface.viewers.CellLabelProvider;

/**
 * Describes one column a ColumnsInfo can create: id, header text, default width, label provider
 * and sorter, plus the category a column chooser groups it under, whether it is shown by default
 * and whether it must always be shown.
 */
public class ColumnInfo {

	/**
	 * Key of the stored column configuration, since ColumnsInfo matches stored lines against it.
	 * Changing it loses a user's stored width and position unless the column implements
	 * ILegacyColumn.
	 */
	private final String id;

	private String columnName;

	/**
	 * Width a shown column gets when it is created, and the width a forced column gets back when
	 * it was stored at 0.
	 */
	private final int width;

	private final CellLabelProvider labelProvider;

	/** Sorts the viewer when the column header is clicked; null for a column that does not sort. */
	private final AbstractInvertableViewerSorter sorter;

	private String columnCategory;

	/**
	 * True unless changed; a column that is not default-enabled and not forced is created at width
	 * 0.
	 */
	private boolean defaultEnabled = true;

	private boolean forceDisplay;

	/**
	 * @param id the column id, unique in its viewer and used to store the column configuration
	 * @param columnName the header text
	 * @param width the default width
	 * @param labelProvider the label provider of the column's cells
	 * @param sorter the column's sorter, or null
	 */
	public ColumnInfo(String id, String columnName, int width, CellLabelProvider labelProvider,
			AbstractInvertableViewerSorter sorter) {
		this.id = id;
		this.columnName = columnName;
		this.width = width;
		this.labelProvider = labelProvider;
		this.sorter = sorter;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getId() {
		return id;
	}

	public CellLabelProvider getLabelProvider() {
		return labelProvider;
	}

	public int getWidth() {
		return width;
	}

	public AbstractInvertableViewerSorter getSorter() {
		return sorter;
	}

	public void setColumnCategory(String columnCategory) {
		this.columnCategory = columnCategory;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public boolean isDefaultEnabled() {
		return defaultEnabled;
	}

	/**
	 * @param defaultEnabled false to hide the column until the user shows it
	 */
	public void setDefaultEnabled(boolean defaultEnabled) {
		this.defaultEnabled = defaultEnabled;
	}

	public boolean isForceDisplay() {
		return forceDisplay;
	}

	/**
	 * @param forceDisplay true for a column that can never be hidden
	 */
	public void setForceDisplay(boolean forceDisplay) {
		this.forceDisplay = forceDisplay;
	}
}
