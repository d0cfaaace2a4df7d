package com.obmenix.isxc.widgetutils;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Composite;

public class WidgetUtils {
	public static void addTabHighlighting(Composite p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public static boolean checkEmail(String p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public static ImageDescriptor getColumnChooserImageDescriptor() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public static String getColumnChooserItemText() {
		throw new UnsupportedOperationException("SKELETON");
	}
}
