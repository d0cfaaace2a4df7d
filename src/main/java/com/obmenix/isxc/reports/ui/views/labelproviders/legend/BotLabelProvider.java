/*
 * Shows the parent label of a legend item's bot, resolved through the device service given at
 * construction; other elements get no text.
 */
package com.obmenix.isxc.reports.ui.views.labelproviders.legend;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.ui.utils.DeviceHelper;
import com.obmenix.isxc.reports.ui.views.helpers.GraphLegendItem2;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class BotLabelProvider extends ColumnLabelProvider {

	private final IDeviceService deviceService;
	
	
	/**
	 * The service is kept for the provider's lifetime and used on every label lookup.
	 */
	public BotLabelProvider(final IDeviceService deviceModel) {
		deviceService = deviceModel;
	}
	
	
	@Override
	public String getText(final Object element) {
		
		if (element instanceof GraphLegendItem2) {
			final GraphLegendItem2 item = (GraphLegendItem2) element;
			
			return DeviceHelper.getParentLabel(item.getBot(), deviceService);
		}	
		
		return null;
		
	}

}
