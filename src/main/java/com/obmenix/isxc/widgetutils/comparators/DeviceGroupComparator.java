/*
 * Sorts tree viewer elements in two categories: device groups (0) first, then everything else (1).
 * Within a category, elements are ordered by their label text, compared with the
 * ViewerComparator's own string comparator.
 */
package com.obmenix.isxc.widgetutils.comparators;

import com.obmenix.varlib.model.devices.DeviceGroup;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ContentViewer;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

/**
 * Orders a device tree: device groups before devices, each by the label of the first column.
 */
public class DeviceGroupComparator extends ViewerComparator {

	@Override
	public int category(Object element) {
		return element instanceof DeviceGroup ? 0 : 1;
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		int cat1 = category(e1);
		int cat2 = category(e2);
		if (cat1 != cat2) {
			// Categories are only 0 or 1, so the subtraction cannot overflow; a group against a
			// device gives -1.
			return cat1 - cat2;
		}
		return getComparator().compare(getText(viewer, e1), getText(viewer, e2));
	}

	/**
	 * The text of the first column when the viewer has columns, else of the viewer's label
	 * provider.
	 */
	private static String getText(Viewer viewer, Object element) {
		IBaseLabelProvider provider = null;
		if (viewer instanceof ColumnViewer) {
			// A ColumnViewer's column 0 provider is preferred; if it is not an ILabelProvider, the
			// viewer-wide provider is tried next.
			provider = ((ColumnViewer) viewer).getLabelProvider(0);
		}
		if (!(provider instanceof ILabelProvider) && viewer instanceof ContentViewer) {
			provider = ((ContentViewer) viewer).getLabelProvider();
		}
		String text = provider instanceof ILabelProvider ? ((ILabelProvider) provider).getText(element) : null;
		if (text == null) {
			// If there is no usable provider or no text, String.valueOf is used, which also turns
			// a null element into "null".
			text = String.valueOf(element);
		}
		return text;
	}
}
