/*
 * Listens for report service events and refreshes one report view when the report it shows is
 * added or updated. An event is matched by report id against the view's current report. The view
 * is then updated on the UI thread, where it takes the new entry and saves. Removals are ignored.
 */
package com.obmenix.isxc.reports.ui.views;

import com.obmenix.isxc.reports.model.IDeviceReportListener;
import com.obmenix.isxc.reports.model.IDeviceReportsService;
import com.netbotz.model.report.ReportEntry;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class ReportServiceListener implements IDeviceReportListener {

	public AtomicBoolean waiting = new AtomicBoolean(false);
	/**
	 * Looked up from the workbench each time a listener is constructed.
	 */
	final IDeviceReportsService deviceReportsService = (IDeviceReportsService)PlatformUI.getWorkbench()
			.getService(IDeviceReportsService.class);
	private final BaseReportView reportView;

	public ReportServiceListener(BaseReportView reportView) {

		this.reportView = reportView;
	}

	protected void updateView(final ReportEntry reportEntry) {
		// Service events may arrive on another thread, so the view is only touched inside a
		// runnable posted to the display thread.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				reportView.setReport(reportEntry);
				// Saving runs after setReport so the saved state includes the new entry.
				reportView.doSave(null);
				
			}
		});
	}

	@Override
	public void deviceReportAdded(ReportEntry reportEntry) {
		if (reportEntry.getId().equals(reportView.getReport().getId())) {

			updateView(reportEntry);

		}
	}

	@Override
	public void deviceReportRemoved(ReportEntry reportEntry) {
	}

	@Override
	public void deviceReportUpdated(ReportEntry reportEntry) {
		if(reportEntry.getId().equals(reportView.getReport().getId())) {
			updateView(reportEntry);			
		}

	}

	public void waitForNewReport() {
		waiting.set(true);	
	}
}
