package com.obmenix.isxc.widgetutils.views.columns;

import java.util.List;
import org.eclipse.jface.viewers.ColumnViewer;

public class ColumnsInfo {
	public ColumnsInfo(ColumnViewer p0, String p1) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void createColumns(List<ColumnInfo> p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public List<ColumnInfo> getColumns() {
		throw new UnsupportedOperationException("SKELETON");
	}
}
