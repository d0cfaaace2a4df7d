/*
 * Shows every alert the server holds in a six-column table, built once in createPartControl.
 * readAlerts asks the server for its devices, then those devices' sensors, then the alerts of
 * those sensors over all time. It turns each record into an Alert carrying the sensor's device id
 * and label. The label provider fills the columns, looking up device labels through the device
 * service. The table is the site's selection provider and has a context menu that others can
 * extend.
 */
package com.obmenix.isxc.alerts.ui.views;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.server.standin.CentralServer;
import com.obmenix.isxc.server.standin.ServerData.AlertRecord;
import com.obmenix.isxc.server.standin.ServerData.DeviceRecord;
import com.obmenix.isxc.server.standin.ServerData.SensorRecord;
import com.obmenix.varlib.model.alert.Alert;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Severity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PropertyDialogAction;
import org.eclipse.ui.part.ViewPart;

/**
 * The alerts view of the alerts plug-in, in its plainest form: a table of the central server's
 * alerts, read once when the view opens. Its selection is the selected alerts; its popup menu is
 * open to contributions under the view id and ends with Properties (the alert's property pages).
 */
public class AlertsView extends ViewPart {
	/**
	 * The canned-reports perspective places this view by this same string.
	 */
	public static final String ID = "com.obmenix.isxc.alerts.ui.views.alertsview"; //$NON-NLS-1$

	/**
	 * TITLES and WIDTHS are read by the same index, and the label provider's column switch follows
	 * this order, so all three must change together.
	 */
	private static final String[] TITLES = { "Severity", "Device", "Sensor", "Description", "Start", "Resolved" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	private static final int[] WIDTHS = { 70, 170, 170, 300, 140, 140 };

	private TableViewer viewer;

	@Override
	public void createPartControl(Composite parent) {
		viewer = new TableViewer(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.getTable().setHeaderVisible(true);
		viewer.getTable().setLinesVisible(true);
		for (int i = 0; i < TITLES.length; i++) {
			TableColumn column = new TableColumn(viewer.getTable(), SWT.LEFT);
			column.setText(TITLES[i]);
			column.setWidth(WIDTHS[i]);
		}
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new AlertLabelProvider());
		// The alerts are read only here, so the list stays as it was when the view opened.
		viewer.setInput(readAlerts());
		// Makes the selected Alert objects the view's selection, which the Properties action and
		// contributed actions read.
		getSite().setSelectionProvider(viewer);

		MenuManager menuManager = new MenuManager();
		// Contributions registered for this menu are placed at this MB_ADDITIONS marker, above
		// Properties.
		menuManager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		menuManager.add(new Separator());
		menuManager.add(new PropertyDialogAction(getSite(), viewer));
		viewer.getControl().setMenu(menuManager.createContextMenu(viewer.getControl()));
		// The menu has no id of its own, so it is registered under the view's id, which
		// contributions must name.
		getSite().registerContextMenu(menuManager, viewer);
	}

	/**
	 * The alerts of every sensor the server holds, in the server's order; none when the server
	 * cannot be asked. No client service lists alerts, so they are read from the server.
	 */
	private static List<Alert> readAlerts() {
		List<Alert> alerts = new ArrayList<Alert>();
		try {
			CentralServer server = CentralServer.connect(ServerConnectionData.getInstance().getHost());
			List<String> deviceIds = new ArrayList<String>();
			for (DeviceRecord device : server.getDevices()) {
				deviceIds.add(device.id());
			}
			// Sensors are keyed by id so each alert can find its device and label; LinkedHashMap
			// keeps the server's sensor order in the key set passed on.
			Map<String, SensorRecord> sensors = new LinkedHashMap<String, SensorRecord>();
			for (SensorRecord sensor : server.getSensors(deviceIds)) {
				sensors.put(sensor.id(), sensor);
			}
			// The range 0 to Long.MAX_VALUE asks for alerts from all times.
			for (AlertRecord record : server.getAlerts(sensors.keySet(), 0, Long.MAX_VALUE)) {
				SensorRecord sensor = sensors.get(record.sensorId());
				// A sensor id missing from the map, or a severity name that is not a Severity
				// constant, throws a RuntimeException that the catch logs.
				alerts.add(new Alert(sensor.deviceId(), sensor.id(), sensor.label(), record.description(),
						Severity.valueOf(record.severity()), record.startTime(), record.resolveTime()));
			}
		} catch (RuntimeException e) {
			// A failure ends the read, but the alerts already gathered are still returned, so the
			// table can show part of the list.
			Logger.getInstance().logError("The alerts could not be read from the central server", e); //$NON-NLS-1$
		}
		return alerts;
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	/**
	 * One column a field, in the order of TITLES; an open alert has no resolve time.
	 */
	private static class AlertLabelProvider extends LabelProvider implements ITableLabelProvider {
		private final DateFormat format = DateFormat.getDateTimeInstance();
		private final IDeviceService deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			Alert alert = (Alert) element;
			switch (columnIndex) {
			case 0:
				return alert.getSeverity().getText();
			case 1:
				Device device = deviceService.getDevice(alert.getDeviceId());
				// A device the service does not know is shown by its raw id.
				return device == null ? alert.getDeviceId() : device.getLabel();
			case 2:
				return alert.getSensorLabel();
			case 3:
				return alert.getDescription();
			case 4:
				return format.format(new Date(alert.getStartTimeInMillis()));
			default:
				// Column 5, or any higher index, lands here; an open alert gets an empty cell.
				return alert.isResolved() ? format.format(new Date(alert.getResolveTimeInMillis())) : ""; //$NON-NLS-1$
			}
		}
	}
}
