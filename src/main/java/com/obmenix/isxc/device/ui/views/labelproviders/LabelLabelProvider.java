/*
 * Supplies one column's text for rows that may be devices or device groups, reading the label each
 * one carries.
 */
package com.obmenix.isxc.device.ui.views.labelproviders;

import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * The label of a device or device group.
 */
public class LabelLabelProvider extends ColumnLabelProvider {
	@Override
	public String getText(Object element) {
		if (element instanceof Device) {
			return ((Device) element).getLabel();
		}
		if (element instanceof DeviceGroup) {
			return ((DeviceGroup) element).getLabel();
		}
		// Any other element falls back to ColumnLabelProvider's default text.
		return super.getText(element);
	}
}
