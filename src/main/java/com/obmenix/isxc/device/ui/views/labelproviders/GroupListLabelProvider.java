/*
 * Column label provider for device groups: the group's label as text and the shared folder image.
 * Other elements get the default text and no image.
 */
package com.obmenix.isxc.device.ui.views.labelproviders;

import com.obmenix.varlib.model.devices.DeviceGroup;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Device groups: their label and a folder icon (a shared image, not disposed here).
 */
public class GroupListLabelProvider extends ColumnLabelProvider {
	@Override
	public String getText(Object element) {
		// For other elements the default text is the element's toString, or an empty string for
		// null.
		return element instanceof DeviceGroup ? ((DeviceGroup) element).getLabel() : super.getText(element);
	}

	@Override
	public Image getImage(Object element) {
		return element instanceof DeviceGroup
				? PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER) : null;
	}
}
