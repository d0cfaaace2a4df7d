/*
 * Builds a two-level tree from the report-type extensions, read once when the part is created.
 * Under each type are its contributed reports and, for a type that contributed a report without an
 * id, the reports the device-reports service holds. The view listens to that service and refreshes
 * the whole tree on any add, remove or update. Double-click and Delete find the element's type
 * node through getReportType, which also gives the tree its parent links. They then run that
 * type's run or delete handler, with the element as the event's trigger.
 */
package com.obmenix.isxc.cannedreports;

import com.netbotz.model.report.ReportEntry;
import com.obmenix.isxc.cannedreports.reports.AbstractReport;
import com.obmenix.isxc.cannedreports.reports.AbstractReportType;
import com.obmenix.isxc.cannedreports.reports.SimpleReport;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.reports.model.IDeviceReportListener;
import com.obmenix.isxc.reports.model.IDeviceReportsService;

import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ViewPart;

/**
 * The canned-reports list: the report types contributed to the extension point
 * {@link #REPORT_TYPES_POINT_ID}, each with its reports. A contributed report without an id (such as
 * SavedReports) stands for the reports stored on the server, which are listed in its place and follow
 * the report events. A double-click (or Enter) runs the selected report, the Delete key deletes a
 * stored one, through the handlers of its report type, with the report as the event's trigger.
 */
public class CannedReportsView extends ViewPart implements IDeviceReportListener {
	public static final String ID = "com.obmenix.isxc.cannedreports.views.reportlist"; //$NON-NLS-1$
	public static final String REPORT_TYPES_POINT_ID = "com.obmenix.isxc.cannedreports.reportTypes"; //$NON-NLS-1$

	/**
	 * Filled before the viewer exists; this list itself is the viewer's input, and the content
	 * provider reads it directly.
	 */
	private final List<ReportTypeNode> reportTypes = new ArrayList<ReportTypeNode>();
	private IDeviceReportsService reportsService;
	private TreeViewer viewer;

	/** A contributed report type with the name and reports its contribution gives. */
	private static class ReportTypeNode {
		private final AbstractReportType type;
		private final String name;
		private final List<AbstractReport> reports = new ArrayList<AbstractReport>();
		/**
		 * Set when the contribution holds a report whose id is null; that report is not listed,
		 * and the service's stored reports appear under this node instead.
		 */
		private boolean listsStoredReports;

		ReportTypeNode(AbstractReportType type, String name) {
			this.type = type;
			this.name = name;
		}
	}

	@Override
	public void createPartControl(Composite parent) {
		// Must run before setInput, since the content provider lists reportTypes.
		readReportTypes();
		reportsService = PlatformUI.getWorkbench().getService(IDeviceReportsService.class);
		// Paired with the removal in dispose.
		reportsService.addDeviceReportListener(this);

		viewer = new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setContentProvider(new ListContentProvider());
		viewer.setLabelProvider(new ListLabelProvider());
		// Every level is expanded, so all reports show without opening their type.
		viewer.setAutoExpandLevel(AbstractTreeViewer.ALL_LEVELS);
		viewer.setInput(reportTypes);
		getSite().setSelectionProvider(viewer);

		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				Object element = ((IStructuredSelection) event.getSelection()).getFirstElement();
				ReportTypeNode node = getReportType(element);
				if (node != null) {
					// A type node itself has no owning node, so double-clicking it does nothing; a
					// stored entry runs through the handler of the type that lists stored reports.
					execute(node.type.getRunReportActionHandler(), element);
				}
			}
		});
		viewer.getTree().addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Plain Delete or Shift+Delete; holding Ctrl or Alt skips it, and
				// deleteSelectedReport ignores everything but stored entries.
				if (e.keyCode == SWT.DEL && (e.stateMask & (SWT.CTRL | SWT.ALT)) == 0) {
					deleteSelectedReport();
				}
			}
		});
	}

	/**
	 * Reads the report types and their reports from the extensions.
	 */
	private void readReportTypes() {
		for (IConfigurationElement typeElement : Platform.getExtensionRegistry().getConfigurationElementsFor(REPORT_TYPES_POINT_ID)) {
			try {
				// A CoreException from the type's class or from any of its report classes skips
				// the whole type, logged, even reports already read for it.
				AbstractReportType type = (AbstractReportType) typeElement.createExecutableExtension("class"); //$NON-NLS-1$
				type.setId(typeElement.getAttribute("id")); //$NON-NLS-1$
				ReportTypeNode node = new ReportTypeNode(type, typeElement.getAttribute("name")); //$NON-NLS-1$
				for (IConfigurationElement reportElement : typeElement.getChildren("report")) { //$NON-NLS-1$
					AbstractReport report = (AbstractReport) reportElement.createExecutableExtension("class"); //$NON-NLS-1$
					// Only a SimpleReport gets its id, name and parameters from the contribution;
					// any other report keeps its own, and a null getId marks the stored-reports
					// slot.
					if (report instanceof SimpleReport) {
						SimpleReport simpleReport = (SimpleReport) report;
						simpleReport.setId(reportElement.getAttribute("id")); //$NON-NLS-1$
						simpleReport.setName(reportElement.getAttribute("name")); //$NON-NLS-1$
						Map<String, Object> parameters = new HashMap<String, Object>();
						for (IConfigurationElement parameter : reportElement.getChildren("parameter")) { //$NON-NLS-1$
							// Values stay the attribute strings; a repeated parameter name keeps
							// its last value.
							parameters.put(parameter.getAttribute("name"), parameter.getAttribute("value")); //$NON-NLS-1$ //$NON-NLS-2$
						}
						simpleReport.addUIParameters(parameters);
					}
					// Several id-less reports in one type act the same as one.
					if (report.getId() == null) {
						node.listsStoredReports = true;
					} else {
						node.reports.add(report);
					}
				}
				reportTypes.add(node);
			} catch (CoreException e) {
				Logger.getInstance().logError("A report type could not be read: " + typeElement.getAttribute("id"), e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	/**
	 * The report type an element of the list belongs to, null for a report type itself.
	 */
	private ReportTypeNode getReportType(Object element) {
		for (ReportTypeNode node : reportTypes) {
			// A ReportEntry always goes to the first type that lists stored reports; any other
			// element goes to the first type whose contributed reports contain it by equals.
			if (element instanceof ReportEntry ? node.listsStoredReports : node.reports.contains(element)) {
				return node;
			}
		}
		return null;
	}

	private ReportEntry getSelectedStoredReport() {
		Object element = viewer.getStructuredSelection().getFirstElement();
		return element instanceof ReportEntry ? (ReportEntry) element : null;
	}

	private void deleteSelectedReport() {
		ReportEntry report = getSelectedStoredReport();
		if (report != null) {
			// Entries are shown only under a node that lists stored reports, so that node is
			// found.
			execute(getReportType(report).type.getDeleteActionHandler(), report);
		}
	}

	/**
	 * Runs a report type's handler on a report, with the workbench's current state as the context.
	 */
	private void execute(IHandler handler, Object report) {
		IHandlerService handlerService = getSite().getService(IHandlerService.class);
		try {
			// The event has no command and no parameters; it carries the report as trigger and the
			// handler service's current state as application context.
			handler.execute(new ExecutionEvent(null, new HashMap<String, String>(), report, handlerService.getCurrentState()));
		} catch (ExecutionException e) {
			Logger.getInstance().logError("The report could not be run or deleted", e); //$NON-NLS-1$
		} finally {
			// The handler is disposed after every use, whether or not it succeeded.
			handler.dispose();
		}
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		if (reportsService != null) {
			reportsService.removeDeviceReportListener(this);
		}
		super.dispose();
	}

	private void refresh() {
		// The service may tell from any thread.
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			public void run() {
				// The view may close before the queued refresh runs, so a disposed tree is left
				// alone.
				if (!viewer.getControl().isDisposed()) {
					viewer.refresh();
				}
			}
		});
	}

	public void deviceReportAdded(ReportEntry report) {
		refresh();
	}

	public void deviceReportRemoved(ReportEntry report) {
		refresh();
	}

	public void deviceReportUpdated(ReportEntry report) {
		refresh();
	}

	/**
	 * Required by the listener; this view has nothing to do for it.
	 */
	public void waitForNewReport() {
	}

	/** The report types, their reports and the stored reports sorted by name. */
	private class ListContentProvider implements ITreeContentProvider {
		public Object[] getElements(Object inputElement) {
			return reportTypes.toArray();
		}

		public Object[] getChildren(Object parentElement) {
			List<Object> children = new ArrayList<Object>();
			if (parentElement instanceof ReportTypeNode) {
				ReportTypeNode node = (ReportTypeNode) parentElement;
				children.addAll(node.reports);
				if (node.listsStoredReports) {
					// Asked for on every getChildren, so a refresh shows the service's current
					// reports, sorted by label with the default locale's Collator.
					List<ReportEntry> stored = new ArrayList<ReportEntry>(reportsService.getDeviceReports());
					stored.sort((a, b) -> Collator.getInstance().compare(a.getLabel(), b.getLabel()));
					children.addAll(stored);
				}
			}
			return children.toArray();
		}

		public Object getParent(Object element) {
			return getReportType(element);
		}

		public boolean hasChildren(Object element) {
			// Builds the full child list, so for the stored-reports node it asks the service each
			// time.
			return getChildren(element).length > 0;
		}

		public void inputChanged(Viewer changedViewer, Object oldInput, Object newInput) {
		}

		public void dispose() {
		}
	}

	private static class ListLabelProvider extends LabelProvider {
		@Override
		public String getText(Object element) {
			if (element instanceof ReportTypeNode) {
				return ((ReportTypeNode) element).name;
			}
			if (element instanceof ReportEntry) {
				return ((ReportEntry) element).getLabel();
			}
			// Any other element is taken to be an AbstractReport, and a different type fails the
			// cast.
			return ((AbstractReport) element).getName();
		}

		@Override
		public Image getImage(Object element) {
			return PlatformUI.getWorkbench().getSharedImages().getImage(
					element instanceof ReportTypeNode ? ISharedImages.IMG_OBJ_FOLDER : ISharedImages.IMG_OBJ_ELEMENT);
		}
	}
}
