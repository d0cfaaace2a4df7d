/*
 * Fills a column with the label of the bot a device sits under, looking the bot up through the
 * workbench's IDeviceService and turning it into text with DeviceHelper.
 */
package com.obmenix.isxc.device.ui.views.labelproviders;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.ui.utils.DeviceHelper;
import com.obmenix.varlib.model.devices.Device;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.ui.PlatformUI;

/**
 * The label of the bot a device is plugged into; bots and other elements get "".
 */
public class ParentDeviceLabelProvider extends ColumnLabelProvider {
	@Override
	public String getText(Object element) {
		if (!(element instanceof Device)) {
			return ""; //$NON-NLS-1$
		}
		// The service is looked up again on every call rather than cached, so the provider keeps
		// no fields.
		IDeviceService deviceService = (IDeviceService) PlatformUI.getWorkbench().getService(IDeviceService.class);
		return DeviceHelper.getParentLabel(deviceService.getParentBot((Device) element), deviceService);
	}
}
