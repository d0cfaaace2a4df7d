package com.obmenix.isxc.widgetutils.views;

import java.util.Collection;
import java.util.Map;
import org.eclipse.jface.viewers.ITreeContentProvider;

public abstract class BaseCountableTreeContentProvider implements ITreeContentProvider {
	protected Collection<Object> filteredInput;
	protected Map<Object,org.eclipse.jface.viewers.IFilter> filters;
	protected Collection<Object> input;
	public void dataChanged() {
		throw new UnsupportedOperationException("SKELETON");
	}
	protected boolean filter(Object p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public abstract Collection<?> getUnfilteredChildren(Object p0);
	public boolean hasChildren(Object p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public Object[] getElements(Object p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public Object getParent(Object p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
