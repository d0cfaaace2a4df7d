/*
 * Turns a Collection input into the row array a JFace structured viewer asks for, so each member
 * becomes one row in the collection's iteration order.
 */
package com.obmenix.isxc.reports.ui.contentProviders;

import java.util.Collection;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Content provider for the export configuration table. The input is a Collection of
 * ExportConfig; each config is one row.
 */
public class ExportConfigContentProvider implements IStructuredContentProvider {

	/**
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object inputElement) {
		// Any other input, null included, yields no rows.
		if (inputElement instanceof Collection<?>) {
			return ((Collection<?>) inputElement).toArray();
		}
		// An empty array, never null, so the table simply shows no rows.
		return new Object[0];
	}
}
