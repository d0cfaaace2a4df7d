/*
 * The base of the text sorters: compare collates the label provider's texts, and subclasses reuse
 * getText.
 */
package com.obmenix.isxc.widgetutils.sorters;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Orders elements by the text a label provider gives them, collated in the default locale.
 */
public class GenericTextSorter extends AbstractInvertableViewerSorter {

	protected final ILabelProvider labelProvider;

	/**
	 * @param labelProvider gives each element's sort text
	 */
	public GenericTextSorter(ILabelProvider labelProvider) {
		this.labelProvider = labelProvider;
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		// Uses the Collator inherited from ViewerSorter.
		return collator.compare(getText(e1), getText(e2));
	}

	/**
	 * @return the element's text, the empty string when it has none
	 */
	protected String getText(Object element) {
		String text = labelProvider.getText(element);
		// Null becomes empty so that the collator and the subclasses' parsing never receive null.
		return text == null ? "" : text; //$NON-NLS-1$
	}
}
