/*
 * Opens a summary dialog for the active OverView's report and sensor data, passing the data list
 * as the view returns it. The dialog is shown only if it is not cancelled after construction. The
 * active part must be an OverView for the cast to succeed.
 */
package com.obmenix.isxc.reports.ui.handlers;

import com.obmenix.isxc.reports.ui.dialogs.SummaryDataDialog;
import com.obmenix.isxc.reports.ui.views.OverView;
import com.obmenix.varlib.model.sensors.SensorData;

import java.util.List;

import org.eclipse.core.commands.AbstractHandlerWithState;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.State;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class OpenSensorSummaryDataDialogHandler extends AbstractHandlerWithState {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		OverView overview = (OverView)HandlerUtil.getActivePart(event);
	
		List<SensorData> sensorData = overview.getSensorData();

		SummaryDataDialog sdd = new SummaryDataDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), overview.getReport(), sensorData);
		if (!sdd.isCanceled()) {
			sdd.open();
		}
		
		return null;
	}

	@Override
	public void handleStateChange(State state, Object oldValue) {

	}

}
