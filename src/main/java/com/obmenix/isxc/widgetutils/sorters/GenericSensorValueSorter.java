package com.obmenix.isxc.widgetutils.sorters;

import org.eclipse.jface.viewers.ILabelProvider;

public class GenericSensorValueSorter extends AbstractInvertableViewerSorter {
	public GenericSensorValueSorter(ILabelProvider p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
