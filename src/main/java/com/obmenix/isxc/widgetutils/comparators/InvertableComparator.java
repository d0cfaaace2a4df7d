/*
 * Base comparator with a switchable direction. compare routes each call to compareObjs, swapping
 * the arguments when the direction is SWT.UP.
 */
package com.obmenix.isxc.widgetutils.comparators;

import java.util.Comparator;

import org.eclipse.swt.SWT;

/**
 * A comparator whose order can be inverted. Subclasses give the ascending order in compareObjs;
 * the sort direction, as shown on a column header, decides whether it is used as is (SWT.DOWN,
 * the default) or inverted (SWT.UP).
 *
 * @param <T> the type of the compared elements
 */
public abstract class InvertableComparator<T> implements Comparator<T> {

	/** SWT.DOWN (ascending) or SWT.UP (descending). */
	private int sortDirection = SWT.DOWN;

	/**
	 * Compares in the current sort direction.
	 */
	public int compare(T o1, T o2) {
		// Inverting swaps the arguments rather than negating the result.
		if (sortDirection == SWT.UP) {
			// Swapping the arguments avoids negating a result of Integer.MIN_VALUE, which would
			// stay negative.
			return compareObjs(o2, o1);
		}
		return compareObjs(o1, o2);
	}

	/**
	 * The ascending order of the elements.
	 */
	protected abstract int compareObjs(T o1, T o2);

	/**
	 * @param sortDirection SWT.UP inverts the order, any other value keeps it ascending
	 */
	public void setSortDirection(int sortDirection) {
		// The value is stored unchecked; it takes effect the next time the viewer sorts.
		this.sortDirection = sortDirection;
	}
}
