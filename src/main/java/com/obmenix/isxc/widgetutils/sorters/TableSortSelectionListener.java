/*
 * Connects a column header to an invertible sorter. Each click picks a direction, stores it both
 * in the sorter and in the table's sort indicator, and re-sorts the viewer. With one listener per
 * column, every listener installs its own sorter as the viewer's comparator when its column is
 * chosen.
 */
package com.obmenix.isxc.widgetutils.sorters;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Makes a table column sortable: a click on its header sorts the viewer by the column's sorter, a
 * further click inverts the order. The listener registers itself on the column.
 */
public class TableSortSelectionListener extends SelectionAdapter {

	private final TableViewer viewer;

	private final TableColumn column;

	private final AbstractInvertableViewerSorter sorter;

	/** The direction the column starts with when it becomes the sort column. */
	private final int defaultDirection;

	/** Whether a newly clicked column takes over the direction of the previous sort column. */
	private final boolean keepDirection;

	/**
	 * @param viewer the table viewer to sort
	 * @param column the column whose header sorts
	 * @param sorter the order of the column
	 * @param defaultDirection SWT.DOWN (ascending) or SWT.UP (descending)
	 * @param keepDirection true to keep the current direction when the sort column changes
	 */
	public TableSortSelectionListener(TableViewer viewer, TableColumn column, AbstractInvertableViewerSorter sorter,
			int defaultDirection, boolean keepDirection) {
		this.viewer = viewer;
		this.column = column;
		this.sorter = sorter;
		this.defaultDirection = defaultDirection;
		this.keepDirection = keepDirection;
		// Gives the sorter its starting direction, so chooseColumnForSorting sorts that way before
		// any click.
		sorter.setSortDirection(defaultDirection);
		column.addSelectionListener(this);
	}

	/**
	 * Makes this column the sort column, in the sorter's current direction.
	 */
	public void chooseColumnForSorting() {
		sortBy(sorter.getSortDirection());
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		Table table = viewer.getTable();
		int direction;
		if (table.getSortColumn() == column) {
			// A click on the sorted column inverts it.
			direction = table.getSortDirection() == SWT.UP ? SWT.DOWN : SWT.UP;
		} else if (keepDirection && table.getSortColumn() != null && table.getSortDirection() != SWT.NONE) {
			// Example: column A is sorted descending, then column B is clicked with keepDirection
			// true, so B also sorts descending; with false, B uses its defaultDirection.
			direction = table.getSortDirection();
		} else {
			direction = defaultDirection;
		}
		sortBy(direction);
	}

	private void sortBy(int direction) {
		Table table = viewer.getTable();
		// The sorter's direction is set before the viewer sorts, so the refresh or setComparator
		// below already uses it.
		sorter.setSortDirection(direction);
		table.setSortColumn(column);
		table.setSortDirection(direction);
		// setComparator does nothing for the sorter already set, so that case refreshes.
		if (viewer.getComparator() == sorter) {
			viewer.refresh();
		} else {
			viewer.setComparator(sorter);
		}
	}
}
