/*
 * Keeps a full element list and a filtered copy of it. dataChanged derives the copy through the
 * static helpers select and acceptedByAll, which the tree variant also uses.
 */
package com.obmenix.isxc.widgetutils.views;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.eclipse.jface.viewers.IFilter;

/**
 * Base of list content providers that filter their elements. A subclass puts all its elements
 * into input and calls dataChanged, which keeps in filteredInput those that every registered
 * filter accepts.
 */
public abstract class BaseCountableContentProvider {

	/** All elements, unfiltered. */
	protected List<Object> input = new ArrayList<Object>();

	/** The elements of input that pass the filters. */
	protected List<Object> filteredInput = new ArrayList<Object>();

	/** The filters every shown element must pass, by the key of whoever registered them. */
	protected Map<Object, IFilter> filters = new LinkedHashMap<Object, IFilter>();

	/**
	 * Rebuilds filteredInput from input.
	 */
	public void dataChanged() {
		// filteredInput is replaced by a new list rather than cleared, so a list obtained before
		// the call keeps its old contents.
		filteredInput = select(input, this::filter);
	}

	/**
	 * @param element the element to test
	 * @return whether every filter accepts the element
	 */
	protected boolean filter(Object element) {
		return acceptedByAll(filters, element);
	}

	/**
	 * @return the elements of input that the filter accepts, in order; empty for a null input
	 */
	static List<Object> select(Collection<Object> input, Predicate<Object> filter) {
		List<Object> result = new ArrayList<Object>();
		// A null input gives an empty list rather than null, so callers need no null check.
		if (input != null) {
			for (Object element : input) {
				if (filter.test(element)) {
					result.add(element);
				}
			}
		}
		return result;
	}

	/**
	 * @return whether every one of the filters accepts the element
	 */
	static boolean acceptedByAll(Map<Object, IFilter> filters, Object element) {
		// The LinkedHashMap runs the filters in the order they were put and stops at the first
		// rejection; with no filters, every element passes.
		for (IFilter f : filters.values()) {
			if (!f.select(element)) {
				return false;
			}
		}
		return true;
	}
}
