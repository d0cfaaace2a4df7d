package com.obmenix.isxc.device.model.group;

import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import java.util.Collection;
import java.util.List;

public interface IDeviceGroupService {
	List<DeviceGroup> getAllUniqueGroupsContainingDevice(Device p0, Bot p1);
	List<DeviceGroup> getChildGroups(DeviceGroup p0);
	DeviceGroup getGroup(String p0);
	Collection<DeviceGroup> getGroups(Collection<String> p0);
	List<DeviceGroup> getParentGroupChain(DeviceGroup p0);
	DeviceGroup getRoot();
	String getRootLabel();
	boolean isRoot(DeviceGroup p0);
}
