/*
 * Shows the active OverView's raw sensor data in a dialog. ChartHelper turns the view's sensor
 * data into sensor histories, using the calculator obtained from the units service. The dialog
 * gets the view's report together with those histories. State changes are ignored.
 */
package com.obmenix.isxc.reports.ui.handlers;

import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.isxc.reports.ui.dialogs.RawDataDialog;
import com.obmenix.isxc.reports.ui.views.OverView;
import com.obmenix.isxc.reports.ui.views.helpers.ChartHelper;
import com.obmenix.varlib.model.sensors.SensorData;
import com.obmenix.varlib.model.sensors.SensorHistory;
import com.obmenix.varlib.model.sensors.SensorValueCalculator;

import java.util.List;

import org.eclipse.core.commands.AbstractHandlerWithState;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.State;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class OpenSensorDataDialogHandler extends AbstractHandlerWithState {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The active part must be an OverView, or the cast fails.
		OverView overview = (OverView)HandlerUtil.getActivePart(event);
		IUnitsService service = (IUnitsService) PlatformUI.getWorkbench().getService(IUnitsService.class);
		SensorValueCalculator sensorValueCalc = service.getSensorValueCalculator();
		
		List<SensorData> sensorData = overview.getSensorData();
		List<SensorHistory> sensorHistory = ChartHelper.getSensorHistory(sensorData, sensorValueCalc);
		
		RawDataDialog rdd = new RawDataDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), overview.getReport(), sensorHistory);
		// isCanceled is checked before open, so a dialog that marked itself cancelled during
		// construction is never shown.
		if (!rdd.isCanceled()) {
			rdd.open();
		}
		return null;
	}

	@Override
	public void handleStateChange(State state, Object oldValue) {
		
	}

}
