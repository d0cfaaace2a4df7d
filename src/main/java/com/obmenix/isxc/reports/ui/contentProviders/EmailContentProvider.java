package com.obmenix.isxc.reports.ui.contentProviders;

import org.eclipse.jface.viewers.IStructuredContentProvider;

public class EmailContentProvider implements IStructuredContentProvider {
	public EmailContentProvider() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public Object[] getElements(Object p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
