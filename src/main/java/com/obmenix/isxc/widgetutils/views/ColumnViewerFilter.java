package com.obmenix.isxc.widgetutils.views;

import org.eclipse.jface.viewers.ColumnViewer;

public class ColumnViewerFilter {
	public ColumnViewerFilter(ColumnViewer p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
