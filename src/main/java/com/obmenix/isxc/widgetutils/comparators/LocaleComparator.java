package com.obmenix.isxc.widgetutils.comparators;

import java.util.Comparator;

public class LocaleComparator implements Comparator<Object> {
	public int compare(Object p0, Object p1) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
