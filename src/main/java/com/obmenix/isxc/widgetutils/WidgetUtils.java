/*
 * Static helpers for SWT pages. One makes single-line text fields select their content on focus,
 * walking the whole widget tree. Another checks an address against a simple pattern. Two more
 * supply the image and label for a column-chooser control.
 */
package com.obmenix.isxc.widgetutils;

import com.obmenix.isxc.reports.ui.Messages;

import java.util.regex.Pattern;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Small helpers shared by the client's pages and composites.
 */
public class WidgetUtils {
	/** Something before one @, a dot in the domain, no white space. */
	private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s.]+"); //$NON-NLS-1$

	/** Selects the whole text of a field when it gains the focus. */
	private static final Listener SELECT_ALL = event -> ((Text) event.widget).selectAll();

	/**
	 * Makes every single-line text field under the parent select its content when it gains the
	 * focus, so that tabbing into a field highlights what it holds.
	 */
	public static void addTabHighlighting(Composite parent) {
		for (Control child : parent.getChildren()) {
			// Multi-line fields are left out; Text is not a Composite, so only Composite children
			// are searched further.
			if (child instanceof Text && (child.getStyle() & SWT.MULTI) == 0) {
				// The listener is removed before it is added, because SWT would otherwise register
				// it twice when this method runs again on the same parent.
				child.removeListener(SWT.FocusIn, SELECT_ALL);
				child.addListener(SWT.FocusIn, SELECT_ALL);
			} else if (child instanceof Composite) {
				addTabHighlighting((Composite) child);
			}
		}
	}

	/**
	 * @return true when the address has the plain form name@domain.tld
	 */
	public static boolean checkEmail(String address) {
		return address != null && EMAIL.matcher(address).matches();
	}

	public static ImageDescriptor getColumnChooserImageDescriptor() {
		return PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_DEF_VIEW);
	}

	public static String getColumnChooserItemText() {
		return Messages.configureColumnsButtonLabel;
	}
}
