/*
 * Queries over the server's devices: lookup by id or ids, a bot's pods, a device's parent bot, and
 * the devices reached from groups or from a viewer selection, where bots bring their pods along.
 * DeviceService loads its data on the first call.
 */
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
	List<Device> getChildren(Bot bot);
	Device getDevice(String id);
	Collection<String> getDeviceIdsFromGroupIds(Set<String> groupIds);
	List<Device> getDeviceListFromCurrentSelection(StructuredSelection selection, boolean directOnly);
	Collection<Device> getDeviceListFromGroup(List<DeviceGroup> groups);
	Collection<Device> getDeviceListFromGroup(DeviceGroup group);
	Map<String,Device> getDeviceMap();
	Collection<Device> getDevices(Collection<String> ids);
	Bot getParentBot(Device device);
	Device getServer();
}
