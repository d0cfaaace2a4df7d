/*
 * Orders a mixed list of Locales and other entries. Every non-Locale entry comes before every
 * Locale, and within each kind entries are collated by text.
 */
package com.obmenix.isxc.widgetutils.comparators;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders the entries of a locale list: the String entry (the default choice) first, then the
 * Locales by their display name in the current locale.
 */
public class LocaleComparator implements Comparator<Object> {

	private final Collator collator = Collator.getInstance();

	public int compare(Object o1, Object o2) {
		boolean locale1 = o1 instanceof Locale;
		boolean locale2 = o2 instanceof Locale;
		if (locale1 != locale2) {
			// The non-Locale entry goes first.
			return locale1 ? 1 : -1;
		}
		// Two non-Locale entries are also collated by their text.
		return collator.compare(getText(o1), getText(o2));
	}

	private static String getText(Object element) {
		if (element instanceof Locale) {
			// getDisplayName uses the current default locale, so the order follows the user's
			// language.
			return ((Locale) element).getDisplayName();
		}
		return String.valueOf(element);
	}
}
