/*
 * True when the first element selected in the device group view is a group that counts devices
 * directly, or is the root group while the device service knows at least one device. The receiver,
 * property, arguments and expected value are ignored. No active window, a non-structured selection
 * or a first element that is not a group all give false.
 */
package com.obmenix.isxc.reports.ui.propertyTesters;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.varlib.model.devices.DeviceGroup;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class IsANonEmptyGroupSelected extends PropertyTester
{

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue)
	{
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window != null)
		{
			IDeviceService deviceService = (IDeviceService) PlatformUI.getWorkbench().getService(IDeviceService.class);
			ISelectionService service = window.getSelectionService();
			// Reads the device group view's selection by its view id, regardless of which part is
			// active.
			ISelection selection = service.getSelection("com.obmenix.isxc.device.ui.views.devicegroupview");
			if (selection instanceof StructuredSelection)
			{
				if (((StructuredSelection) selection).getFirstElement() instanceof DeviceGroup)
				{
					DeviceGroup deviceGroup = (DeviceGroup) ((StructuredSelection) selection).getFirstElement();
					// A root group may report a count of zero itself, so for the root group the
					// whole device map is consulted instead.
					if (deviceGroup != null && (deviceGroup.getDeviceCount() != 0 || (deviceGroup.isRoot() && !deviceService.getDeviceMap().isEmpty())))
					{
						return true;
					}
				}
			}
		}
		return false;
	}
}
