/*
 * Gives tree content providers the same filtering as the list base class, with input and
 * filteredInput holding the children of one parent at a time. getElements and hasChildren both go
 * through getChildren, which the subclass implements, so every such call overwrites the shared
 * input and filteredInput.
 */
package com.obmenix.isxc.widgetutils.views;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Base of tree content providers that filter the children they return. A subclass's getChildren
 * puts a parent's unfiltered children into input and calls dataChanged, which keeps in
 * filteredInput those that every registered filter accepts, and returns filteredInput. A
 * CustomViewerFilterBar registers its filter here.
 */
public abstract class BaseCountableTreeContentProvider implements ITreeContentProvider {

	/** The unfiltered children of the parent asked last; null or empty when it has none. */
	protected Collection<Object> input;

	/** The children of input that pass the filters. */
	protected Collection<Object> filteredInput = new ArrayList<Object>();

	/** The filters every shown element must pass, by the key of whoever registered them. */
	protected Map<Object, IFilter> filters = new LinkedHashMap<Object, IFilter>();

	/**
	 * Rebuilds filteredInput from input.
	 */
	public void dataChanged() {
		// A null input, meaning a parent without children, gives an empty filteredInput.
		filteredInput = BaseCountableContentProvider.select(input, this::filter);
	}

	/**
	 * @param element the element to test
	 * @return whether every filter accepts the element
	 */
	protected boolean filter(Object element) {
		return BaseCountableContentProvider.acceptedByAll(filters, element);
	}

	/**
	 * @param parentElement a parent element
	 * @return all its children, whether the filters accept them or not
	 */
	public abstract Collection<?> getUnfilteredChildren(Object parentElement);

	/**
	 * An element has children when some of them pass the filters.
	 */
	public boolean hasChildren(Object element) {
		// getChildren returns only filtered children, so a container whose children are all
		// rejected shows as a leaf.
		Object[] children = getChildren(element);
		return children != null && children.length > 0;
	}

	/**
	 * The root elements are the filtered children of the input.
	 */
	public Object[] getElements(Object inputElement) {
		Object[] children = getChildren(inputElement);
		// A null from getChildren becomes an empty array, so the viewer always receives an array.
		return children == null ? new Object[0] : children;
	}
}
