package com.obmenix.isxc.reports.ui.labelproviders;

import com.obmenix.isxc.device.model.device.ISeverityHelperService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.device.ui.views.labelproviders.GroupListLabelProvider;
import com.obmenix.isxc.device.ui.views.labelproviders.LabelLabelProvider;
import com.obmenix.isxc.device.ui.views.labelproviders.TypeLabelProvider;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Labels groups and devices in one tree; devices in maintenance mode get an overlay icon.
 */
public class DeviceGroupLabelProvider extends ColumnLabelProvider
{
	private final IDeviceGroupService groupService =(IDeviceGroupService)PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
	private final LabelLabelProvider deviceLabelLabelProvider = new LabelLabelProvider();
	private final GroupListLabelProvider groupListLabelProvider;
	private final MaintenanceModeDecorator maintenanceDecorator;	
	private final Color maintenanceColor;
	private final TypeLabelProvider deviceTypeLabelProvider = new TypeLabelProvider();
	
	public DeviceGroupLabelProvider()
	{
		super();
		groupListLabelProvider = new GroupListLabelProvider();
		maintenanceDecorator = new MaintenanceModeDecorator();
		
		// Display.getCurrent() is only non-null on the UI thread, so this provider must be built
		// there.
		RGB background = Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND).getRGB();
		RGB forground  = Display.getCurrent().getSystemColor(SWT.COLOR_LIST_FOREGROUND).getRGB();
		
		// Each channel sits halfway between list background and foreground, e.g. background 255
		// and foreground 0 give 0 + round(127.5) = 128, a mid grey.
		int r = Math.min(background.red, forground.red) + 
				Long.valueOf(Math.round(Math.abs(forground.red - background.red) * 0.5)).intValue();
		int g = Math.min(background.green, forground.green) +
				Long.valueOf(Math.round(Math.abs(forground.green - background.green) * 0.5)).intValue();
		int b = Math.min(background.blue, forground.blue) +
				Long.valueOf(Math.round(Math.abs(forground.blue - background.blue) * 0.5)).intValue();

		// This color is owned by the provider and freed in dispose().
		maintenanceColor = new Color(PlatformUI.getWorkbench().getDisplay(), r, g, b);
	}	
	@Override
	public Image getImage(Object element)
	{
		Image result = null;
		if(element instanceof DeviceGroup)
		{
			result = groupListLabelProvider.getImage(element);
		}
		else if(element instanceof Device)
		{
			result = deviceTypeLabelProvider.getImage(element);
		}
		// Checked after the base image is chosen so the overlay is drawn on top of the type icon.
		if( (element instanceof Device) && ((Device) element).getMaintenanceMode() )
		{
			result = maintenanceDecorator.decorateImage(result, element);
		}
		return result;
	}
	@Override
	public String getText(Object element)
	{
		String text = null;
		if(element instanceof DeviceGroup)
		{
			DeviceGroup group = (DeviceGroup) element;
			if( groupService.isRoot(group) )
			{
				text = groupService.getRootLabel();
			}
			else
			{
				text = group.getLabel();
			}
		}
		else if(element instanceof Device)
		{
			// Devices are labelled with their own label; the type shows in the icon.
			text = deviceLabelLabelProvider.getText(element);
		}
		return text;
	}
	public void dispose()
	{
		groupListLabelProvider.dispose();
		deviceLabelLabelProvider.dispose();
		maintenanceDecorator.dispose();
		maintenanceColor.dispose();
	}

	/**
	 * Adds the maintenance mode overlay to device images, keeping one decorated image per device
	 * type.
	 */
	private static class MaintenanceModeDecorator implements ILabelDecorator
	{
		private ImageDescriptor maintenanceDescriptor;
		private final Map<String, Image> decoratedImages;
		public MaintenanceModeDecorator()
		{
			this.decoratedImages = new HashMap<String, Image>();
			ISeverityHelperService severityHelper = (ISeverityHelperService)PlatformUI.getWorkbench().getService(ISeverityHelperService.class);
			maintenanceDescriptor = severityHelper.getMaintenanceModeImageDescriptor();

		}
		@Override
		public void addListener(ILabelProviderListener listener)
		{
		}
		@Override
		public void dispose()
		{
			for (Image image : this.decoratedImages.values())
			{
				boolean isDisposed = image.isDisposed();
				if (!isDisposed)
				{
					image.dispose();
				}
			}
		}
		@Override
		public boolean isLabelProperty(Object element, String property)
		{
			// No property change alters the decoration, so viewers need not refresh labels on
			// property updates.
			return false;
		}
		@Override
		public void removeListener(ILabelProviderListener listener)
		{
		}
		@Override
		public Image decorateImage(Image image, Object element)
		{
			Image result = image;
			if (element instanceof Device)
			{
				Device device = (Device) element;
				/*
				 * Decorated images are cached per device type. The cached images are disposed
				 * as part of our dispose method above
				 */
				String key = device.getType();
				// The key is the device type only, so the first base image seen for a type is
				// reused for every later device of that type.
				if (decoratedImages.get(key) == null) {
					ImageDescriptor imgdesc = ImageDescriptor.createFromImageData(maintenanceDescriptor.getImageData());
					// The overlay goes in index 3, the bottom-right slot
					// (IDecoration.BOTTOM_RIGHT); the other four slots stay empty.
					DecorationOverlayIcon doi = new DecorationOverlayIcon(image, new ImageDescriptor[] { null, null, null, imgdesc, null });
					decoratedImages.put(key, doi.createImage());
				}
				result = decoratedImages.get(key);
			}
			return result;
		}

		@Override
		public String decorateText(String text, Object element)
		{
			// Null tells the viewer the text is left unchanged.
			return null;
		}
	}
}
