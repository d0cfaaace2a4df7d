/*
 * Builds a table report over the last day for the sensors of the devices in the current menu
 * selection. It can be narrowed to one sensor class and a sensor filter, both taken from the
 * command parameters. execute switches to the report perspective and then calls getReport.
 * getReport gathers device ids directly and sensor ids under a busy cursor with progress
 * reporting. The finished ReportEntry then goes to RunReportHandler as the trigger of a new
 * ExecutionEvent.
 */
package com.obmenix.isxc.reports.ui.handlers.makereport;

import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.views.helpers.ChartHelper;
import com.obmenix.varlib.model.devices.Device;
import com.netbotz.model.report.IReportColumn;
import com.netbotz.model.report.ReportColumnFactory;
import com.netbotz.model.report.ReportDate;
import com.netbotz.model.report.ReportEntry;
import com.netbotz.model.report.ReportType;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.progress.IProgressService;

public class NewSensorTypeReportHandler extends
		NewReportHandler
{
	
	@Override
	protected ReportEntry getReport(ExecutionEvent event)
	{
		String	classpath = event.getParameter("com.obmenix.isxc.reports.ui.commands.parameter.classpath");
		String	filter = event.getParameter("GRAPH_SENSOR_FILTER");
		
		StructuredSelection 			selection = (StructuredSelection) HandlerUtil.getActiveMenuSelection(event);
		// With no menu selection, the root device group is used as the selection instead, so
		// devices are gathered from the top of the group tree.
		if (selection == null)  selection = new StructuredSelection(deviceGroupService.getRoot());
	
		final Collection<String> 		devicegroupids = getDeviceGroups(selection);
		final Collection<String> 		deviceIds = new ArrayList<String>();
		
		List<Device> devices = deviceService.getDeviceListFromCurrentSelection(selection, false);
		for (Device curr : devices)
		{
			deviceIds.add(curr.getId());
		}
		
		final ReportEntry	re = ChartHelper.newReportEntry();
		// Filled inside the runnable below; it is final so the anonymous class can capture it.
		final Collection<String> 		sensorIds = new ArrayList<String>();
		
		IProgressService proggy = (IProgressService)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IProgressService.class);
		try {
			proggy.busyCursorWhile(new IRunnableWithProgress() {

				public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException 
				{	
					// The task length is the device count and each device adds one unit, so with 3
					// devices the bar advances in thirds.
					monitor.beginTask(Messages.AbstractReportHandler_GetSensorsProgressMessage, deviceIds.size ());
					for (final String devid : deviceIds) 
					{
						// Cancelling stops the lookup, and no report is built from a partial list.
						if  (monitor.isCanceled())  throw new InterruptedException();

						// A null classpath means no sensor class was requested, so every sensor id
						// the service returns for the device is collected.
						if (classpath == null)
						{
							sensorIds.addAll(sensorService.getSensorIds(devid, true));
						}
						else
						{
							sensorIds.addAll(sensorService.getSensorIds(devid, classpath, true));
						}
						monitor.worked(1);
					}
					monitor.done();
				}
	
			}
			);
		}
		catch(InterruptedException e)
		{
			return null;
		}
		catch(Exception e)
		{
			// Any other failure is logged and also yields null, including an
			// InvocationTargetException that wraps an error from the sensor lookup.
			Logger.getInstance().logError("", e);
			return null;
		}
		
		// The filter runs only after every device has been queried, and it works on the combined
		// id list.
		if (filter != null) sensorService.filterIds(filter, sensorIds);
		
		List<String> sensortypes = new ArrayList <String>();
		// The list holds exactly the classpath parameter, null included when none was passed.
		sensortypes.add(classpath);
	
		re.setDeviceIds(deviceIds);                   
		re.setSensorIds(sensorIds);
		re.setDeviceGroupIds(devicegroupids);
		re.setSensorTypes(sensortypes);
		re.setHighlightAlerts(true);
		re.setReportType(ReportType.TABLE);
		re.setReportDate(new ReportDate(ReportDate.RelativeDate.LASTDAY));
		re.setLabel(getNewReportLabel());
		List<IReportColumn> columns = ReportColumnFactory.getDefaultColumns();
		re.setColumns(columns);
		
		return re;
	}
	
	
	@Override
	public Object execute(ExecutionEvent executionEvent)
	throws ExecutionException
	{
		// The perspective switch happens before getReport, so it takes place even if sensor
		// collection is cancelled.
		switchToReportPerspective(true);
		ReportEntry reportEntry = getReport(executionEvent);
		
		RunReportHandler handler = new RunReportHandler();
		try
		{
			final Map<String, Object> parameters = new HashMap<String, Object>();
			// The report travels as the trigger, and the parameter map lacks the saved-report
			// flag, so RunReportHandler marks the opened view dirty.
			final ExecutionEvent event = new ExecutionEvent(null, parameters, reportEntry, null);
			handler.execute(event);
		} catch (ExecutionException e)
		{	
			Logger.getInstance().logError("", e);
		}
				
		return null;
	}
	
}
