/*
 * Loads all device records once, on first use, into a map keyed by id in the server's order. A
 * record of kind "pod" becomes a Pod and anything else becomes a Bot; the record of kind "server"
 * is kept aside. Every query is synchronized on the service and reaches load first, so no query
 * reads the map while it is being filled. Group queries get membership and the group tree from
 * IDeviceGroupService, then add each bot's pods through getChildren. Every result is a new list
 * except getDeviceMap, which is a read-only view of the live map.
 */
package com.obmenix.isxc.device.model.device;

import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.server.standin.CentralServer;
import com.obmenix.isxc.server.standin.ServerData.DeviceRecord;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.devices.Pod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.StructuredSelection;

/**
 * The devices of the central server, read from it on first use: the server itself, the bots (the
 * monitoring appliances) under it and the pods plugged into the bots.
 */
public class DeviceService implements IDeviceService {
	/**
	 * Supplies group lookups by id, child groups and the root test.
	 */
	private final IDeviceGroupService groupService;
	/**
	 * Filled only by load. Its order is the server's record order; a later record with the same id
	 * replaces the earlier one in place.
	 */
	private final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	/**
	 * Null when no record has kind "server", in which case getServer returns null.
	 */
	private Bot server;
	/**
	 * Set before the read starts, so a failed read is never tried again and the service keeps
	 * whatever devices were stored before the exception.
	 */
	private boolean loaded;

	public DeviceService(IDeviceGroupService groupService) {
		this.groupService = groupService;
	}

	private synchronized void load() {
		if (loaded) {
			return;
		}
		loaded = true;
		try {
			for (DeviceRecord r : CentralServer.connect(ServerConnectionData.getInstance().getHost()).getDevices()) {
				Device device;
				if (r.kind().equals("pod")) { //$NON-NLS-1$
					device = new Pod(r.id(), r.label(), r.parentId(), r.type(), r.hostname(), r.model(), r.location(), r.maintenance());
				} else {
					// Any kind other than "pod" becomes a Bot, flagged as the server when the kind
					// is "server".
					boolean isServer = r.kind().equals("server"); //$NON-NLS-1$
					device = new Bot(r.id(), r.label(), r.parentId(), r.type(), r.hostname(), r.model(), r.location(), r.maintenance(), isServer);
					if (isServer) {
						// If several records are of kind "server", the last one read is kept.
						server = (Bot) device;
					}
				}
				devices.put(device.getId(), device);
			}
		} catch (RuntimeException e) {
			// Devices read before the failure stay in the map.
			Logger.getInstance().logError("The devices could not be read from the central server", e); //$NON-NLS-1$
		}
	}

	/**
	 * The devices whose parent is the bot, in the server's order.
	 */
	@Override
	public synchronized List<Device> getChildren(Bot bot) {
		// Scans every device; a device counts as a child when its parent id equals the bot's id.
		load();
		List<Device> children = new ArrayList<Device>();
		for (Device device : devices.values()) {
			// A device with a null parent id never matches, because the bot's id is the receiver
			// of equals.
			if (bot.getId().equals(device.getParentId())) {
				children.add(device);
			}
		}
		return children;
	}

	@Override
	public synchronized Device getDevice(String id) {
		load();
		return id == null ? null : devices.get(id);
	}

	@Override
	public synchronized Collection<String> getDeviceIdsFromGroupIds(Set<String> groupIds) {
		List<String> ids = new ArrayList<String>();
		// getGroups drops unknown group ids. Devices shared by several groups appear once, because
		// the list overload collects into a set.
		for (Device device : getDeviceListFromGroup(new ArrayList<DeviceGroup>(groupService.getGroups(groupIds)))) {
			ids.add(device.getId());
		}
		return ids;
	}

	/**
	 * The devices of the selected groups, bots with their pods and other devices, each once. With
	 * directOnly only the devices selected themselves count.
	 */
	@Override
	public synchronized List<Device> getDeviceListFromCurrentSelection(StructuredSelection selection, boolean directOnly) {
		load();
		Set<Device> result = new LinkedHashSet<Device>();
		// A null selection gives an empty list.
		if (selection == null) {
			return new ArrayList<Device>();
		}
		for (Object element : selection.toList()) {
			if (element instanceof DeviceGroup && !directOnly) {
				result.addAll(getDeviceListFromGroup((DeviceGroup) element));
			} else if (element instanceof Device) {
				// Looks the selected element up by id, so the service's own instance goes into the
				// result; a device the service does not know is dropped.
				Device device = devices.get(((Device) element).getId());
				if (device != null) {
					result.add(device);
					if (device instanceof Bot && !directOnly) {
						// Example: selecting bot B and its pod P gives [B, P] with each once,
						// because the linked set keeps each device at its first position.
						result.addAll(getChildren((Bot) device));
					}
				}
			}
		}
		return new ArrayList<Device>(result);
	}

	@Override
	public synchronized Collection<Device> getDeviceListFromGroup(List<DeviceGroup> groups) {
		// The linked set drops devices shared by several groups and keeps them in order of first
		// appearance.
		Set<Device> result = new LinkedHashSet<Device>();
		for (DeviceGroup group : groups) {
			result.addAll(getDeviceListFromGroup(group));
		}
		return new ArrayList<Device>(result);
	}

	/**
	 * The devices of the group and of the groups under it, with the pods of their bots; for the
	 * root, every device but the server.
	 */
	@Override
	public synchronized Collection<Device> getDeviceListFromGroup(DeviceGroup group) {
		load();
		Set<Device> result = new LinkedHashSet<Device>();
		if (group == null) {
			return new ArrayList<Device>();
		}
		// The root group returns every loaded device except the server, whatever device ids the
		// root itself lists.
		if (groupService.isRoot(group)) {
			for (Device device : devices.values()) {
				if (device != server) {
					result.add(device);
				}
			}
			return new ArrayList<Device>(result);
		}
		// Walks the group and its descendants breadth-first. The set of seen ids skips a group
		// reached twice, so parent links that form a cycle cannot loop forever.
		List<DeviceGroup> pending = new ArrayList<DeviceGroup>();
		pending.add(group);
		Set<String> seen = new LinkedHashSet<String>();
		while (!pending.isEmpty()) {
			// Taking from the front makes the walk first-in, first-out.
			DeviceGroup current = pending.remove(0);
			if (!seen.add(current.getId())) {
				continue;
			}
			for (String id : current.getDeviceIds()) {
				// Device ids with no loaded device are skipped.
				Device device = devices.get(id);
				if (device != null) {
					result.add(device);
					if (device instanceof Bot) {
						result.addAll(getChildren((Bot) device));
					}
				}
			}
			pending.addAll(groupService.getChildGroups(current));
		}
		return new ArrayList<Device>(result);
	}

	@Override
	public synchronized Map<String, Device> getDeviceMap() {
		load();
		// A read-only view backed by the live map, not a copy.
		return Collections.unmodifiableMap(devices);
	}

	/**
	 * One entry for each id, in the same order; null for an id no device has.
	 */
	@Override
	public synchronized Collection<Device> getDevices(Collection<String> ids) {
		load();
		List<Device> result = new ArrayList<Device>();
		for (String id : ids) {
			// Example: ids [a, x] where x is unknown give [device a, null].
			result.add(devices.get(id));
		}
		return result;
	}

	/**
	 * The bot the device hangs off (the server for a bot), null for the server or a device whose
	 * parent is no bot.
	 */
	@Override
	public synchronized Bot getParentBot(Device device) {
		load();
		// A null device, or a device with no parent id, gives null before any lookup.
		Device parent = device == null || device.getParentId() == null ? null : devices.get(device.getParentId());
		// A parent that is not a Bot, or is not loaded, gives null.
		return parent instanceof Bot ? (Bot) parent : null;
	}

	@Override
	public synchronized Device getServer() {
		load();
		return server;
	}
}
