/*
 * Gives the type column of a device table: device rows show their type text, and both device and
 * sensor rows carry the workbench's shared element icon.
 */
package com.obmenix.isxc.device.ui.views.labelproviders;

import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * The type of a device, with a device icon (a shared image, not disposed here) that sensor rows
 * show too.
 */
public class TypeLabelProvider extends ColumnLabelProvider {
	@Override
	public String getText(Object element) {
		// Sensors and any other rows that are not devices get ColumnLabelProvider's default text.
		return element instanceof Device ? ((Device) element).getType() : super.getText(element);
	}

	@Override
	public Image getImage(Object element) {
		// Rows that are neither devices nor sensors get no image.
		return element instanceof Device || element instanceof Sensor
				? PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_ELEMENT) : null;
	}
}
