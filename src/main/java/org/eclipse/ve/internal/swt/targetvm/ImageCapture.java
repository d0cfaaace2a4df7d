package org.eclipse.ve.internal.swt.targetvm;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;

public class ImageCapture {
	public static Image getImage(Control p0, int p1, int p2, boolean p3) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
