package com.obmenix.isxc.device.model.device;

import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.eclipse.jface.viewers.StructuredSelection;

public interface IDeviceService {
	List<Device> getChildren(Bot p0);
	Device getDevice(String p0);
	Collection<String> getDeviceIdsFromGroupIds(Set<String> p0);
	List<Device> getDeviceListFromCurrentSelection(StructuredSelection p0, boolean p1);
	Collection<Device> getDeviceListFromGroup(List<DeviceGroup> p0);
	Collection<Device> getDeviceListFromGroup(DeviceGroup p0);
	Map<String,Device> getDeviceMap();
	Collection<Device> getDevices(Collection<String> p0);
	Bot getParentBot(Device p0);
	Device getServer();
}
