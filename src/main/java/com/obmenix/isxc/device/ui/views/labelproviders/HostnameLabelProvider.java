/*
 * Supplies the hostname column text for device rows, leaving the cell blank for any element that
 * is not a Device.
 */
package com.obmenix.isxc.device.ui.views.labelproviders;

import com.obmenix.varlib.model.devices.Device;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * The hostname of a device; other elements get "".
 */
public class HostnameLabelProvider extends ColumnLabelProvider {
	@Override
	public String getText(Object element) {
		return element instanceof Device ? ((Device) element).getHostname() : ""; //$NON-NLS-1$
	}
}
