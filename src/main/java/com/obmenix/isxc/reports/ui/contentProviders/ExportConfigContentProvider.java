package com.obmenix.isxc.reports.ui.contentProviders;

import org.eclipse.jface.viewers.IStructuredContentProvider;

public class ExportConfigContentProvider implements IStructuredContentProvider {
	public ExportConfigContentProvider() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public Object[] getElements(Object p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
