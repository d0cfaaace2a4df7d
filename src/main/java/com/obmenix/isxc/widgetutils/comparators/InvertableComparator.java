package com.obmenix.isxc.widgetutils.comparators;

import java.util.Comparator;

public abstract class InvertableComparator<T> implements Comparator<T> {
	public int compare(T p0, T p1) {
		throw new UnsupportedOperationException("SKELETON");
	}
	protected abstract int compareObjs(T p0, T p1);
	public void setSortDirection(int p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
