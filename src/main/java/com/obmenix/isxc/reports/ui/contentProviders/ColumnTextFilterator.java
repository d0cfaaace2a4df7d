package com.obmenix.isxc.reports.ui.contentProviders;

import ca.odell.glazedlists.TextFilterator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Filterator implmentation based on several ColumnLabelProveder instances
 * 
 * @param <E>
 *            the type of element being filtered
 * 
 */
public class ColumnTextFilterator<E> implements TextFilterator<E> {

	/* label providers whose texts are used as filter strings */
	private final List<ColumnLabelProvider> providers = new CopyOnWriteArrayList<ColumnLabelProvider>();

	/**
	 * @see ca.odell.glazedlists.TextFilterator#getFilterStrings(java.util.List,
	 *      java.lang.Object)
	 */
	public void getFilterStrings(List<String> baseList, E element) {
		// One filter string is added per provider, in provider order. An element therefore matches
		// when any column's label text matches.
		for (final ColumnLabelProvider provider : providers) {
			baseList.add(provider.getText(element));
		}
	}

	/**
	 * Adds the given label providers to the ones used for filtering.
	 * 
	 * @param providers
	 *            the label providers to add
	 */
	public void setLabelProviders(final List<ColumnLabelProvider> providers) {
		// Appends to the providers already held; earlier calls are never cleared. The
		// copy-on-write list lets getFilterStrings iterate while providers are being added.
		this.providers.addAll(providers);
	}
}
