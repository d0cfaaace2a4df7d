/*
 * Gives lists of locales readable labels and falls back to LabelProvider's text for elements that
 * are not a Locale.
 */
package com.obmenix.isxc.widgetutils.labelproviders;

import java.util.Locale;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Labels a Locale by its display name in the user's locale; any other element (such as a
 * "default locale" string) by its own text.
 */
public class LocaleLabelProvider extends LabelProvider {
	@Override
	public String getText(Object element) {
		if (element instanceof Locale) {
			// The name is rendered in the default display locale.
			return ((Locale) element).getDisplayName();
		}
		return super.getText(element);
	}
}
