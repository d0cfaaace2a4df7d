package com.obmenix.isxc.widgetutils.sorters;

import org.eclipse.jface.viewers.ILabelProvider;

public class GenericTextSorter extends AbstractInvertableViewerSorter {
	public GenericTextSorter(ILabelProvider p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
