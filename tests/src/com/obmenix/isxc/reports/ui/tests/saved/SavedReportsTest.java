/*
 * Drives the running workbench as a user would, through commands, popup menus, key presses and
 * dialogs, and checks each saved-report job against IDeviceReportsService and the report trees.
 * Dialogs open modally, so drive() schedules a display timer before the opener runs. The timer
 * finds the dialog, runs the test's action on it inside the dialog's event loop and closes it; any
 * failure is rethrown once the opener returns. Every report and export a test creates is labelled
 * with PREFIX, so cleanUp can remove it, close leftover dialogs and per-report views, and restore
 * the administrator setting.
 */
package com.obmenix.isxc.reports.ui.tests.saved;

import static org.junit.jupiter.api.Assertions.*;

import com.netbotz.model.export.FtpExportConfig;
import com.netbotz.model.remoteresource.FtpRemoteResourceConfig;
import com.netbotz.model.report.*;
import com.obmenix.isxc.cannedreports.CannedReportsView;
import com.obmenix.isxc.device.ui.views.DeviceGroupView;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.reports.model.IDeviceReportsService;
import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.dialogs.*;
import com.obmenix.isxc.reports.ui.handlers.makereport.OpenSavedReportHandler;
import com.obmenix.isxc.reports.ui.handlers.makereport.RunReportHandler;
import com.obmenix.isxc.reports.ui.propertypages.ReportEntryPreferenceDialog;
import com.obmenix.isxc.reports.ui.views.*;
import com.obmenix.isxc.reports.ui.views.helpers.ChartHelper;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.*;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.*;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.LegacyActionTools;
import org.eclipse.jface.dialogs.*;
import org.eclipse.jface.viewers.*;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.*;
import org.eclipse.ui.*;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.function.Executable;

/**
 * The saved-report jobs as the program joins them: saved from a graph, renamed, scheduled, opened, edited and
 * deleted from the saved-reports view's popup, managed from the Reports menu, run and deleted from the
 * canned-reports list; each result checked on the server stand-in and in the views.
 */
class SavedReportsTest {
	/**
	 * Every label a test creates starts with this, because cleanUp deletes reports and export
	 * configurations by it; a new fixture must use it too.
	 */
	private static final String PREFIX = "Saved test "; //$NON-NLS-1$
	private final Display display = Display.getCurrent();
	private final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	private final IDeviceReportsService service = PlatformUI.getWorkbench().getService(IDeviceReportsService.class);
	private final IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);

	@AfterEach
	void cleanUp() {
		// Closes JFace windows that a failed test left open. Only shells with a parent are closed,
		// so the workbench window itself stays.
		Stream.of(display.getShells()).filter(s -> s.getData() instanceof Window && s.getParent() != null).forEach(s -> ((Window) s.getData()).close());
		// Report views are opened with the report id as secondary id, so hiding every view that
		// has one closes each graph and table a test opened.
		Stream.of(page.getViewReferences()).filter(v -> v.getSecondaryId() != null).forEach(page::hideView);
		service.getDeviceReports().stream().filter(r -> r.getLabel().startsWith(PREFIX)).forEach(service::deleteReport);
		service.deleteExportConfiguration(service.getExportConfigurations().stream().filter(e -> e.getLabel().startsWith(PREFIX))
				.map(e -> e.getId()).toArray(String[]::new));
		// The delete test switches the user to non-administrator. readSettings rereads the
		// property, so both lines are needed to restore it.
		System.setProperty(ServerConnectionData.USER_ADMIN_PROPERTY, "true"); //$NON-NLS-1$
		ServerConnectionData.getInstance().readSettings();
	}

	/** An unsaved graph report of the bench temperature on 2025-06-10. */
	private static ReportEntry report(String label) {
		// Built locally and not sent to the server: graph() runs it unsaved, while stored()
		// creates it through the service.
		ReportEntry report = ChartHelper.newReportEntry();
		report.setLabel(PREFIX + label);
		report.setDeviceIds(List.of("t-pod1")); //$NON-NLS-1$
		report.setSensorIds(List.of("t-temp")); //$NON-NLS-1$
		report.setReportDate(new ReportDate(Instant.parse("2025-06-10T09:00:00Z").toEpochMilli(), //$NON-NLS-1$
				Instant.parse("2025-06-10T20:00:00Z").toEpochMilli())); //$NON-NLS-1$
		return report;
	}

	private ReportEntry stored(String label) {
		ReportEntry report = report(label);
		service.createReport(report);
		return report;
	}

	private OverView graph(ReportEntry report) throws Exception {
		// The report is passed as the event's trigger, and the graph is then looked up by its
		// report id as secondary id.
		new RunReportHandler().execute(new ExecutionEvent(null, Map.of(), report, null));
		return (OverView) view(OverView.ID, report.getId());
	}

	private BaseReportView view(String viewId, String reportId) {
		// requireNonNull puts the view id in the failure when no such view is open; getPart(false)
		// does not restore a part that has not been created.
		return (BaseReportView) Objects.requireNonNull(page.findViewReference(viewId, reportId), viewId).getPart(false);
	}

	/** Lets the views refresh: they do so asynchronously. */
	private void flush() {
		while (display.readAndDispatch());
	}

	/** Runs opener; when a dialog of that type shows, acts on it, and closes it if the action left it open. */
	private <T extends Window> void onDialog(Class<T> type, Consumer<T> action, Executable opener) throws Throwable {
		// Fails when the dialog never appeared, which drive() by itself only reports as false.
		assertTrue(drive(type, action, opener), type.getSimpleName() + " did not open");
	}

	/** @return whether a dialog of that type showed while opener ran */
	private <T extends Window> boolean drive(Class<T> type, Consumer<T> action, Executable opener) throws Throwable {
		// Single-element arrays let the anonymous Runnable record results that the enclosing
		// method reads after the opener returns.
		Throwable[] failure = new Throwable[1];
		boolean[] shown = { false };
		// An anonymous class rather than a lambda, because it reschedules itself through this
		// every 50 ms until the dialog is visible.
		Runnable poll = new Runnable() {
			public void run() {
				Shell shell = Stream.of(display.getShells()).filter(s -> type.isInstance(s.getData()) && s.isVisible()).findFirst().orElse(null);
				if (shell == null) {
					display.timerExec(50, this);
					return;
				}
				shown[0] = true;
				try {
					// Runs inside the dialog's modal event loop. A failure is kept rather than
					// thrown, so the dialog still closes and the opener can return.
					action.accept(type.cast(shell.getData()));
				} catch (Throwable t) {
					failure[0] = t;
				}
				// If the action pressed OK or Cancel the shell is already disposed; otherwise it
				// is closed here so the opener's open() returns.
				if (!shell.isDisposed()) ((Window) shell.getData()).close();
			}
		};
		display.timerExec(50, poll);
		try {
			opener.execute();
		} finally {
			// Cancels a poll still pending when no dialog of that type appeared, so it cannot act
			// on a later dialog.
			display.timerExec(-1, poll); // when it never opened
		}
		// Rethrows the action's failure on the test's own stack.
		if (failure[0] != null) throw failure[0];
		return shown[0];
	}

	private static Stream<Control> controls(Control control) {
		// Depth-first with each control before its children, so find() returns the first match in
		// layout order.
		Stream<Control> self = Stream.of(control);
		return control instanceof Composite
				? Stream.concat(self, Stream.of(((Composite) control).getChildren()).flatMap(SavedReportsTest::controls)) : self;
	}

	/** The dialog's first control of that type (with that text, unless null). */
	private static <C extends Control> C find(Window window, Class<C> type, String text) {
		// Read-only Text fields are skipped, so a dialog's message areas do not match. When text
		// is given, it is compared with a button's label or a field's content.
		return controls(window.getShell()).filter(type::isInstance).map(type::cast)
				.filter(c -> !(c instanceof Text) || ((Text) c).getEditable()).filter(c -> text == null || text.equals(c instanceof Button ? ((Button) c).getText() : ((Text) c).getText()))
				.findFirst().orElseThrow(() -> new AssertionError(type.getSimpleName() + " " + text));
	}

	/** The dialog's button of that id (OK, Next, Finish...). */
	private static Button button(Window window, int id) {
		// JFace dialogs store each button's id, as an Integer, in the button's data.
		return controls(window.getShell()).filter(c -> c instanceof Button && Integer.valueOf(id).equals(c.getData()))
				.map(Button.class::cast).findFirst().get();
	}

	private static void select(Button button) {
		// Setting a radio button selected does not clear its siblings, so the group is cleared
		// here first, as a click would do.
		if ((button.getStyle() & SWT.RADIO) != 0) {
			Stream.of(button.getParent().getChildren()).filter(c -> (c.getStyle() & SWT.RADIO) != 0).forEach(c -> ((Button) c).setSelection(false));
		}
		button.setSelection(true);
		// Setting the selection fires no event; the Selection notification runs the dialog's
		// handlers.
		button.notifyListeners(SWT.Selection, new Event());
	}

	private static void ok(Window dialog) {
		select(button(dialog, IDialogConstants.OK_ID));
	}

	private static void type(Text text, String value) {
		text.setText(value);
		// setText alone raises no KeyUp. The event makes listeners that validate on keystrokes run
		// as they would after typing.
		text.notifyListeners(SWT.KeyUp, new Event());
	}

	/** Enables the export, monthly, through that export (null: none). */
	private static void schedule(Window dialog, String export) {
		select(find(dialog, Button.class, Messages.enableExport));
		select(find(dialog, Button.class, Messages.dayOfMonth));
		// The export combo is the one that offers Messages.noExport, which tells it apart from the
		// dialog's other combos.
		Combo combo = controls(dialog.getShell()).filter(c -> c instanceof Combo && List.of(((Combo) c).getItems()).contains(Messages.noExport))
				.map(Combo.class::cast).findFirst().get();
		combo.select(List.of(combo.getItems()).indexOf(export == null ? Messages.noExport : export));
		// select() fires no event either; the notification makes the dialog revalidate the chosen
		// export.
		combo.notifyListeners(SWT.Selection, new Event());
	}

	private String addExport() {
		return addExport(PREFIX + "FTP"); //$NON-NLS-1$
	}

	private String addExport(String label) {
		FtpExportConfig ftp = new FtpExportConfig();
		ftp.setRemoteResource(new FtpRemoteResourceConfig());
		ftp.getRemoteResource().setLabel(label);
		service.createExportConfiguration(ftp);
		// The id is assigned by createExportConfiguration; the schedule test compares it with the
		// report's stored export.
		return ftp.getId();
	}

	private TreeViewer tree(String viewId) throws Exception {
		// The view's selection provider is its tree viewer.
		TreeViewer viewer = (TreeViewer) page.showView(viewId).getSite().getSelectionProvider();
		// Flushed before expanding, so the asynchronous refresh has filled the tree; expandAll
		// then creates the items that items() walks.
		flush();
		viewer.expandAll();
		return viewer;
	}

	private static Stream<TreeItem> items(TreeItem[] items) {
		// Depth-first, with parents before their children.
		return Stream.of(items).flatMap(i -> Stream.concat(Stream.of(i), items(i.getItems())));
	}

	private List<String> labels(String viewId) throws Exception {
		return items(tree(viewId).getTree().getItems()).map(TreeItem::getText).collect(Collectors.toList());
	}

	/** Selects the element of that label in the view's tree. */
	private TreeViewer select(String viewId, String label) throws Exception {
		TreeViewer viewer = tree(viewId);
		// Selects the element behind the first item with that text, so labels must be unique among
		// the tree's items.
		viewer.setSelection(new StructuredSelection(items(viewer.getTree().getItems()).filter(i -> i.getText().equals(label)).findFirst()
				.orElseThrow(() -> new AssertionError(label)).getData()));
		return viewer;
	}

	/** Selects the report in the saved-reports view and runs its popup item, as a right-click would. */
	private void popup(ReportEntry report, String item) throws Exception {
		Menu menu = select(ReportsView.ID, report.getLabel()).getTree().getMenu();
		// The Show event lets the menu's contributions fill it, as opening the menu would. Hide in
		// the finally block runs even when the item is missing.
		menu.notifyListeners(SWT.Show, new Event());
		try {
			// Item texts carry mnemonic ampersands, which are removed before comparing.
			Stream.of(menu.getItems()).filter(i -> LegacyActionTools.removeMnemonics(i.getText()).equals(item)).findFirst()
					.orElseThrow(() -> new AssertionError(item)).notifyListeners(SWT.Selection, new Event());
		} finally {
			menu.notifyListeners(SWT.Hide, new Event());
		}
	}

	/** Presses Del on the selected report of that view's tree and confirms. @return whether it asked */
	private boolean pressDelete(String viewId, ReportEntry report) throws Throwable {
		Event delete = new Event();
		delete.keyCode = SWT.DEL;
		Tree tree = select(viewId, report.getLabel()).getTree();
		// Uses drive rather than onDialog: a refused delete shows no confirmation, and the caller
		// asserts on the result.
		return drive(MessageDialog.class, confirm -> ok(confirm), () -> tree.notifyListeners(SWT.KeyDown, delete));
	}

	@Test
	void savedFromTheGraphGoesToTheServerAndTheLists() throws Throwable {
		OverView graph = graph(report("unsaved"));
		// A graph run from a report that has not been saved starts dirty.
		assertTrue(graph.isDirty());
		page.activate(graph);
		onDialog(SaveOrRenameSensorReportDialog.class, dialog -> {
			type(find(dialog, Text.class, null), PREFIX + "saved"); //$NON-NLS-1$
			ok(dialog);
		}, () -> handlers.executeCommand(graph.getDynamicCommandId(BaseReportView.BASE_COMMAND_ID_SAVE), null));
		ReportEntry stored = service.getReportFromServer(graph.getReport().getId());
		assertEquals(PREFIX + "saved", stored.getLabel()); //$NON-NLS-1$
		// Saving marks the report with the saved report type in its internal settings.
		assertEquals("com.obmenix.isxc.reports.ui.reporttype.saved", stored.getInternalSettings().get("savedReportTypeId")); //$NON-NLS-1$ //$NON-NLS-2$
		// The view's dirty flag and part name refresh asynchronously.
		flush();
		assertFalse(graph.isDirty());
		assertEquals(PREFIX + "saved", graph.getPartName()); //$NON-NLS-1$
		assertTrue(labels(ReportsView.ID).contains(PREFIX + "saved")); //$NON-NLS-1$
		assertTrue(labels(CannedReportsView.ID).contains(PREFIX + "saved")); //$NON-NLS-1$
	}

	@Test
	void theReportsViewShowsEverySavedReportWithinItsArea() throws Throwable {
		// Shown once before the reports exist, so the view must take in reports that are added
		// while it is showing.
		tree(ReportsView.ID);
		List.of("one", "two", "three").forEach(this::stored); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Tree tree = tree(ReportsView.ID).getTree();
		// Only top-level items are counted, one row per saved report on the server.
		assertEquals(service.getDeviceReports().size(), tree.getItemCount());
		for (TreeItem item : tree.getItems()) {
			Rectangle row = item.getBounds();
			// The bottom pixel line of every row must fall inside the tree's client area.
			assertTrue(tree.getClientArea().contains(row.x, row.y + row.height - 1), item.getText());
		}
	}

	@Test
	void renamedFromTheReportsViewToAValidNewName() throws Throwable {
		ReportEntry report = stored("to rename");
		stored("other");
		onDialog(SaveOrRenameSensorReportDialog.class, dialog -> {
			Text name = find(dialog, Text.class, PREFIX + "to rename"); //$NON-NLS-1$
			// Empty, blank, colon, slash, quote and a trailing dot are each refused with the same
			// message, and OK is disabled.
			for (String invalid : new String[] { "", "   ", "a:b", "a/b", "a\"b", "name." }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				type(name, invalid);
				assertEquals(Messages.invalidReportNameMessage, ((TitleAreaDialog) dialog).getErrorMessage(), invalid);
				assertFalse(button(dialog, IDialogConstants.OK_ID).isEnabled());
			}
			// another report's name, in any case and spacing, is taken; the report's own is not
			type(name, "saved test OTHER "); //$NON-NLS-1$
			assertEquals(Messages.reportNameExists, ((TitleAreaDialog) dialog).getErrorMessage());
			assertFalse(button(dialog, IDialogConstants.OK_ID).isEnabled());
			type(name, " SAVED TEST TO RENAME"); //$NON-NLS-1$
			assertNull(((TitleAreaDialog) dialog).getErrorMessage());
			// a name pasted with the mouse, no key pressed, is checked as well
			name.setText(PREFIX + "other"); //$NON-NLS-1$
			assertEquals(Messages.reportNameExists, ((TitleAreaDialog) dialog).getErrorMessage());
			assertFalse(button(dialog, IDialogConstants.OK_ID).isEnabled());
			// The trailing space is dropped on saving, so the server then holds the label without
			// it.
			type(name, PREFIX + "renamed "); //$NON-NLS-1$
			ok(dialog);
		}, () -> popup(report, "Rename...")); //$NON-NLS-1$
		assertEquals(PREFIX + "renamed", service.getReportFromServer(report.getId()).getLabel()); //$NON-NLS-1$
		List<String> listed = labels(ReportsView.ID);
		assertTrue(listed.contains(PREFIX + "renamed") && !listed.contains(PREFIX + "to rename"), listed.toString()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void scheduledFromTheReportsViewOnlyWithAnExport() throws Throwable {
		ReportEntry report = stored("to schedule");
		String export = addExport();
		String removed = addExport(PREFIX + "FTP removed"); //$NON-NLS-1$
		onDialog(ScheduleSensorReportDialog.class, dialog -> {
			// Enabled with no export chosen is refused with Messages.specifyExport.
			schedule(dialog, null);
			assertEquals(Messages.specifyExport, dialog.getErrorMessage());
			assertFalse(button(dialog, IDialogConstants.OK_ID).isEnabled());
			// the export chosen is removed while the dialog is open: none is chosen then
			schedule(dialog, PREFIX + "FTP removed"); //$NON-NLS-1$
			assertNull(dialog.getErrorMessage());
			// Deletes the export on the server while the dialog shows it; flush lets the dialog's
			// refresh run.
			service.deleteExportConfiguration(new String[] { removed });
			flush();
			assertEquals(Messages.specifyExport, dialog.getErrorMessage());
			assertFalse(button(dialog, IDialogConstants.OK_ID).isEnabled());
			schedule(dialog, PREFIX + "FTP"); //$NON-NLS-1$
			assertNull(dialog.getErrorMessage());
			ok(dialog);
		}, () -> popup(report, "Schedule...")); //$NON-NLS-1$
		ReportEntry stored = service.getReportFromServer(report.getId());
		assertTrue(stored.isEnabled());
		assertEquals(export, stored.getExport());
		// Seconds 0, a fixed minute and hour, day of month 1, every month, no weekday: the monthly
		// schedule picked through Messages.dayOfMonth.
		assertTrue(stored.getCron().matches("0 \\d+ \\d+ 1 \\* \\?"), stored.getCron()); //$NON-NLS-1$
	}

	@Test
	void anUnsavedGraphIsSavedThenScheduledByTheWizard() throws Throwable {
		OverView graph = graph(report("unsaved"));
		page.activate(graph);
		String export = addExport();
		onDialog(WizardDialog.class, wizard -> {
			type(find(wizard, Text.class, null), PREFIX + "wizard"); //$NON-NLS-1$
			// Next saves the report under the typed name before the schedule page shows, which the
			// following assertion checks from inside the wizard.
			select(button(wizard, IDialogConstants.NEXT_ID));
			assertEquals(PREFIX + "wizard", service.getReportFromServer(graph.getReport().getId()).getLabel()); //$NON-NLS-1$
			schedule(wizard, PREFIX + "FTP"); //$NON-NLS-1$
			select(button(wizard, IDialogConstants.FINISH_ID));
		}, () -> handlers.executeCommand("com.obmenix.isxc.reports.ui.commands.schedule", null)); //$NON-NLS-1$
		ReportEntry stored = service.getReportFromServer(graph.getReport().getId());
		assertTrue(stored.isEnabled());
		assertEquals(export, stored.getExport());
	}

	@Test
	void anUnsavedGraphFinishedOnTheWizardsSavePageKeepsTheNameTyped() throws Throwable {
		OverView graph = graph(report("unsaved"));
		page.activate(graph);
		onDialog(WizardDialog.class, wizard -> {
			type(find(wizard, Text.class, null), PREFIX + "finished at once"); //$NON-NLS-1$
			// Finish on the first page still stores the typed name.
			select(button(wizard, IDialogConstants.FINISH_ID));
		}, () -> handlers.executeCommand("com.obmenix.isxc.reports.ui.commands.schedule", null)); //$NON-NLS-1$
		assertEquals(PREFIX + "finished at once", service.getReportFromServer(graph.getReport().getId()).getLabel()); //$NON-NLS-1$
	}

	@Test
	void openedFromTheReportsViewAsStored() throws Throwable {
		ReportEntry report = stored("to open");
		popup(report, "Open"); //$NON-NLS-1$
		BaseReportView graph = view(OverView.ID, report.getId());
		// Opened from the server's copy: clean, named by its label and holding its stored sensors.
		assertFalse(graph.isDirty());
		assertEquals(PREFIX + "to open", graph.getPartName()); //$NON-NLS-1$
		assertEquals(List.of("t-temp"), List.copyOf(graph.getReport().getSensorIds())); //$NON-NLS-1$
		// one the server no longer has opens nothing
		ReportEntry gone = stored("gone"); //$NON-NLS-1$
		service.deleteReport(gone);
		// Opening a report the server no longer holds creates no view.
		new OpenSavedReportHandler().execute(new ExecutionEvent(null, Map.of(), gone, null));
		assertNull(page.findViewReference(OverView.ID, gone.getId()));
	}

	@Test
	void criteriaEditedFromTheReportsViewRerunAsATable() throws Throwable {
		ReportEntry report = stored("to edit");
		onDialog(ReportEntryPreferenceDialog.class, dialog -> {
			select(find(dialog, Button.class, Messages.tableReportType));
			ok(dialog);
		}, () -> popup(report, "Edit Report Criteria...")); //$NON-NLS-1$
		// Choosing the table type reruns the report in the raw-data view under the same report id.
		assertEquals("TABLE", view("com.obmenix.isxc.reports.ui.views.rawdataview", report.getId()) //$NON-NLS-1$ //$NON-NLS-2$
				.getReport().getInternalSettings().get("reporttypekey")); //$NON-NLS-1$
	}

	@Test
	void criteriaEditedFromTheGraphsMenuWhileTheDeviceViewHoldsASelection() throws Throwable {
		ReportEntry report = report("graph to edit"); //$NON-NLS-1$
		// A device group is selected first, so the device view holds a selection while the edit
		// runs.
		select(DeviceGroupView.ID, "Lab"); //$NON-NLS-1$
		OverView graph = graph(report);
		page.activate(graph);
		// The log listener may be called from other threads, hence the synchronized list; any
		// ERROR logged during the rerun fails the test.
		List<IStatus> errors = Collections.synchronizedList(new ArrayList<>());
		ILogListener listener = (status, plugin) -> {
			if (status.getSeverity() == IStatus.ERROR) errors.add(status);
		};
		Platform.addLogListener(listener);
		try {
			// as the graph's popup menu runs it: in the graph's own context, which the re-run disposes
			onDialog(ReportEntryPreferenceDialog.class, dialog -> {
				// The dialog edits the graph's own report, not the device view's selection.
				assertEquals(report.getId(), dialog.getReportEntry().getId());
				select(find(dialog, Button.class, Messages.tableReportType));
				ok(dialog);
			}, () -> graph.getSite().getService(IHandlerService.class).executeCommand("com.obmenix.isxc.reports.ui.editreporthandler", null)); //$NON-NLS-1$
		} finally {
			Platform.removeLogListener(listener);
		}
		assertNotNull(page.findViewReference("com.obmenix.isxc.reports.ui.views.rawdataview", report.getId())); //$NON-NLS-1$
		assertEquals(List.of(), errors);
	}

	@Test
	void deletedFromTheReportsViewByPopupOrDeleteKeyByAdministratorsOnly() throws Throwable {
		ReportEntry report = stored("to delete");
		ReportEntry other = stored("to delete by key");
		// As a non-administrator, the Del key asks nothing.
		System.setProperty(ServerConnectionData.USER_ADMIN_PROPERTY, "false"); //$NON-NLS-1$
		ServerConnectionData.getInstance().readSettings();
		assertFalse(pressDelete(ReportsView.ID, other));
		System.setProperty(ServerConnectionData.USER_ADMIN_PROPERTY, "true"); //$NON-NLS-1$
		ServerConnectionData.getInstance().readSettings();
		// Popup Delete asks for confirmation, which is accepted.
		onDialog(MessageDialog.class, confirm -> ok(confirm), () -> popup(report, "Delete")); //$NON-NLS-1$
		// Back as administrator, the Del key asks, and OK deletes.
		assertTrue(pressDelete(ReportsView.ID, other));
		assertNull(service.getReportFromServer(report.getId()));
		assertNull(service.getReportFromServer(other.getId()));
		flush();
		assertFalse(labels(ReportsView.ID).stream().anyMatch(l -> l.startsWith(PREFIX + "to delete"))); //$NON-NLS-1$
		// Both trees drop the deleted reports after their asynchronous refresh.
		assertFalse(labels(CannedReportsView.ID).stream().anyMatch(l -> l.startsWith(PREFIX + "to delete"))); //$NON-NLS-1$
	}

	@Test
	void scheduleEditedFromManageScheduledReports() throws Throwable {
		ReportEntry report = stored("managed");
		onDialog(ReportScheduledExportDialog.class, manage -> {
			Table table = find(manage, Table.class, null);
			// The row is selected by index, found from the label in the first column.
			table.setSelection(Stream.of(table.getItems()).map(i -> i.getText(0)).collect(Collectors.toList()).indexOf(PREFIX + "managed")); //$NON-NLS-1$
			table.notifyListeners(SWT.Selection, new Event());
			try {
				// A nested dialog: the inner poll runs inside the outer dialog's event loop.
				onDialog(ReportEntryPreferenceDialog.class, edit -> {
					type(find(edit, Text.class, PREFIX + "managed"), PREFIX + "managed, renamed"); //$NON-NLS-1$ //$NON-NLS-2$
					ok(edit);
				}, () -> select(find(manage, Button.class, Messages.btnEditReportSchedule)));
			} catch (Throwable e) {
				// The Consumer cannot throw checked Throwables, so the inner failure is wrapped to
				// reach the outer drive's failure slot.
				throw new AssertionError(e);
			}
			// The table refreshes asynchronously after the edit.
			flush();
			assertTrue(Stream.of(table.getItems()).anyMatch(i -> i.getText(0).equals(PREFIX + "managed, renamed"))); //$NON-NLS-1$
		}, () -> handlers.executeCommand("com.obmenix.isxc.reports.ui.commands.managescheduledreports", null)); //$NON-NLS-1$
		assertEquals(PREFIX + "managed, renamed", service.getReportFromServer(report.getId()).getLabel()); //$NON-NLS-1$
	}

	@Test
	void cannedListRunsAReportTypeAndRunsAndDeletesASavedReport() throws Throwable {
		ReportEntry report = stored("canned");
		Tree tree = select(CannedReportsView.ID, "Temperature").getTree(); //$NON-NLS-1$
		// DefaultSelection, as on a double-click or Enter, on a report type opens the criteria
		// dialog preset with that type's sensor type.
		onDialog(ReportEntryPreferenceDialog.class,
				dialog -> assertEquals(List.of("sensor.temperature"), List.copyOf(dialog.getReportEntry().getSensorTypes())), //$NON-NLS-1$
				() -> tree.notifyListeners(SWT.DefaultSelection, new Event()));
		select(CannedReportsView.ID, report.getLabel());
		// The same tree as before, since select() returns the view's single viewer; a saved report
		// runs at once as a clean graph.
		tree.notifyListeners(SWT.DefaultSelection, new Event());
		assertFalse(view(OverView.ID, report.getId()).isDirty());
		assertTrue(pressDelete(CannedReportsView.ID, report));
		assertNull(service.getReportFromServer(report.getId()));
		flush();
		assertFalse(labels(CannedReportsView.ID).contains(PREFIX + "canned")); //$NON-NLS-1$
	}

	@Test
	void savedAsFromTheSaveDropDownRenamesTheOpenReportAndKeepsTheStoredOne() throws Throwable {
		ReportEntry report = stored("to save as");
		OverView graph = graph(report);
		page.activate(graph);
		// the drop-down's menu as its arrow opens it: Save, then Save As...
		Menu menu = ((ActionContributionItem) graph.getSaveContrib()).getAction().getMenuCreator()
				.getMenu(graph.getSite().getShell());
		// Show makes the menu fill its items as opening it would; item 1 is then Save As.
		menu.notifyListeners(SWT.Show, new Event());
		onDialog(SaveOrRenameSensorReportDialog.class, dialog -> {
			type(find(dialog, Text.class, null), PREFIX + "saved as"); //$NON-NLS-1$
			ok(dialog);
		}, () -> menu.getItems()[1].notifyListeners(SWT.Selection, new Event()));
		// The open report's id now carries the new name, while a new report under a different id
		// keeps the old label.
		assertEquals(PREFIX + "saved as", service.getReportFromServer(report.getId()).getLabel()); //$NON-NLS-1$
		assertTrue(service.getDeviceReports().stream().anyMatch(r -> r.getLabel().equals(PREFIX + "to save as") && !r.getId().equals(report.getId()))); //$NON-NLS-1$
	}
}
