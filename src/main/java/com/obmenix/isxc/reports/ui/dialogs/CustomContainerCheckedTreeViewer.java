package com.obmenix.isxc.reports.ui.dialogs;

import com.obmenix.isxc.widgetutils.views.CustomViewerFilterBar;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.ContainerCheckedTreeViewer;

public class CustomContainerCheckedTreeViewer extends ContainerCheckedTreeViewer {
	public CustomContainerCheckedTreeViewer(Composite p0, int p1, CustomViewerFilterBar p2) {
		super(p0, p1);
		throw new UnsupportedOperationException("SKELETON");
	}
}
