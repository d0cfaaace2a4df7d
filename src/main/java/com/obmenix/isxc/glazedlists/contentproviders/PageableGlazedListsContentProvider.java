package com.obmenix.isxc.glazedlists.contentproviders;

import ca.odell.glazedlists.TextFilterator;
import com.obmenix.isxc.widgetutils.views.CustomViewerFilterBar;
import java.util.Comparator;
import org.eclipse.jface.viewers.IStructuredContentProvider;

public class PageableGlazedListsContentProvider<E> implements IStructuredContentProvider {
	public PageableGlazedListsContentProvider(TextFilterator<E> p0, int p1) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public int getFilteredAmount() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public int getTotalAmount() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setComparator(Comparator<E> p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setDefaultListChangedTask(Runnable p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setFilterBar(CustomViewerFilterBar p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setPage(int p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setPageControlUpdateRunnable(Runnable p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public Object[] getElements(Object p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
