/*
 * Matches filter words against the texts that a column viewer shows for an element. setFilterText
 * splits the text into lower-cased words. Both select methods gather the element's visible column
 * texts and require every word to appear in them, so the same test serves as a viewer filter and
 * as an IFilter in a content provider's filter map.
 */
package com.obmenix.isxc.widgetutils.views;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;

/**
 * Filters a column viewer's rows by text: an element passes when every word of the filter text
 * occurs, ignoring case, in the label text of one of the viewer's visible columns (those wider
 * than zero). An empty filter text lets every element pass.
 */
public class ColumnViewerFilter extends ViewerFilter implements IFilter {

	private final ColumnViewer viewer;

	/** The lower-cased words of the filter text. */
	private String[] words = new String[0];

	/**
	 * @param viewer the viewer whose columns give the texts to match
	 */
	public ColumnViewerFilter(ColumnViewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * @param text the filter text; its words are separated by white space
	 */
	public void setFilterText(String text) {
		String trimmed = text == null ? "" : text.trim().toLowerCase(); //$NON-NLS-1$
		// Example: "  Foo  BAR " gives [foo, bar], while an empty or blank text gives no words.
		words = trimmed.isEmpty() ? new String[0] : trimmed.split("\\s+"); //$NON-NLS-1$
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		return select(element);
	}

	/**
	 * @see org.eclipse.jface.viewers.IFilter#select(java.lang.Object)
	 */
	public boolean select(Object element) {
		if (words.length == 0) {
			return true;
		}
		StringBuilder texts = new StringBuilder();
		Control control = viewer.getControl();
		int columnCount = control instanceof Table ? ((Table) control).getColumnCount()
				: control instanceof Tree ? ((Tree) control).getColumnCount() : 0;
		// With no columns, the viewer's own label provider supplies the text.
		if (columnCount == 0) {
			append(texts, viewer.getLabelProvider(), element);
		}
		for (int i = 0; i < columnCount; i++) {
			// The Tree cast is reached only for a Tree, because columnCount is 0 for any other
			// control and the loop then does not run.
			int width = control instanceof Table ? ((Table) control).getColumn(i).getWidth()
					: ((Tree) control).getColumn(i).getWidth();
			if (width > 0) {
				CellLabelProvider provider = viewer.getLabelProvider(i);
				append(texts, provider, element);
			}
		}
		String all = texts.toString().toLowerCase();
		for (String word : words) {
			// Words may match in different columns: foo and bar both pass for the column texts
			// Foo1 and xBar.
			if (!all.contains(word)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Appends the element's text, if the provider gives one, with a separator that no word
	 * contains, so a word cannot match across two columns.
	 */
	private static void append(StringBuilder texts, IBaseLabelProvider provider, Object element) {
		// Providers that are not an ILabelProvider contribute no text for their column.
		if (provider instanceof ILabelProvider) {
			String text = ((ILabelProvider) provider).getText(element);
			if (text != null) {
				texts.append(text).append('\n');
			}
		}
	}
}
