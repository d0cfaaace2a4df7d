/*
 * Supplies a JFace structured viewer with its rows by turning an nbVarStringList input into an
 * array, one element per row, in the order its toArray gives.
 */
package com.obmenix.isxc.reports.ui.contentProviders;

import com.obmenix.botzware.interfaces.nbVarStringList;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Content provider for the e-mail address table of an e-mail export. The input is an
 * nbVarStringList; its elements, one a row, are the address entries in list order.
 */
public class EmailContentProvider implements IStructuredContentProvider {

	/**
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object inputElement) {
		// Any other input yields no rows.
		if (inputElement instanceof nbVarStringList) {
			return ((nbVarStringList) inputElement).toArray();
		}
		// An empty array rather than null, because a viewer expects an array back from
		// getElements.
		return new Object[0];
	}
}
