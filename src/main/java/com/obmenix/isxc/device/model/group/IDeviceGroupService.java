/*
 * Queries over the device group tree: a group by id or ids, a group's children and its ancestor
 * chain, the root, and the groups a device belongs to directly or through its parent bot.
 */
package com.obmenix.isxc.device.model.group;

import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import java.util.Collection;
import java.util.List;

public interface IDeviceGroupService {
	List<DeviceGroup> getAllUniqueGroupsContainingDevice(Device device, Bot parentBot);
	List<DeviceGroup> getChildGroups(DeviceGroup group);
	DeviceGroup getGroup(String id);
	Collection<DeviceGroup> getGroups(Collection<String> ids);
	List<DeviceGroup> getParentGroupChain(DeviceGroup group);
	DeviceGroup getRoot();
	String getRootLabel();
	boolean isRoot(DeviceGroup group);
}
