/*
 * Adds a direction to ViewerSorter. Subclasses implement compare for ascending order, and sort
 * flips that order by swapping the arguments.
 */
package com.obmenix.isxc.widgetutils.sorters;

import java.util.Arrays;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;

/**
 * A viewer sorter with a sort direction. Subclasses give the ascending order in compare; sort
 * uses it as is for SWT.DOWN (the default) and inverted for SWT.UP, matching the arrow of the
 * sorted column's header.
 */
@SuppressWarnings("deprecation")
public abstract class AbstractInvertableViewerSorter extends ViewerSorter {

	/** SWT.DOWN (ascending) or SWT.UP (descending). */
	private int sortDirection = SWT.DOWN;

	/**
	 * The ascending order of two elements.
	 */
	@Override
	public abstract int compare(Viewer viewer, Object e1, Object e2);

	@Override
	public void sort(final Viewer viewer, Object[] elements) {
		final boolean inverted = sortDirection == SWT.UP;
		// Swapping the arguments inverts the order without negating a compare result, which would
		// overflow for Integer.MIN_VALUE. Arrays.sort on objects is stable, so equal elements keep
		// their relative order in both directions.
		Arrays.sort(elements, (e1, e2) -> inverted ? compare(viewer, e2, e1) : compare(viewer, e1, e2));
	}

	/**
	 * @param sortDirection SWT.UP inverts the order, any other value keeps it ascending
	 */
	public void setSortDirection(int sortDirection) {
		this.sortDirection = sortDirection;
	}

	/**
	 * @return SWT.UP or SWT.DOWN
	 */
	public int getSortDirection() {
		return sortDirection;
	}
}
