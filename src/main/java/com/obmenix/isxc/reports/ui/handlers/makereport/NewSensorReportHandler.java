package com.obmenix.isxc.reports.ui.handlers.makereport;

import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.reports.ui.views.helpers.ChartHelper;
import com.obmenix.varlib.model.alert.Alert;
import com.obmenix.varlib.model.sensors.Sensor;
import com.netbotz.model.customsensor.CompositeSensorConfiguration;
import com.netbotz.model.report.IReportColumn;
import com.netbotz.model.report.ReportColumnFactory;
import com.netbotz.model.report.ReportDate;
import com.netbotz.model.report.ReportDate.RelativeDate;
import com.netbotz.model.report.ReportEntry;
import com.netbotz.model.report.ReportType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Variant for selected sensors, alerts or composite sensor configurations. It builds a table
 * report for exactly those sensors and runs it at once, with no dialog and no save.
 */
public class NewSensorReportHandler extends NewReportHandler
{	
	@Override
	protected ReportEntry getReport(ExecutionEvent event) {
		// Create report entry:
		ReportEntry re = ChartHelper.newReportEntry();

		/*
		 * Get selection (either from Alarms panel, or from the summary panel)
		 */
		StructuredSelection selection =
				(StructuredSelection) HandlerUtil.getActiveMenuSelection(event);

		// If there is no active menu selection, fall back to the
		// workbench window's current selection:
		if (selection == null) {
	        // This fallback uses the window's selection service, not the event's current
	        // selection. Only a structured selection is taken.
	        ISelection current = PlatformUI.getWorkbench()
										.getActiveWorkbenchWindow()
										.getSelectionService()
										.getSelection();
	        selection = current instanceof StructuredSelection ? (StructuredSelection) current : null;
		}

		/*
		 * If selection is not null, then it needs to have a sensor that we would build the report with.
		 */
		if (selection != null) {
			Collection<String> devicegroupids = getDeviceGroups(selection);
			Collection<String> deviceIds = new ArrayList<String>(1);
			Collection<String> sensorIds = new ArrayList<String>(1);
			List<String> sensortypes = new ArrayList<String>();
			// An element can match more than one branch, and each match adds to the lists. Nothing
			// is deduplicated: two alerts on one sensor add its id twice. Alerts without a sensor
			// guid are skipped.
			for (Object elem : selection.toArray() )
			{
				if (elem instanceof Alert) {
					Alert alert = (Alert)elem;
					if (alert.getSensorGuid() != null) {
						Sensor sensor = sensorService.getSensor(alert.getSensorGuid());
						deviceIds.add(sensor.getPodId());
						sensorIds.add(sensor.getId());
						String classpath = ChartHelper.getHackedClasspath(sensor);
						sensortypes.add(classpath);
					}
				}
				if (elem instanceof Sensor) {
					Sensor sensor = (Sensor)elem;
					deviceIds.add(sensor.getPodId());
					sensorIds.add(sensor.getId());
					String classpath = ChartHelper.getHackedClasspath(sensor);
					sensortypes.add(classpath);
				}
                if (elem instanceof CompositeSensorConfiguration) {
                	CompositeSensorConfiguration csc =
                						(CompositeSensorConfiguration) elem;
					Sensor sensor = sensorService.getSensor(
												csc.getCustomSensorId());
                    deviceIds.add(sensor.getPodId());
                    sensorIds.add(sensor.getId());
                    String classpath = ChartHelper.getHackedClasspath(sensor);
                    sensortypes.add(classpath);
                }
			}

			/*
			 * If all goes well, then sensor id filter should be non-null.
			 */
			re.setDeviceIds(deviceIds);
			re.setSensorIds(sensorIds);
			re.setDeviceGroupIds(devicegroupids);
			re.setSensorTypes(sensortypes);
			re.setHighlightAlerts(true);
			re.setReportType(ReportType.TABLE);
			re.setReportDate(new ReportDate(RelativeDate.LASTDAY));
			re.setLabel( getNewReportLabel() );
			List<IReportColumn> columns = ReportColumnFactory.getDefaultColumns();
			re.setColumns(columns);
		}
		return re;
	}

	@Override
	public Object execute(ExecutionEvent executionEvent) throws ExecutionException {

		// Create the new report and run it:
		ReportEntry reportEntry = getReport(executionEvent);
		// Nothing happens when the selection produced no sensor ids.
		if (! reportEntry.getSensorIds().isEmpty()) {
			switchToReportPerspective( true );
			reportEntry.setLabel(getNewReportLabel());
			RunReportHandler handler = new RunReportHandler();
			try {
				Map<String, Object> parameters = new HashMap<String, Object>();
				// A failure to run is logged and the command still returns null.
				handler.execute(new ExecutionEvent(null, parameters, reportEntry, null));
			} catch (ExecutionException e) {
				Logger.getInstance().logError("", e);
			}
		}
		return null;
	}
}
