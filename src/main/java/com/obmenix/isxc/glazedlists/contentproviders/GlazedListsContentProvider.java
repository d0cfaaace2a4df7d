package com.obmenix.isxc.glazedlists.contentproviders;

import ca.odell.glazedlists.TextFilterator;
import com.obmenix.isxc.widgetutils.views.CustomViewerFilterBar;
import com.obmenix.isxc.widgetutils.views.ICustomViewerFilterBarNotify;
import org.eclipse.jface.viewers.IStructuredContentProvider;

public class GlazedListsContentProvider<E> implements IStructuredContentProvider {
	public GlazedListsContentProvider(TextFilterator<E> p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setFilterBar(CustomViewerFilterBar p0, ICustomViewerFilterBarNotify p1) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public Object[] getElements(Object p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
