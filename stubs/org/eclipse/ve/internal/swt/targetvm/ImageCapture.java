/*
 * Stand-in for org.eclipse.ve.internal.swt.targetvm.ImageCapture of the Eclipse Visual Editor target VM,
 * which no registry serves. It has only the method the reports code calls.
 */
package org.eclipse.ve.internal.swt.targetvm;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/**
 * Captures controls into images.
 */
public class ImageCapture {

	/**
	 * Returns a new image of the given size with the control painted into it by the control itself.
	 * With includeChildren the control's children are painted too (Control.print); where the platform
	 * cannot print the control, what it shows on screen is copied. Without includeChildren only the
	 * control's background and its own paint listeners are drawn. The caller disposes the image.
	 */
	public static Image getImage(final Control control, final int width, final int height, final boolean includeChildren) {
		Image image = new Image(control.getDisplay(), width, height);
		GC gc = new GC(image);
		gc.setBackground(control.getBackground());
		gc.fillRectangle(0, 0, width, height);
		if (!includeChildren) {
			Event event = new Event();
			event.gc = gc;
			event.width = width;
			event.height = height;
			control.notifyListeners(SWT.Paint, event);
		} else if (!control.print(gc)) {
			GC controlGC = new GC(control);
			controlGC.copyArea(image, 0, 0);
			controlGC.dispose();
		}
		gc.dispose();
		return image;
	}
}
