package com.obmenix.isxc.reports.ui.handlers;

import com.obmenix.isxc.reports.model.IDeviceReportsService;
import com.obmenix.isxc.reports.ui.composites.SaveReportComposite;
import com.obmenix.isxc.reports.ui.dialogs.SaveOrRenameSensorReportDialog;
import com.obmenix.isxc.reports.ui.handlers.makereport.AbstractReportHandler;
import com.obmenix.isxc.reports.ui.views.BaseReportView;
import com.obmenix.isxc.reports.ui.views.helpers.ChartHelper;
import com.netbotz.model.report.ReportEntry;

import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;

public class SaveReportHandler
extends AbstractReportHandler {
    public static final String ID = "com.obmenix.isxc.report.savereporthandler";

    public static final String REPORT_TYPE_ID_PARAM = "savedReportTypeId";

    public static final String REPORT_TYPE_ID_VALUE =
	"com.obmenix.isxc.reports.ui.reporttype.saved";

    /**
     * The service is looked up once, when the handler is constructed, so the workbench must
     * already be running then.
     */
    final IDeviceReportsService deviceReportsService =
	(IDeviceReportsService)
	PlatformUI.getWorkbench().getService(IDeviceReportsService.class);


    public Object execute(ExecutionEvent event) throws ExecutionException {

	IWorkbenchPartReference activePart =
	    PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService().getActivePartReference();

	// get the parameter from the event to check if saveas command or not
	Map map = event.getParameters();
	// Presence of the parameter selects Save As. Its value is never read.
	final boolean saveas = (map.get(SaveReportParameter.SAVEAS_ID)) != null ? true: false;

	BaseReportView ov = null;
	ReportEntry reportEntry = null;

	String activePartId = activePart.getId();
	// Only these three views are handled, and the cast assumes each one is a BaseReportView.
	if (activePartId.equals("com.obmenix.isxc.reports.ui.views.overview") ||
	    activePartId.equals("com.obmenix.isxc.reports.ui.views.rawdataview") ||
	    activePartId.equals("com.obmenix.isxc.reports.ui.views.summarydataview")) {
	    ov = (BaseReportView) activePart.getPart(false);
	    reportEntry = ov.getReport();

	    // The saved report type is written before the new/existing check, so every save path
	    // stores it.
	    Map<String,String> internalParams = reportEntry.getInternalSettings();
	    internalParams.put(REPORT_TYPE_ID_PARAM, REPORT_TYPE_ID_VALUE);
	    reportEntry.setInternalSettings(internalParams);

	    // A new report always gets the name dialog, even on Save As. An existing report skips the
	    // dialog unless Save As was requested.
	    boolean isNew = deviceReportsService.isNewReport(reportEntry);


	    if(saveas && !isNew) {
		// "Save As" on a saved report: fetch the stored version from the server
		// before the current entry is renamed and updated.

		ReportEntry bakupReportEntry = deviceReportsService.getReportFromServer(reportEntry.getId());

		// Display name dialog (type 4: save as)
		SaveOrRenameSensorReportDialog d = new SaveOrRenameSensorReportDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),reportEntry,SaveReportComposite.SAVE_AS);

		// The stored copy is re-created under a fresh id, and the open entry keeps the old id. It
		// is written only after OK, so cancel leaves both untouched.
		if (d.open() == Window.OK) {

		    // the stored version gets a new id
		    bakupReportEntry.setId(ChartHelper.getNewReportEntryId());

		    // the current entry keeps the old id with the attributes from the report view
		    deviceReportsService.updateReport(reportEntry);

		    // the stored version is written as a separate report
		    deviceReportsService.createReport(bakupReportEntry);

		}

	    } else if (isNew){
		// Display name dialog (type 0: save)
		SaveOrRenameSensorReportDialog d = new SaveOrRenameSensorReportDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),reportEntry,SaveReportComposite.SAVE);

		if (d.open() == Window.OK) {
		    deviceReportsService.createReport(reportEntry);
		}
	    } else {
		// A plain Save of an existing report overwrites it without any dialog.
		deviceReportsService.updateReport(reportEntry);
	    }
	}

	return null;
    }

}
