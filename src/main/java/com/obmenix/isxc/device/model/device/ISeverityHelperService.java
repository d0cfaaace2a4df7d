/*
 * Workbench images for a severity and for the overlay that marks maintenance mode.
 */
package com.obmenix.isxc.device.model.device;

import com.obmenix.varlib.model.devices.Severity;
import org.eclipse.jface.resource.ImageDescriptor;

public interface ISeverityHelperService {
	ImageDescriptor getImageDescriptorIncludeInfo(Severity severity);
	ImageDescriptor getMaintenanceModeImageDescriptor();
}
