/*
 * A sortable comparator that orders elements by the text an ILabelProvider gives them. It uses a
 * Collator for the default locale taken at construction, and the sort direction comes from
 * InvertableComparator.
 */
package com.obmenix.isxc.widgetutils.comparators;

import java.text.Collator;

import org.eclipse.jface.viewers.ILabelProvider;

/**
 * Orders elements by the text a label provider gives them, collated in the default locale.
 */
public class GenericTextComparator extends InvertableComparator<Object> {

	private final ILabelProvider labelProvider;

	/**
	 * The collator is created once per comparator, so a later change to the default locale does
	 * not affect it.
	 */
	private final Collator collator = Collator.getInstance();

	/**
	 * @param labelProvider gives each element's sort text
	 */
	public GenericTextComparator(ILabelProvider labelProvider) {
		this.labelProvider = labelProvider;
	}

	@Override
	protected int compareObjs(Object o1, Object o2) {
		String text1 = labelProvider.getText(o1);
		String text2 = labelProvider.getText(o2);
		// A missing text sorts as the empty string.
		return collator.compare(text1 == null ? "" : text1, text2 == null ? "" : text2); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
