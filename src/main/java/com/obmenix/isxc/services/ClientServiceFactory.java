/*
 * Builds every model service in a single pass the first time any service is asked for, keeps each
 * instance under its interface class in a static map, and hands them out from there. Whether the
 * map is empty is the only marker of whether that pass has run. Services that depend on others
 * receive them through their constructors, so creation order matters: groups first, then devices,
 * then sensors, whose constructor already schedules the background sensor load.
 */
package com.obmenix.isxc.services;

import com.obmenix.isxc.customproperties.model.services.CustomPropertyService;
import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.obmenix.isxc.device.model.device.DeviceHelperService;
import com.obmenix.isxc.device.model.device.DeviceService;
import com.obmenix.isxc.device.model.device.IDeviceHelperService;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.device.ISeverityHelperService;
import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.isxc.device.model.device.SeverityHelperService;
import com.obmenix.isxc.device.model.device.UnitsService;
import com.obmenix.isxc.device.model.group.DeviceGroupService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.reports.model.DeviceReportsService;
import com.obmenix.isxc.reports.model.IDeviceReportsService;
import com.obmenix.isxc.sensors.model.sensors.DeviceSensorService;
import com.obmenix.isxc.sensors.model.sensors.IDeviceSensorService;
import com.obmenix.isxc.sensors.model.sensors.ISensorHelperService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.sensors.model.sensors.SensorHelperService;
import com.obmenix.isxc.sensors.model.sensors.SensorService;
import com.obmenix.isxc.settings.model.server.CentralServerService;
import com.obmenix.isxc.settings.model.server.ICentralServerService;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.services.AbstractServiceFactory;
import org.eclipse.ui.services.IServiceLocator;

/**
 * Creates the client's model services, each once for the whole workbench, whichever service
 * locator asks first.
 */
public class ClientServiceFactory extends AbstractServiceFactory {
	/**
	 * This map is static so every factory instance and service locator share one set of services.
	 * It is only read or written under its own monitor.
	 */
	private static final Map<Class<?>, Object> SERVICES = new HashMap<Class<?>, Object>();

	@Override
	public Object create(@SuppressWarnings("rawtypes") Class serviceInterface, IServiceLocator parentLocator, IServiceLocator locator) {
		synchronized (SERVICES) {
			// Holding the map's lock across createServices makes a second caller wait instead of
			// seeing a half-filled map.
			if (SERVICES.isEmpty()) {
				createServices();
			}
			// An interface that is not registered in createServices gives null.
			return SERVICES.get(serviceInterface);
		}
	}

	private static void createServices() {
		DeviceGroupService groupService = new DeviceGroupService();
		DeviceService deviceService = new DeviceService(groupService);
		// The sensor service needs the device service, whose device map its background load reads.
		SensorService sensorService = new SensorService(deviceService);
		UnitsService unitsService = new UnitsService();
		SERVICES.put(IDeviceGroupService.class, groupService);
		SERVICES.put(IDeviceService.class, deviceService);
		SERVICES.put(IDeviceHelperService.class, new DeviceHelperService());
		SERVICES.put(ISeverityHelperService.class, new SeverityHelperService());
		SERVICES.put(IUnitsService.class, unitsService);
		SERVICES.put(ISensorService.class, sensorService);
		SERVICES.put(IDeviceSensorService.class, new DeviceSensorService(sensorService));
		// This gets the same SensorService instance that is registered for ISensorService, so both
		// see one cache.
		SERVICES.put(ISensorHelperService.class, new SensorHelperService(deviceService, sensorService));
		SERVICES.put(ICustomPropertyService.class, new CustomPropertyService());
		SERVICES.put(ICentralServerService.class, new CentralServerService());
		SERVICES.put(IDeviceReportsService.class, new DeviceReportsService(unitsService));
	}
}
