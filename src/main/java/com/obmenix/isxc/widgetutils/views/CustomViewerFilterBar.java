package com.obmenix.isxc.widgetutils.views;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;

public class CustomViewerFilterBar extends Composite {
	public CustomViewerFilterBar(Composite p0, int p1) {
		super(p0, p1);
		throw new UnsupportedOperationException("SKELETON");
	}
	public StyledText getFilterText() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public boolean isFilterActive() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setContentProvider(BaseCountableTreeContentProvider p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setFilter(ColumnViewerFilter p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setLabelFormat(String p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setRunFilterBarFilter(boolean p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setViewer(ColumnViewer p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
