package com.obmenix.isxc.widgetutils.sorters;

import org.eclipse.jface.viewers.ILabelProvider;

public class GenericHostnameSorter extends AbstractInvertableViewerSorter {
	public GenericHostnameSorter(ILabelProvider p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
