package com.obmenix.isxc.widgetutils.sorters;

import org.eclipse.jface.viewers.ViewerSorter;

public abstract class AbstractInvertableViewerSorter extends ViewerSorter {
}
