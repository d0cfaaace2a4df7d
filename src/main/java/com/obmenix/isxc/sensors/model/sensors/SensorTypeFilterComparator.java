/*
 * Puts every GenericFilter after all other types, then orders within each group by a Collator for
 * the default locale, so labels sort by language rules rather than by character codes.
 */
package com.obmenix.isxc.sensors.model.sensors;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders sensor types by label, the generic types (OTHER_NUMERIC, OTHER_STATE) last.
 */
public class SensorTypeFilterComparator implements Comparator<SensorTypeFilter.IFilter> {
	private final Collator collator = Collator.getInstance();

	public int compare(SensorTypeFilter.IFilter first, SensorTypeFilter.IFilter second) {
		boolean firstGeneric = first instanceof SensorTypeFilter.GenericFilter;
		boolean secondGeneric = second instanceof SensorTypeFilter.GenericFilter;
		if (firstGeneric != secondGeneric) {
			// For example, OTHER_STATE compared with TEMPERATURE returns 1.
			return firstGeneric ? 1 : -1;
		}
		return collator.compare(first.getLabel(), second.getLabel());
	}
}
