/*
 * Maps a severity to one of three shared workbench task images, and gives a shared field-warning
 * decoration. The descriptors come from the workbench on every call, so PlatformUI.getWorkbench
 * needs a running workbench.
 */
package com.obmenix.isxc.device.model.device;

import com.obmenix.varlib.model.devices.Severity;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Images of severities, taken from the workbench's shared images.
 */
public class SeverityHelperService implements ISeverityHelperService {

	/**
	 * The information image for a normal reading, the warning image for a warning and the error
	 * image for an alert; null for no severity.
	 */
	@Override
	public ImageDescriptor getImageDescriptorIncludeInfo(Severity severity) {
		if (severity == null) {
			return null;
		}
		String image;
		// isAlert is tested first, so any alert severity gets the error image. WARN is compared by
		// identity, and every other severity falls through to the information image.
		if (severity.isAlert()) {
			image = ISharedImages.IMG_OBJS_ERROR_TSK;
		} else if (severity == Severity.WARN) {
			image = ISharedImages.IMG_OBJS_WARN_TSK;
		} else {
			image = ISharedImages.IMG_OBJS_INFO_TSK;
		}
		return PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(image);
	}

	/**
	 * The small overlay drawn on a device in maintenance mode.
	 */
	@Override
	public ImageDescriptor getMaintenanceModeImageDescriptor() {
		return PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_DEC_FIELD_WARNING);
	}
}
