package com.obmenix.isxc.widgetutils.views.columns;

import com.obmenix.isxc.widgetutils.sorters.AbstractInvertableViewerSorter;
import org.eclipse.jface.viewers.CellLabelProvider;

public class ColumnInfo {
	public ColumnInfo(String p0, String p1, int p2, CellLabelProvider p3, AbstractInvertableViewerSorter p4) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getColumnName() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getId() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public CellLabelProvider getLabelProvider() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public int getWidth() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setColumnCategory(String p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setColumnName(String p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setDefaultEnabled(boolean p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setForceDisplay(boolean p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
