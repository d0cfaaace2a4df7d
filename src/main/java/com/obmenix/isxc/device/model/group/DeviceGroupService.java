/*
 * Loads group records once, on first use, into a map keyed by id in the server's order, and
 * remembers the group that reports itself as root. Queries walk that flat map: child groups by
 * matching parent ids, the ancestor chain by following parent ids upward, and the groups holding a
 * device by scanning each group's device ids. Reads are synchronized with load, so none sees a
 * half-filled map. isRoot needs no loaded data and takes no lock.
 */
package com.obmenix.isxc.device.model.group;

import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.server.standin.CentralServer;
import com.obmenix.isxc.server.standin.ServerData.GroupRecord;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device groups of the central server, read from it on first use. The groups form a tree under
 * the root group; a group holds the devices placed in it, and a bot placed in a group brings its
 * pods along. A device in no group belongs to the root.
 */
public class DeviceGroupService implements IDeviceGroupService {
	/**
	 * Linked, so listings follow the server's record order; a repeated id replaces the earlier
	 * group in place.
	 */
	private final Map<String, DeviceGroup> groups = new LinkedHashMap<String, DeviceGroup>();
	/**
	 * Null when no record is a root; getRoot then returns null and getRootLabel gives an empty
	 * string.
	 */
	private DeviceGroup root;
	private boolean loaded;

	private synchronized void load() {
		if (loaded) {
			return;
		}
		// Set before the read starts, so a failed read is not tried again and the groups read so
		// far stay.
		loaded = true;
		try {
			for (GroupRecord record : CentralServer.connect(ServerConnectionData.getInstance().getHost()).getGroups()) {
				DeviceGroup group = new DeviceGroup(record.id(), record.label(), record.parentId(), record.deviceIds());
				groups.put(group.getId(), group);
				if (group.isRoot()) {
					// A later root record replaces an earlier one.
					root = group;
				}
			}
		} catch (RuntimeException e) {
			Logger.getInstance().logError("The device groups could not be read from the central server", e); //$NON-NLS-1$
		}
	}

	/**
	 * The groups holding the device, or its parent bot when that is not the server, top-most first;
	 * the root alone when no group holds either.
	 */
	@Override
	public synchronized List<DeviceGroup> getAllUniqueGroupsContainingDevice(Device device, Bot parentBot) {
		load();
		List<DeviceGroup> result = new ArrayList<DeviceGroup>();
		for (DeviceGroup group : groups.values()) {
			// The parent bot counts unless it is the server, so a pod is listed under every group
			// that holds its bot.
			if (group.getDeviceIds().contains(device.getId())
					|| (parentBot != null && !parentBot.isServer() && group.getDeviceIds().contains(parentBot.getId()))) {
				result.add(group);
			}
		}
		// Applies only when nothing matched; with no root loaded, the result stays empty.
		if (result.isEmpty() && root != null) {
			result.add(root);
		}
		// stable: groups of the same depth keep the server's order
		result.sort(Comparator.comparingInt(group -> getParentGroupChain(group).size()));
		// Sorted by the length of each group's chain, which is its depth. Example: with B under A
		// under root R, holding groups B and R return as [R, B], because their chains have 3 and 1
		// entries.
		return result;
	}

	@Override
	public synchronized List<DeviceGroup> getChildGroups(DeviceGroup group) {
		load();
		List<DeviceGroup> result = new ArrayList<DeviceGroup>();
		for (DeviceGroup candidate : groups.values()) {
			// Direct children only: a group whose parent id equals this group's id.
			if (group.getId().equals(candidate.getParentId())) {
				result.add(candidate);
			}
		}
		return result;
	}

	@Override
	public synchronized DeviceGroup getGroup(String id) {
		load();
		return id == null ? null : groups.get(id);
	}

	/**
	 * Ids no group has are skipped.
	 */
	@Override
	public synchronized Collection<DeviceGroup> getGroups(Collection<String> ids) {
		load();
		List<DeviceGroup> result = new ArrayList<DeviceGroup>();
		for (String id : ids) {
			// Follows the order of ids; a repeated id adds its group twice.
			DeviceGroup group = groups.get(id);
			if (group != null) {
				result.add(group);
			}
		}
		return result;
	}

	/**
	 * The group itself first, then its parent and so on up to the root.
	 */
	@Override
	public synchronized List<DeviceGroup> getParentGroupChain(DeviceGroup group) {
		load();
		List<DeviceGroup> chain = new ArrayList<DeviceGroup>();
		// Starts from the loaded group with the same id, so a group object the service does not
		// know gives an empty chain.
		DeviceGroup current = groups.get(group.getId());
		// The contains check stops the walk if parent ids form a cycle, so each group appears
		// once. Example: B under A under root R gives [B, A, R].
		while (current != null && !chain.contains(current)) {
			chain.add(current);
			// A parent id that no loaded group has ends the chain at that point.
			current = current.getParentId() == null ? null : groups.get(current.getParentId());
		}
		return chain;
	}

	@Override
	public synchronized DeviceGroup getRoot() {
		load();
		return root;
	}

	@Override
	public synchronized String getRootLabel() {
		load();
		return root == null ? "" : root.getLabel(); //$NON-NLS-1$
	}

	@Override
	public boolean isRoot(DeviceGroup group) {
		// Relies on the group's own flag, so it triggers no load and takes no lock; null gives
		// false.
		return group != null && group.isRoot();
	}
}
