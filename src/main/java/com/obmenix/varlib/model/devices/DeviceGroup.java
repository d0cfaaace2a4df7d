/*
 * Describes one node of the group tree by id, label, parent id and the ids of the devices placed
 * in it.
 */
package com.obmenix.varlib.model.devices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A named group of devices. Groups form a tree; the root group has no parent.
 */
public class DeviceGroup {
	private final String id;
	private final String label;
	private final String parentId;
	private final List<String> deviceIds;

	/**
	 * parentId is null for the root group; deviceIds are the devices placed directly in this group.
	 */
	public DeviceGroup(String id, String label, String parentId, List<String> deviceIds) {
		this.id = id;
		this.label = label;
		this.parentId = parentId;
		// The list is copied, so later changes to the caller's list do not reach the group; a null
		// list throws NullPointerException.
		this.deviceIds = new ArrayList<String>(deviceIds);
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public String getParentId() {
		return parentId;
	}

	public List<String> getDeviceIds() {
		return Collections.unmodifiableList(deviceIds);
	}

	/**
	 * Counts only the devices placed directly in this group, not those of its subgroups.
	 */
	public int getDeviceCount() {
		return deviceIds.size();
	}

	public boolean isRoot() {
		return parentId == null;
	}

	@Override
	public String toString() {
		return label;
	}
}
