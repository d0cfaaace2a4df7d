package com.obmenix.isxc.widgetutils.sorters;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.TableColumn;

public class TableSortSelectionListener {
	public TableSortSelectionListener(TableViewer p0, TableColumn p1, AbstractInvertableViewerSorter p2, int p3, boolean p4) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void chooseColumnForSorting() {
		throw new UnsupportedOperationException("SKELETON");
	}
}
