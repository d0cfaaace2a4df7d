package com.obmenix.isxc.reports.ui.columns;

import com.obmenix.isxc.widgetutils.views.columns.ColumnsInfo;

import org.eclipse.jface.viewers.ColumnViewer;

/**
 * Column info for choosing sensors.
 *
 */
@SuppressWarnings({ "restriction" })
public class ChooseSensorsColumnsInfo extends ColumnsInfo {
	// ColumnsInfo receives this as the column order key for the choose sensors viewer.
	private static final String SENSORS_COLUMN_ORDER_KEY="CHOOSE_SENSORS_COLUMN_ORDER"; //$NON-NLS-1$
	
	
	/**
	 * Constructor. uses SENSORS_COLUMN_ORDER_KEY as column order key
	 * @param viewer
	 */
	public ChooseSensorsColumnsInfo(final ColumnViewer viewer) {
		super(viewer, SENSORS_COLUMN_ORDER_KEY);		
	}	
}
