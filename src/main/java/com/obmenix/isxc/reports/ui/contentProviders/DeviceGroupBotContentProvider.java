package com.obmenix.isxc.reports.ui.contentProviders;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.widgetutils.views.BaseCountableTreeContentProvider;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.IFilter;
import org.eclipse.ui.PlatformUI;

/**
 * Reports custom DeviceGroupBotContentProvider that will never return a
 * DeviceGroup that contains the Server Bot, or its children. Instead, when the
 * Server node is reached, its parent group(s) are used.
 * 
 * 
 */
public class DeviceGroupBotContentProvider extends BaseCountableTreeContentProvider {

	private final IDeviceGroupService groupService;
	private final IDeviceService deviceService;
	private final IDeviceGroupService deviceGroupService;

	public DeviceGroupBotContentProvider() {
		// groupService and deviceGroupService are both looked up under IDeviceGroupService, so
		// both hold whatever the workbench returns for that key.
		groupService = (IDeviceGroupService) PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
		deviceService = (IDeviceService) PlatformUI.getWorkbench().getService(IDeviceService.class);
		deviceGroupService = (IDeviceGroupService) PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
	}

	/**
	 * @see com.obmenix.isxc.widgetutils.views.BaseCountableTreeContentProvider#getParent(java.lang.Object)
	 */
	@Override
	public Object getParent(Object element) {
		// A bot's parent is the first of its unique containing groups, resolved against the bot's
		// own parent bot.
		if (element instanceof Bot) {
			Bot bot = (Bot) element;

			List<DeviceGroup> allGroups = deviceGroupService.getAllUniqueGroupsContainingDevice(bot, deviceService.getParentBot(bot));

			// the first group in the list will always be the top most in the
			// heirarchy.
			return allGroups.get(0);

		} else if (element instanceof Device) {

			Device device = (Device) element;

			// a device without a known parent is treated as a child of the
			// server
			final String parentId = device.getParentId();
			Device parent = deviceService.getDevice(parentId);
			if (parent == null)
				parent = deviceService.getServer();
			// A parent bot that is not the server is returned as is. For the server, the device
			// climbs to a group instead, so the server node never appears as a parent.
			if (parent instanceof Bot && !((Bot) parent).isServer()) {
				return parent;
			} else if (parent instanceof Bot && ((Bot) parent).isServer()) {
				List<DeviceGroup> allGroups = deviceGroupService.getAllUniqueGroupsContainingDevice(device, (Bot) parent);
				// the first group in the list will always be the top most in
				// the
				// heirarchy.
				return allGroups.get(0);
			}
		} else if (element instanceof DeviceGroup) {

			// finds immediate parent
			DeviceGroup dg = (DeviceGroup) element;
			// The chain can contain the group itself, so entries with the same id are skipped. The
			// first other entry is taken as the immediate parent.
			List<DeviceGroup> parents = deviceGroupService.getParentGroupChain(dg);
			for (DeviceGroup deviceGroup : parents) {
				if (!deviceGroup.getId().equals(dg.getId())) {
					return deviceGroup;
				}
			}

			// else it is root
			return deviceGroupService.getRoot();
		}
		// Any other element type, and a device whose parent is not a bot, has no parent.
		return null;
	}

	/**
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
	 */
	public Object[] getChildren(Object parentElement) {

		Object[] children = null;
		if (parentElement instanceof DeviceGroup) {
			List<Object> elements = new ArrayList<Object>();

			DeviceGroup currentGroup = (DeviceGroup) parentElement;

			// load child groups into the list
			List<DeviceGroup> groupList = groupService.getChildGroups(currentGroup);
			elements.addAll(groupList);

			// get whatever devices exist in the group
			Collection<Device> devicesInGroup = deviceService.getDeviceListFromGroup(Arrays.asList(new DeviceGroup[] { currentGroup }));

			// A device may sit in several groups. It is listed here only when this group is one of
			// its unique containing groups, compared by id.
			for (Device device : devicesInGroup) {

				// only devices for which this group is one of their unique
				// containing groups are considered
				List<DeviceGroup> uniqueGroups = groupService.getAllUniqueGroupsContainingDevice(device, deviceService.getParentBot(device));

				for (DeviceGroup deviceGroup : uniqueGroups) {

					if (currentGroup.getId().equals(deviceGroup.getId())) {

						// bots always make it to the element list
						if (device instanceof Bot) {

							elements.add(device);

						} else {

							// devices attached directly to the server are
							// shown, the server itself is not
							if (!device.getId().equals(deviceService.getServer().getId()) && device.getParentId().equals(deviceService.getServer().getId())) {

								elements.add(device);

							} else {
								// A device whose parent bot is also in this group is left out,
								// since it shows under that bot's node. A device whose parent is
								// known but not a bot is never listed.
								Device parent = deviceService.getDevice(device.getParentId());

								if (parent == null) {
									// unknown parent: add the raw device so
									// the user can still see their data.
									elements.add(device);

								} else if (parent instanceof Bot && !devicesInGroup.contains(parent)) {

									// the parent bot is not a member of this
									// group, so the device is shown here
									elements.add(device);
								}

							}
						}
					}
				}
			}

			// now just dump it into the normal list so all operations can occur
			// appropriately
			input = elements;
			// input keeps the unfiltered list. dataChanged rebuilds filteredInput from it, and the
			// children returned come from filteredInput.
			dataChanged();

			children = filteredInput.toArray();
		} else if (parentElement instanceof Bot) {

			// the children of the bot
			List<Object> elements = new ArrayList<Object>();
			elements.addAll(deviceService.getChildren((Bot) parentElement));

			// An empty child list is stored as null rather than as an empty list.
			input = (!elements.isEmpty() ? elements : null);
			dataChanged();

			children = filteredInput.toArray();
		} else if (parentElement instanceof Object[]) {
			// list of objects, send them through
			List<Object> elements = Arrays.asList((Object[]) parentElement);
			input = elements;
			dataChanged();

			children = filteredInput.toArray();
		}

		// For any other parent type, children stays null and input is reset to an empty list.
		// getUnfilteredChildren then returns an empty collection while getChildren returns null.
		if (children == null) {
			input = new ArrayList<Object>();
		}
		return children;
	}

	/**
	 * @see com.obmenix.isxc.widgetutils.views.BaseCountableTreeContentProvider#getUnfilteredChildren(java.lang.Object)
	 */
	@Override
	public Collection<?> getUnfilteredChildren(final Object parentElement) {
		// getChildren sets the unfiltered input for this parent
		getChildren(parentElement);
		// Relies on the side effect of getChildren: input now holds this parent's unfiltered
		// children.
		return input;
	}

	/**
	 * @see com.obmenix.isxc.widgetutils.views.BaseCountableViewer#filter(java.lang.Object)
	 */
	@SuppressWarnings("unchecked")
	protected boolean filter(final Object obj) {
		// filter the input array
		for (IFilter filter : filters.values()) {
			// A container passes a filter when any device or child group passes it (checked
			// recursively), or when the filter selects the container itself.
			boolean childMatch = false;
			// run though the device groups and any devices matching filters
			if (obj instanceof DeviceGroup) {
				Collection<Device> devicesInGroup = deviceService.getDeviceListFromGroup(Arrays.asList(new DeviceGroup[] { (DeviceGroup) obj }));
				List<DeviceGroup> groupList = groupService.getChildGroups((DeviceGroup) obj);
				// any matching filters of the corresponding
				for (Device o : devicesInGroup) {
					if (filter(o)) {
						// found 1 child, this group shows
						childMatch = true;
						break;
					}
				}
				// do it for child groups as well
				for (DeviceGroup o : groupList) {
					if (filter(o)) {
						// found 1 child group, this group shows
						childMatch = true;
						break;
					}
				}
			} else if (obj instanceof Bot) {
				Bot bot = (Bot) obj;
				Collection<Device> devicesOnBot = deviceService.getChildren(bot);
				for (Device o : devicesOnBot) {
					if (filter(o)) {
						childMatch = true;
						break;
					}
				}
			} else if (obj instanceof Object[]) {
				for (Object o : (Object[]) obj) {
					if (filter(o)) {
						childMatch = true;
						break;
					}
				}
			}
			// this item did not contain any children (that are selected) and
			// did not match it, meaning we should filter it
			if (!childMatch && !filter.select(obj)) {
				// Every filter must pass. The first filter that neither the element nor any child
				// satisfies rejects it.
				return false;
			}
		}
		// With no filters registered, every element is shown.
		return true;
	}
}
