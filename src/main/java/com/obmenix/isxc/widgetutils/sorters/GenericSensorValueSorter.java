/*
 * Adds no logic of its own: sensor values are sorted by NumberSorter, numbers by value, with the
 * other texts collated after them.
 */
package com.obmenix.isxc.widgetutils.sorters;

import org.eclipse.jface.viewers.ILabelProvider;

/**
 * Orders sensor values as a label provider shows them: numeric values (with their units) by
 * value, then state values such as "Open" or "Closed" by name.
 */
public class GenericSensorValueSorter extends NumberSorter {

	/**
	 * @param labelProvider gives each element's value text
	 */
	public GenericSensorValueSorter(ILabelProvider labelProvider) {
		super(labelProvider);
	}
}
