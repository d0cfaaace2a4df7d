package com.obmenix.isxc.widgetutils.sorters;

import org.eclipse.jface.viewers.ILabelProvider;

public class NumberSorter extends AbstractInvertableViewerSorter {
	public NumberSorter(ILabelProvider p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
