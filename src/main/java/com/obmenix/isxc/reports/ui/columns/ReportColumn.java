package com.obmenix.isxc.reports.ui.columns;

import com.obmenix.isxc.widgetutils.sorters.AbstractInvertableViewerSorter;
import com.obmenix.isxc.widgetutils.views.columns.ColumnInfo;
import com.obmenix.isxc.widgetutils.views.columns.ILegacyColumn;

import org.eclipse.jface.viewers.CellLabelProvider;

/**
 * A report column that also keeps its legacy id.
 */
public class ReportColumn extends ColumnInfo implements ILegacyColumn {
	/**
	 * The earlier column id, returned through ILegacyColumn alongside the current id.
	 */
	private final String oldId;

	/**
	 * Creates a column with the given properties.
	 * @param id
	 * @param oldId
	 * @param columnName
	 * @param width
	 * @param provider
	 * @param sorter
	 */
	public ReportColumn(final String id, final String oldId, final String columnName, final int width, final CellLabelProvider provider, final AbstractInvertableViewerSorter sorter) {
		// The id, name, width, label provider and sorter all go unchanged to ColumnInfo, and only
		// the legacy id is kept here.
		super(id, columnName, width, provider, sorter);
		this.oldId=oldId;
	}

	/* (non-Javadoc)
	 * @see com.obmenix.isxc.widgetutils.views.columns.ILegacyColumn#getOldColumnId()
	 */
	@Override
	public String getOldColumnId() {
		return oldId;
	}
}
