/*
 * Supplies the sensor-type menu items that act on all devices: sixteen sensor-type filters, each
 * paired by position with the same open-sensor-report-dialog command. An item's position is the
 * order used to look up its filter's class path. That class path goes into the command parameters
 * with a top-level flag, and the selection is the root device group. setupCommands must run before
 * the other methods, since it fills the list they read.
 */
package com.obmenix.isxc.reports.ui.handlers;

import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;

public class SensorTypeAllDevicesCompoundContributionItem extends SensorTypeCompoundContributionItem
{
	public static final String TOP_LEVEL_PARAM_ID = "toplevel";
	private static final String COMMAND_ID = "com.obmenix.isxc.reports.ui.commands.opensensorreportdialog";
	
	private List<SensorTypeFilter.IFilter> classpathsForCommands;
	@Override
	protected void setupCommands()
	{
		// This local array has the same name as the field; only the list copy made below is
		// stored.
		SensorTypeFilter.IFilter[] classpathsForCommands =
		{
			SensorTypeFilter.Filter.AIRFLOW,
			SensorTypeFilter.Filter.AUDIO,
			SensorTypeFilter.Filter.AMP_DETECTOR,
			SensorTypeFilter.Filter.COMMUNICATION_SENSOR,
			SensorTypeFilter.Filter.DEW_POINT,
			SensorTypeFilter.Filter.DOOR,
			SensorTypeFilter.Filter.DRY_CONTACT,
			SensorTypeFilter.Filter.ENERGY_KWH,
			SensorTypeFilter.Filter.HUMIDITY,
			SensorTypeFilter.Filter.MOTION_SENSOR,
			SensorTypeFilter.Filter.POWER_VA,
			SensorTypeFilter.Filter.POWER_KVA,
			SensorTypeFilter.Filter.POWER_WATTS,
			SensorTypeFilter.Filter.POWER_KWATTS,
			SensorTypeFilter.Filter.TEMPERATURE,
			SensorTypeFilter.Filter.VOLTAGE,
		};
		this.classpathsForCommands = new ArrayList<SensorTypeFilter.IFilter>(Arrays.asList(classpathsForCommands));
	}

	@Override
	protected Map<String,String> buildCommandParams(String commandId, int order)
	{
		Map<String,String> params = new HashMap<String,String>();
		String classpath = getClasspath(commandId, order);		
		// paramId is inherited; for order 0 the value is the AIRFLOW filter's class path.
		params.put(paramId, classpath);
		params.put(TOP_LEVEL_PARAM_ID, "true");		
		return params;
	}

	@Override
	protected StructuredSelection getSelection()
	{
		IDeviceGroupService groupService = (IDeviceGroupService)PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
		return new StructuredSelection(groupService.getRoot());
	}

	@Override
	public String getClasspath(String commandId, int order)
	{
		// commandId is ignored, and an order outside 0 to 15 throws IndexOutOfBoundsException.
		return classpathsForCommands.get(order).getClassPath();
	}

	@Override
	public List<Object> getCommands()
	{
		// There is one entry per filter, all with the same id, so the list size always matches the
		// filter count.
		Object[] ary = new Object[classpathsForCommands.size()];
		Arrays.fill(ary, COMMAND_ID);
		return Arrays.asList(ary);
	}
	
	
}
