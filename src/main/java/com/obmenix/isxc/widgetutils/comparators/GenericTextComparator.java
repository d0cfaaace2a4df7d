package com.obmenix.isxc.widgetutils.comparators;

import org.eclipse.jface.viewers.ILabelProvider;

public class GenericTextComparator extends InvertableComparator<Object> {
	public GenericTextComparator(ILabelProvider p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	protected int compareObjs(Object p0, Object p1) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
