/*
 * Answers the hasSensorHistory property for an alert. It is true only when the alert's sensor
 * recorded at least one value not flagged as unplugged within a time window. The window starts one
 * hour before the alert began. For a resolved alert it ends at the top of the hour after
 * resolution; for an open alert it ends at the server time returned by a command, or the local
 * clock if that command throws. The device, sensor list and history are fetched through workbench
 * services on every call. A missing sensor GUID, a null sensor list or a null or empty history all
 * give false.
 */
package com.obmenix.isxc.reports.ui.propertyTesters;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.reports.model.IDeviceReportsService;
import com.obmenix.isxc.sensors.model.sensors.IDeviceSensorService;
import com.obmenix.varlib.model.alert.Alert;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorHistory;
import com.obmenix.varlib.model.sensors.SensorValue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

public class HasSensorHistoryPropertyTester extends PropertyTester
{
	/**
	 * Only this property name is answered; any other property, or a receiver that is not an Alert,
	 * gives false.
	 */
	private static final String HAS_SENSOR_HISTORY_ID = "hasSensorHistory";
	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue)
	{
		boolean result = false;
		if (HAS_SENSOR_HISTORY_ID.equals(property) && receiver instanceof Alert)
		{
			Alert alert = (Alert) receiver;
			IDeviceService deviceService = (IDeviceService) PlatformUI.getWorkbench().getService(IDeviceService.class);
			Device device = deviceService.getDevice(alert.getDeviceId());
			String sensorId = alert.getSensorGuid();
			Collection<String> sensors = null;
			if (sensorId != null)
			{
				Collection<Device> devices = new ArrayList<Device>();
				devices.add(device);
				sensors = new ArrayList<String>();
				sensors.add(sensorId);
				IDeviceSensorService sensorService = (IDeviceSensorService) PlatformUI.getWorkbench().getService(IDeviceSensorService.class);
				// The sensor lookup is limited to the alert's single device and single sensor
				// GUID.
				Collection<Sensor> sensorList = sensorService.getSensors(devices, sensors, true);
				if (sensorList != null)
				{
					Calendar start = Calendar.getInstance();
					start.setTimeInMillis(alert.getStartTimeInMillis());
					// start one hour before the alert
					start.add(Calendar.HOUR, -1);

					Collection<Device> deviceList = new ArrayList<Device>();
					deviceList.add(device);
					Calendar resolveDate = null;
					// The local clock is the fallback end time, used when the server-time command
					// throws.
					Long resolve = System.currentTimeMillis();
					if (alert.isResolved())
					{
						// A resolved alert's end time is truncated to the hour and then moved
						// forward one hour; for example, a resolution at 14:37:12.500 gives an end
						// of 15:00:00.000.
						resolveDate = Calendar.getInstance();
						resolveDate.setTimeInMillis(alert.getResolveTimeInMillis());
						resolveDate.set(Calendar.MILLISECOND, 0);
						resolveDate.set(Calendar.SECOND, 0);
						resolveDate.set(Calendar.MINUTE, 0);
						resolveDate.add(Calendar.HOUR, 1);
						resolve = resolveDate.getTimeInMillis();
					}
					else
					{
						ICommandService commandService = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
						Command command = commandService.getCommand("com.obmenix.isxc.settings.model.getservertimecommand");
						try
						{
							// The command's result is cast to Long as the server's current time;
							// any exception is swallowed, leaving the local clock value.
							resolve = (Long) command.executeWithChecks(new ExecutionEvent());
						}
						catch (Exception e)
						{
						}
					}
					IDeviceReportsService service = (IDeviceReportsService) PlatformUI.getWorkbench().getService(IDeviceReportsService.class);
					List<SensorHistory> sensorHistoryGraph = service.getSensorHistoryForGraph(deviceList, sensorList, start.getTimeInMillis(), resolve);
					if (sensorHistoryGraph != null)
					{
						if (!sensorHistoryGraph.isEmpty())
						{
							// Picks the sensor whose id matches the alert's GUID out of the
							// returned list, because the history is read per sensor.
							Sensor sensor = null;
							for (Sensor sensorItem : sensorList)
							{
								if (sensorItem.getId().equals(alert.getSensorGuid()))
								{
									sensor = sensorItem;
									break;
								}
							}
							boolean hasValue = false;
							// Scans each history row for the first value not flagged as unplugged;
							// both loops stop at the first hit, so a single real reading is
							// enough.
							for (SensorHistory history : sensorHistoryGraph)
							{
								if (history != null)
								{
									for (int i = 0; i < history.size(); i++)
									{
										SensorValue value = history.getSensorValue(sensor, i);
										if (!value.isUnplugged())
										{
											// has data
											hasValue = true;
											break;
										}
									}
									if (hasValue)
									{
										break;
									}
								}
							}
							// False when every value in the window is flagged as unplugged.
							result = hasValue;
						}
					}
				}
			}
		}
		return result;
	}
}
