/*
 * Refreshes the chart in the overview view when that view is the active part. The refresh happens
 * right away, or through a dialog when the command carries the delayed-refresh parameter. Any
 * other active part is ignored, and the handler always returns null.
 */
package com.obmenix.isxc.reports.ui.handlers;

import com.obmenix.isxc.reports.ui.dialogs.ChartRefreshDialog;
import com.obmenix.isxc.reports.ui.handlers.makereport.AbstractReportHandler;
import com.obmenix.isxc.reports.ui.views.OverView;

import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;

public class RefreshChartHandler extends AbstractReportHandler {
    public static final String ID = "com.obmenix.isxc.report.savereporthandler";


	public RefreshChartHandler() {
		super();
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IWorkbenchPartReference activePart =
    	    PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService().getActivePartReference();
    	
    	//Get the parameter from the event to check if delayed refresh or not
	 	Map map = event.getParameters();
    	// Only whether the key is present matters: any non-null value, such as DELAYEDREFRESH,
    	// selects the dialog path.
    	final boolean delayedrefresh = (map.get(RefreshReportParameter.DELAYEDREFRESH_ID)) != null ? true: false;

    	String activePartId = activePart.getId();
    	if (activePartId.equals("com.obmenix.isxc.reports.ui.views.overview")) {
    	    // The cast relies on the part with this id being an OverView; false asks for the
    	    // existing part without restoring it.
    	    OverView ov = (OverView) activePart.getPart(false);  
    	    if (delayedrefresh){
 		   ChartRefreshDialog crd = new ChartRefreshDialog(Display.getDefault().getActiveShell(), ov);
 		   crd.open();
    	    } else {
    		   ov.refreshing();
    	    }

    	}

		return null; 
	}

	
}
