package com.obmenix.isxc.sensors.model.sensors;

import java.util.Comparator;

public class SensorTypeFilterComparator implements Comparator<SensorTypeFilter.IFilter> {
	public int compare(SensorTypeFilter.IFilter p0, SensorTypeFilter.IFilter p1) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
