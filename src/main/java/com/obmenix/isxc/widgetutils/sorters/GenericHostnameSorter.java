/*
 * Sorts host names and addresses by comparing their dot-separated parts in turn, and the first
 * part that differs decides.
 */
package com.obmenix.isxc.widgetutils.sorters;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Orders host names and IP addresses as a label provider shows them. The texts are compared part
 * by part between the dots: numeric parts by value, so 10.0.0.9 comes before 10.0.0.10, other
 * parts collated without regard to case.
 */
public class GenericHostnameSorter extends GenericTextSorter {

	/**
	 * @param labelProvider gives each element's host text
	 */
	public GenericHostnameSorter(ILabelProvider labelProvider) {
		super(labelProvider);
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		// Example: Srv.10 and srv.9 give [srv, 10] and [srv, 9]. The srv parts tie, then 9 is
		// below 10, so srv.9 comes first.
		String[] parts1 = getText(e1).toLowerCase().split("\\."); //$NON-NLS-1$
		String[] parts2 = getText(e2).toLowerCase().split("\\."); //$NON-NLS-1$
		for (int i = 0; i < parts1.length && i < parts2.length; i++) {
			int result;
			if (isNumber(parts1[i]) && isNumber(parts2[i])) {
				// Parts of at most 18 digits always fit in a long, so parseLong cannot overflow;
				// longer digit runs are collated as text.
				result = Long.compare(Long.parseLong(parts1[i]), Long.parseLong(parts2[i]));
			} else {
				// A number against a word, such as 10 against host, is collated as text.
				result = collator.compare(parts1[i], parts2[i]);
			}
			if (result != 0) {
				return result;
			}
		}
		// With equal leading parts, the shorter name comes first.
		return parts1.length - parts2.length;
	}

	private static boolean isNumber(String part) {
		return part.matches("\\d{1,18}"); //$NON-NLS-1$
	}
}
