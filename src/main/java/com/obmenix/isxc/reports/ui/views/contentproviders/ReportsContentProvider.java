/*
 * Supplies a JFace tree viewer with a flat list of report entries from a device reports service,
 * sorted by label, and keeps the viewer current. inputChanged moves one listener from the old
 * service to the new one. Each add, remove or update event from the service queues a viewer
 * refresh on the UI thread, and that refresh calls getElements again. No element has children or a
 * parent.
 */
package com.obmenix.isxc.reports.ui.views.contentproviders;

import com.obmenix.isxc.reports.model.IDeviceReportListener;
import com.obmenix.isxc.reports.model.IDeviceReportsService;
import com.netbotz.model.report.ReportEntry;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;

public class ReportsContentProvider implements ITreeContentProvider {
	private Viewer viewer;
	private IDeviceReportsService reportsModel;
	private final IDeviceReportListener reportObserver = new ReportObserver();

	@Override
	public Object[] getElements(final Object inputElement) {
		final Object[] arrayToReturn;
		if (reportsModel != null) {
			// The service's reports are copied into a new list before sorting, so the sort
			// reorders only the local list.
			final List<ReportEntry> savedReportList = new ArrayList<>(reportsModel.getDeviceReports());
			Collections.sort(savedReportList, new ReportEntryComparator());
			arrayToReturn = savedReportList.toArray();
		} else {
			// With no input set, the viewer shows an empty list instead of failing.
			arrayToReturn = new Object[] {};
		}
		return arrayToReturn;
	}

	@Override
	public Object[] getChildren(final Object parentElement) {
		return new Object[] {};
	}

	@Override
	public Object getParent(final Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(final Object element) {
		return false;
	}

	@Override
	public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
		// Null input is allowed and detaches the provider. Any other input that is not a service
		// is rejected before the old listener is removed.
		if (newInput != null && !(newInput instanceof IDeviceReportsService)) {
			throw new IllegalArgumentException("Reports model must be specified");
		}
		if (reportsModel != null) {
			reportsModel.removeDeviceReportListener(reportObserver);
		}
		this.viewer = viewer;
		this.reportsModel = (IDeviceReportsService) newInput;
		if (reportsModel != null) {
			reportsModel.addDeviceReportListener(reportObserver);
		}
	}

	@Override
	public void dispose() {
		//nothing to do
	}

	private class ReportObserver implements IDeviceReportListener {

		@Override
		public void deviceReportAdded(final ReportEntry report) {
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					update();
				}
			});
		}

		@Override
		public void deviceReportRemoved(final ReportEntry report) {
			// Removal and update are handled like an addition: each one only queues a full
			// refresh.
			deviceReportAdded(report);
		}

		@Override
		public void deviceReportUpdated(final ReportEntry report) {
			deviceReportAdded(report);
		}

		private void update() {
			// The refresh is queued, so the viewer may be disposed by the time it runs.
			if (!viewer.getControl().isDisposed()) {
				viewer.refresh();
			}
		}

		@Override
		public void waitForNewReport() {
			// nothing to do
		}

	}

	private static class ReportEntryComparator implements Comparator<ReportEntry> {
		@Override
		public int compare(final ReportEntry o1, final ReportEntry o2) {
			// Labels are compared with the default-locale Collator, so the order follows language
			// rules and not raw character codes.
			return Collator.getInstance().compare(o1.getLabel(), o2.getLabel());
		}

	}
}
