/*
 * Builds a multi-select tree that starts at the root group, and publishes its selection to the
 * workbench so other parts can react to it. It also creates an empty popup menu with an additions
 * slot and registers that menu with the site for contributions. The root group comes from the
 * workbench's IDeviceGroupService when the part control is created.
 */
package com.obmenix.isxc.device.ui.views;

import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.reports.ui.contentProviders.DeviceGroupBotContentProvider;
import com.obmenix.isxc.reports.ui.labelproviders.DeviceGroupLabelProvider;
import com.obmenix.varlib.model.devices.Device;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * The device group view of the device plug-in, in its plainest form: the tree of device groups,
 * bots and devices that the reports take their selection from. Its popup menu is open to
 * contributions under the view id.
 */
public class DeviceGroupView extends ViewPart {
	public static final String ID = "com.obmenix.isxc.device.ui.views.devicegroupview"; //$NON-NLS-1$

	private TreeViewer viewer;

	@Override
	public void createPartControl(Composite parent) {
		// MULTI lets several groups and devices be selected at once, the kind of selection the
		// device service's selection queries expand.
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setContentProvider(new DeviceGroupBotContentProvider());
		// Devices by their own label: the provider gives their type, which the reports' device
		// chooser shows beside a label column that this tree does not have.
		viewer.setLabelProvider(new DeviceGroupLabelProvider() {
			@Override
			public String getText(Object element) {
				return element instanceof Device ? ((Device) element).getLabel() : super.getText(element);
			}
		});
		IDeviceGroupService groupService = PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
		// Wrapping the root in an array makes it the single top item of the tree.
		viewer.setInput(new Object[] { groupService.getRoot() });
		// Level 2 shows the root expanded, with its direct children visible.
		viewer.expandToLevel(2);
		// Makes this tree the site's selection provider, so parts listening to the workbench
		// selection receive its selection.
		getSite().setSelectionProvider(viewer);

		MenuManager menuManager = new MenuManager();
		// The additions group gives contributions a place in an otherwise empty menu.
		menuManager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		viewer.getControl().setMenu(menuManager.createContextMenu(viewer.getControl()));
		// Registering with the site ties the menu to the view's id, so popup contributions for
		// that id appear here.
		getSite().registerContextMenu(menuManager, viewer);
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}
}
