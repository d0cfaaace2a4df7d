/*
 * Sorts by a leading number, so numeric texts compare by value rather than character by character.
 */
package com.obmenix.isxc.widgetutils.sorters;

import java.text.NumberFormat;
import java.text.ParsePosition;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Orders elements by the number their label text starts with, read in the default locale (so
 * "21.5 C" counts as 21.5). Texts holding a number come first by value; the others follow,
 * collated.
 */
public class NumberSorter extends GenericTextSorter {

	/**
	 * @param labelProvider gives each element's text
	 */
	public NumberSorter(ILabelProvider labelProvider) {
		super(labelProvider);
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		String text1 = getText(e1);
		String text2 = getText(e2);
		Number n1 = parse(text1);
		Number n2 = parse(text2);
		// Example: 9 V and 10 V give 9 and 10, so 9 V comes first, where plain collation would put
		// 10 V first.
		if (n1 != null && n2 != null) {
			return Double.compare(n1.doubleValue(), n2.doubleValue());
		} else if (n1 != null) {
			// A number comes before a non-number, so all numeric texts sort ahead of the others.
			return -1;
		} else if (n2 != null) {
			return 1;
		}
		return collator.compare(text1, text2);
	}

	/**
	 * @return the number at the start of the text, or null when it does not start with one
	 */
	private static Number parse(String text) {
		// parse with a ParsePosition returns null instead of throwing when no number can be read.
		// The trim lets texts with leading spaces still parse.
		return NumberFormat.getInstance().parse(text.trim(), new ParsePosition(0));
	}
}
