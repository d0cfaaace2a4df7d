/*
 * Base class for report command handlers. It finds the report a command acts on from the workbench
 * evaluation context, or from an active overview view. It gathers that report's devices and their
 * sensors, loads export configurations, and reruns any open overview view that shows the same
 * report. A typical sequence is getReport, then getDeviceList, then getSensorList. The services
 * are fetched from the running workbench, so it must exist before a handler is built. The
 * progress-service wrappers run the monitor-taking helpers and turn their failures into
 * ExecutionException.
 */
package com.obmenix.isxc.reports.ui.handlers.makereport;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.reports.model.IDeviceReportsService;
import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.views.OverView;
import com.obmenix.isxc.sensors.model.sensors.IDeviceSensorService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;
import com.netbotz.model.export.ExportConfig;
import com.netbotz.model.report.ReportEntry;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractReportHandler extends AbstractHandler {
	public static final String GET_SENSOR_CLASSPATH = "com.obmenix.isxc.reports.ui.commands.parameter.classpath"; //$NON-NLS-1$
	public static final String GRAPH_SENSOR_FILTER = "GRAPH_SENSOR_FILTER"; //$NON-NLS-1$
	public static final String GRAPH_LABEL_STRING = "graphLabelString"; //$NON-NLS-1$
	public static final String IS_CMD_FROM_MANAGE_DIALOG = "isCmdFrmDlg"; //$NON-NLS-1$
	public static final String TOP_LEVEL = "toplevel";
	
	/**
	 * Filled once by the constructor, but several helpers below fetch their own service from the
	 * workbench instead of using these fields.
	 */
	protected IDeviceService deviceService;
	protected ISensorService sensorService;
	protected IDeviceGroupService deviceGroupService;
	
	public AbstractReportHandler() {
		deviceService = (IDeviceService)PlatformUI.getWorkbench().getService(IDeviceService.class); 
		deviceGroupService = (IDeviceGroupService)PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
		sensorService = (ISensorService)PlatformUI.getWorkbench().getService(ISensorService.class);	
	}
	
	protected ReportEntry getReport(ExecutionEvent event) {
		Object applicationContext = event.getApplicationContext();
        // A structured selection whose first element is a ReportEntry takes priority. The active
        // part is checked only when the "selection" variable is not an ISelection at all, so a
        // selection of something else returns null.
        if (applicationContext instanceof IEvaluationContext) {
            IEvaluationContext evaluationContext = (IEvaluationContext) applicationContext;
            Object currentSelection = evaluationContext.getVariable("selection"); //$NON-NLS-1$
            if (currentSelection instanceof ISelection) {
            	ISelection selection = (ISelection) currentSelection;
            	if (selection instanceof StructuredSelection) {
            		StructuredSelection structuredSelection = (StructuredSelection) selection;
            		if (structuredSelection.getFirstElement() instanceof ReportEntry) {
            			return (ReportEntry) structuredSelection.getFirstElement();
            		}
            	}
            } else {
	            Object activePart = evaluationContext.getVariable("activePart"); //$NON-NLS-1$
	            if(activePart instanceof OverView) {
	                OverView opart = (OverView) activePart;
	                return opart.getReport();
	            }
            }
        }
        return null;
	}
	
	protected Map<String, Device> getDeviceList(ReportEntry reportEntry) {
		IDeviceService deviceService = (IDeviceService)PlatformUI.getWorkbench().getService(IDeviceService.class);
		Map<String, Device> deviceMap = deviceService.getDeviceMap();
		Map<String, Device> deviceList = new HashMap<String, Device>();
		// A report id with no match in the service's device map is skipped, so the map can hold
		// fewer entries than getDeviceIds. Keys come from device.getId(), so ids that resolve to
		// the same device collapse to one entry.
		for (String deviceId : reportEntry.getDeviceIds()) {
			Device device = deviceMap.get(deviceId);
			if (device != null) {
				deviceList.put(device.getId(), device);
			}	
		}
		return deviceList;
	}
	
	protected Map<String, Sensor> getSensorList(Map<String, Device> deviceList) throws ExecutionException {
		final IDeviceSensorService sensorService = (IDeviceSensorService)PlatformUI.getWorkbench().getService(IDeviceSensorService.class);
		final Map<String, Sensor> sensorList = new HashMap<String, Sensor>();
		try {
			// fork=true runs the lookup off the UI thread, and cancelable=false means the user
			// cannot stop it. The anonymous runnable fills the final sensorList, which is returned
			// once run completes.
			PlatformUI.getWorkbench().getProgressService().run(true, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					monitor.beginTask(Messages.AbstractReportHandler_GetSensorsProgressMessage, IProgressMonitor.UNKNOWN);
					Collection<Sensor> sensors = sensorService.getSensors(deviceList.values());
					// A null result leaves the map empty. When two sensors share an id, the later
					// one replaces the earlier.
					if (sensors != null) {
						for (Sensor sens : sensors) {
							sensorList.put(sens.getId(), sens);
						}
					}
					monitor.done();
				}
			});
		} catch (InvocationTargetException e) {
			throw new ExecutionException("Unable to retrieve sensor!", e); //$NON-NLS-1$
		} catch (InterruptedException e) {
			throw new ExecutionException("Unable to retrieve sensor!", e); //$NON-NLS-1$
		}
		return sensorList;
	}
	
	protected Map<String, Sensor> getSensors(IProgressMonitor monitor, Collection<Device> devices, Collection<String> sensorIds) {
		Map<String, Sensor> sensors = new HashMap<String, Sensor>();
		// The task total is the device count and each device adds one unit of work. For example, 4
		// devices give a total of 4, with a step after each lookup.
		monitor.beginTask(Messages.retrievingSensorDataMessage, devices.size());
		IDeviceSensorService sensorService = (IDeviceSensorService)PlatformUI.getWorkbench().getService(IDeviceSensorService.class);
		for (Device device : devices) {
			// Cancelling stops the loop and returns the sensors gathered so far, so callers may
			// get a partial map.
			if (monitor.isCanceled()) {
				break;
			}
			Collection<Sensor> deviceSensors = sensorService.getSensors(device);
			
			for (Sensor sensor : deviceSensors) {
				// Unlike getSensorList, the first sensor seen for an id is kept and later
				// duplicates are ignored.
				if (sensors.get(sensor.getId()) == null) {
					sensors.put(sensor.getId(), sensor);
				}
			}
			monitor.worked(1);
		}
		return sensors;
	}
	
	protected Collection<ExportConfig> getExportConfigurations(IProgressMonitor monitor) {
		// The monitor is not finished here, so the caller must call done() after it uses the
		// result.
		monitor.beginTask(Messages.retrievingExportsMessage, IProgressMonitor.UNKNOWN);
		IDeviceReportsService service = (IDeviceReportsService) PlatformUI.getWorkbench().getService(IDeviceReportsService.class);
		return service.getExportConfigurations();
	}
	
	protected Collection<ExportConfig> getExportConfigurations() throws ExecutionException {
		final Collection<ExportConfig> exportConfigs = new ArrayList<ExportConfig>();
		try {
			// fork=false runs on the calling UI thread, and the results are copied into a fresh
			// ArrayList owned by the caller.
			PlatformUI.getWorkbench().getProgressService().run(false, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					monitor.beginTask(Messages.retrievingExportsMessage, IProgressMonitor.UNKNOWN);
					exportConfigs.addAll(getExportConfigurations(monitor));
					monitor.done();
				}
			});
		} catch (InvocationTargetException e) {
			throw new ExecutionException("Unable to retrieve exports!", e); //$NON-NLS-1$
		} catch (InterruptedException e) {
			throw new ExecutionException("Unable to retrieve exports!", e); //$NON-NLS-1$
		}
		return exportConfigs;
	}
	
	protected boolean reportsEquals(ReportEntry reportEntry1, ReportEntry reportEntry2) {
		// Reports with the wildcard id "nbReportEntry_*" are told apart only by object identity;
		// every other report matches by id. reportEntry1 must not be null.
		if (reportEntry1.getId().equals("nbReportEntry_*")) { //$NON-NLS-1$
			return reportEntry1 == reportEntry2;
		} else {
			return reportEntry1.getId().equals(reportEntry2.getId());
		}
	}
	
	protected void updateView(ReportEntry reportEntry) {
		for(IViewReference viewReference : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getViewReferences()) {
			if(viewReference.getId().equals("com.obmenix.isxc.reports.ui.views.overview")) { //$NON-NLS-1$
				// getView(false) does not restore a view that has not been created yet, so only
				// overview views already instantiated are rerun.
				IViewPart view = viewReference.getView(false);
				if(view != null) {
					OverView reportView = (OverView) view;
					if(reportsEquals(reportView.getReport(), reportEntry)) {
						reportView.rerunReport(reportEntry);
					}
				}
			}
		}
	}
}
