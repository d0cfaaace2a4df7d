/*
 * Drives the reports UI inside the running workbench: each test selects elements in views, runs
 * commands through the handler service or through menus it fills itself, and works the dialogs
 * that open. An opened dialog blocks in its own event loop, so when() arms a timer before the
 * command runs; the timer finds the dialog's shell and runs the test's action inside it, and the
 * Runnable it returns rethrows any failure afterwards. Widgets are found by walking a shell's
 * controls and are fired by sending SWT events directly. The commands open their graphs as
 * OverView views, which graphs() reads and closeGraphs closes after every test, so each test
 * starts with none.
 */
package com.obmenix.isxc.reports.ui.tests.create;

import static org.eclipse.jface.dialogs.IDialogConstants.CANCEL_ID;
import static org.eclipse.jface.dialogs.IDialogConstants.OK_ID;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obmenix.isxc.alerts.ui.views.AlertsView;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.device.ui.views.DeviceGroupView;
import com.obmenix.isxc.reports.model.IDeviceReportsService;
import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.composites.ChooseSensorReportCriteriaComposite;
import com.obmenix.isxc.reports.ui.composites.SaveReportComposite;
import com.obmenix.isxc.reports.ui.dialogs.ChooseDevicesAndDeviceGroupsDialog;
import com.obmenix.isxc.reports.ui.dialogs.ChooseSensorTypeDialog;
import com.obmenix.isxc.reports.ui.handlers.SensorTypeAllDevicesCompoundContributionItem;
import com.obmenix.isxc.reports.ui.handlers.SensorTypeCompoundContributionItem;
import com.obmenix.isxc.reports.ui.propertypages.ReportCriteriaPropertyPage;
import com.obmenix.isxc.reports.ui.propertypages.ReportEntryPreferenceDialog;
import com.obmenix.isxc.reports.ui.propertypages.ScheduleAndSaveReportOptionsPropertyPage;
import com.obmenix.isxc.reports.ui.views.OverView;
import com.obmenix.isxc.reports.ui.views.helpers.ChartHelper;
import com.obmenix.isxc.widgetutils.ObservableErrorList;
import com.obmenix.isxc.widgetutils.dialogs.TableColumnChooserDialog;
import com.obmenix.varlib.model.alert.Alert;
import com.obmenix.varlib.model.sensors.Sensor;
import com.netbotz.model.report.ReportEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.menus.CommandContributionItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Creating reports as the menus do: through the criteria dialog ("New Report..." on the selected
 * devices, the Reports menu's sensor types) and as quick graphs (device group and alerts popups).
 */
class CreateReportTest {
	/**
	 * Prefix of the reports UI command ids, e.g. P + "newreport".
	 */
	private static final String P = "com.obmenix.isxc.reports.ui.commands."; //$NON-NLS-1$

	@AfterEach
	void closeGraphs() {
		// saved first (which stores nothing), so that none asks to be saved at exit
		for (OverView view : graphs()) {
			view.doSave(null);
			page().hideView(view);
		}
		// Fails the test if a view did not hide, so no graph carries over into the next test.
		assertTrue(graphs().isEmpty());
	}

	@Test
	void runsTheSensorsChosenForTheSelectedDevices() throws Exception {
		// The dialog opens on the Lab and t-bot2; the lambda runs inside the dialog's loop, and
		// newReport returns only after verifying that it ran.
		newReport(dialog -> {
			Table sensors = checkTable(dialog);
			assertTrue(rows(sensors, false).containsAll(List.of("t-temp", "t-hum", "t-air", "t-volt", "t-door"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			Button ok = button(dialog, OK_ID);
			// OK starts disabled because no sensor is checked yet.
			assertFalse(ok.isEnabled());
			check(row(sensors, "t-hum"), true); //$NON-NLS-1$
			assertTrue(ok.isEnabled());
			// no sensor chosen: an error, and OK disabled
			check(row(sensors, "t-hum"), false); //$NON-NLS-1$
			assertEquals(Messages.mustSelectSensorsErrorMessage, ((DialogPage) dialog.getSelectedPage()).getMessage());
			assertEquals(IMessageProvider.ERROR, ((DialogPage) dialog.getSelectedPage()).getMessageType());
			assertFalse(ok.isEnabled());
			check(row(sensors, "t-hum"), true); //$NON-NLS-1$
			check(row(sensors, "t-air"), true); //$NON-NLS-1$
			// OK with t-hum and t-air checked closes the dialog and opens one graph.
			press(ok);
		});
		// Reads the new graph back: its sensors are exactly the two checked, and its group is the
		// selected Lab.
		ReportEntry report = graphs().get(0).getReport();
		assertEquals(Set.of("t-air", "t-hum"), new TreeSet<String>(report.getSensorIds())); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(Set.of("g-lab"), report.getDeviceGroupIds()); //$NON-NLS-1$
		assertTrue(report.getLabel().startsWith(Messages.EditSensorReportHandler_CustomReportLabel));
		// The new graph is also the active part.
		assertEquals(graphs().get(0), page().getActivePart());
	}

	@Test
	void reportsOneSensorTypeForTheDevicesPickedInTheDialog() throws Exception {
		// Armed before the command runs, because executeCommand does not return until the dialog
		// has closed.
		Runnable verify = when(ReportEntryPreferenceDialog.class, dialog -> {
			assertEquals(Messages.ChooseSensorReportCriteriaComposite_chooseDeviceAndSensorType, ((DialogPage) dialog.getSelectedPage()).getMessage());
			// Armed from inside the criteria dialog, before the press that opens the chooser; that
			// press blocks in the chooser's loop until the chooser closes.
			Runnable devicesPicked = when(ChooseDevicesAndDeviceGroupsDialog.class, chooser -> {
				assertFalse(button(chooser, OK_ID).isEnabled());
				// Looks one level under the first root of the chooser's tree and checks only the
				// child labelled Lab.
				for (TreeItem item : find(chooser.getShell(), Tree.class).get(0).getItem(0).getItems()) {
					if (item.getText().equals("Lab")) { //$NON-NLS-1$
						check(item, true);
					}
				}
				press(button(chooser, OK_ID));
			});
			// Found by its tool tip; press returns once the chooser has closed.
			press(button(dialog, Messages.ChooseDeviceReportSensorsComposite_DeviceDeviceGroupButtonTooltip));
			// Rethrows any failure from inside the chooser, or fails if the chooser never showed.
			devicesPicked.run();
			// the Lab's only humidity sensor, checked as one type only is asked for
			assertEquals(List.of("t-hum"), rows(checkTable(dialog), true)); //$NON-NLS-1$
			press(button(dialog, OK_ID));
		});
		// Fills the all-devices sensor-type menu and runs its Humidity item's command with no
		// trigger event, as a click on the item would.
		service(IHandlerService.class).executeCommand(command(fill(new SensorTypeAllDevicesCompoundContributionItem()), "Humidity"), null); //$NON-NLS-1$
		verify.run();
		ReportEntry report = graphs().get(0).getReport();
		assertEquals(List.of("t-hum"), List.copyOf(report.getSensorIds())); //$NON-NLS-1$
		assertEquals(Set.of("sensor.humidity"), report.getSensorTypes()); //$NON-NLS-1$
		// checking the Lab checks the group under it too
		assertEquals(Set.of("g-door", "g-lab"), new TreeSet<String>(report.getDeviceGroupIds())); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void choosesSensorTypesSensorsAndColumns() throws Exception {
		newReport(dialog -> {
			Table sensors = checkTable(dialog);
			Runnable typesChosen = when(ChooseSensorTypeDialog.class, chooser -> {
				// OK must be disabled right after the select-all press; the two checks that follow
				// leave Humidity and Door chosen.
				press(button(chooser, Messages.ChooseSensorTypeDialog_selectAll));
				assertFalse(button(chooser, OK_ID).isEnabled());
				check(row(checkTable(chooser), "Humidity"), true); //$NON-NLS-1$
				check(row(checkTable(chooser), "Door"), true); //$NON-NLS-1$
				press(button(chooser, OK_ID));
			});
			press(button(dialog, Messages.ChooseDeviceReportSensorsComposite_ChooseSensorTypesButtonToolip));
			typesChosen.run();
			// fewer types than all: every sensor shown gets checked
			assertEquals(Set.of("t-door", "t-hum"), new TreeSet<String>(rows(sensors, true))); //$NON-NLS-1$ //$NON-NLS-2$
			// All rows equal the checked rows, so every shown sensor is checked.
			assertEquals(rows(sensors, false), rows(sensors, true));
			// select all (here: none) acts on the rows the filter shows only
			StyledText filter = find(dialog.getShell(), StyledText.class).get(0);
			// The filter is a StyledText; setting its text narrows the rows to t-door.
			filter.setText("Door"); //$NON-NLS-1$
			assertEquals(List.of("t-door"), rows(sensors, false)); //$NON-NLS-1$
			// After both presses and clearing the filter, t-door is unchecked, while t-hum, which
			// the filter hid, is still checked.
			press(button(dialog, Messages.selectDeselectAllLabel));
			press(button(dialog, Messages.selectDeselectAllLabel));
			filter.setText(""); //$NON-NLS-1$
			assertEquals(List.of("t-hum"), rows(sensors, true)); //$NON-NLS-1$
			Runnable columnsChosen = when(TableColumnChooserDialog.class, chooser -> {
				check(row(checkTable(chooser), Messages.parentDeviceColumnHeader), true);
				press(button(chooser, OK_ID));
			});
			// The first item of the filter's tool bar opens the column chooser; its selection
			// event is sent directly.
			find(filter.getParent(), ToolBar.class).get(0).getItem(0).notifyListeners(SWT.Selection, new Event());
			columnsChosen.run();
			// Only the parent-device column is checked: once chosen, it must have a width above
			// zero.
			for (TableColumn column : sensors.getColumns()) {
				assertTrue(!column.getText().equals(Messages.parentDeviceColumnHeader) || column.getWidth() > 0);
			}
			// Cancel must open no graph, as the assertion after the dialog checks.
			press(button(dialog, CANCEL_ID));
		});
		assertTrue(graphs().isEmpty());
	}

	@Test
	void checksTheAlertingSensorsAndSavesThem() throws Exception {
		// A child shell of the workbench window holds the composite and is disposed in finally.
		Shell shell = new Shell(page().getWorkbenchWindow().getShell());
		try {
			ReportEntry entry = ChartHelper.newReportEntry();
			entry.setSensorTypes(Set.of("sensor.temperature", "sensor.humidity")); //$NON-NLS-1$ //$NON-NLS-2$
			// as the criteria page makes it for sensors in alert
			ChooseSensorReportCriteriaComposite criteria = new ChooseSensorReportCriteriaComposite(shell, entry,
					List.of("t-temp", "t-hum"), List.of("t-hum"), new ObservableErrorList(), StructuredSelection.EMPTY); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// Of the two sensors offered, only t-hum, the one in the second list, must come up
			// checked; on failure the message lists every row.
			criteria.populateControls();
			Table sensors = find(shell, Table.class).stream().filter(t -> (t.getStyle() & SWT.CHECK) != 0).findFirst().get();
			assertEquals(List.of("t-hum"), rows(sensors, true), rows(sensors, false).toString()); //$NON-NLS-1$
			// Writes the checked rows back into the entry's sensor ids.
			criteria.updateReportEntry();
			assertEquals(Set.of("t-hum"), Set.copyOf(entry.getSensorIds())); //$NON-NLS-1$
		} finally {
			shell.dispose();
		}
	}

	@Test
	void rejectsBadAndExistingReportNames() throws Exception {
		IDeviceReportsService reports = service(IDeviceReportsService.class);
		ReportEntry existing = ChartHelper.newReportEntry();
		existing.setLabel("Existing Report"); //$NON-NLS-1$
		// Stored before the dialog opens so that the name check can find it, and deleted in
		// finally even when the test fails.
		reports.createReport(existing);
		try {
			newReport(dialog -> {
				Button ok = button(dialog, OK_ID);
				check(row(checkTable(dialog), "t-hum"), true); //$NON-NLS-1$
				// Selects the second root node, whose page holds the SaveReportComposite looked up
				// next.
				dialog.getTreeViewer().setSelection(new StructuredSelection(dialog.getPreferenceManager().getRootSubNodes()[1]));
				Text name = find(find(dialog.getShell(), SaveReportComposite.class).get(0), Text.class).get(0);
				// Each name here (empty, blank, containing / : ? < >, or ending in a dot) must
				// show the invalid-name message and disable OK; the name itself is the assertion
				// message.
				for (String bad : List.of("", "   ", "a/b", "x:y", "why?", "<tag>", "Report.")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
					name.setText(bad);
					name.notifyListeners(SWT.KeyUp, null); // a name is checked when a key is released
					assertEquals(Messages.invalidReportNameMessage, ((DialogPage) dialog.getSelectedPage()).getMessage(), bad);
					assertFalse(ok.isEnabled(), bad);
				}
				// Spaces and letter case do not matter: " existing REPORT " still collides with
				// the stored "Existing Report".
				name.setText(" existing REPORT "); //$NON-NLS-1$
				name.notifyListeners(SWT.KeyUp, null);
				assertEquals(Messages.reportNameExists, ((DialogPage) dialog.getSelectedPage()).getMessage());
				assertFalse(ok.isEnabled());
				name.setText("Fresh Report"); //$NON-NLS-1$
				name.notifyListeners(SWT.KeyUp, null);
				// A fresh valid name enables OK again, since t-hum is still checked.
				assertTrue(ok.isEnabled());
				press(button(dialog, CANCEL_ID));
			});
		} finally {
			reports.deleteReport(existing);
		}
	}

	@Test
	void okFollowsTheCreatedPagesWhileANodeHasNotMadeItsPageYet() {
		ReportEntry entry = ChartHelper.newReportEntry();
		List<String> sensors = List.of("t-temp"); //$NON-NLS-1$
		// Offers one sensor and chooses none, so the criteria page starts out invalid.
		ReportCriteriaPropertyPage criteria = new ReportCriteriaPropertyPage(entry, sensors, null, StructuredSelection.EMPTY);
		PreferenceManager pages = new PreferenceManager();
		pages.addToRoot(new PreferenceNode(Messages.ReportCriteriaPropertyPage_Title, criteria));
		// as a node declared by class, it makes its page when it is first shown
		pages.addToRoot(new PreferenceNode(Messages.AdvancedReportOptionsPropertyPage_Title, Messages.AdvancedReportOptionsPropertyPage_Title, null, null) {
			@Override
			public void createPage() {
				setPage(new ScheduleAndSaveReportOptionsPropertyPage(entry, sensors, null));
			}
		});
		ReportEntryPreferenceDialog dialog = new ReportEntryPreferenceDialog(page().getWorkbenchWindow().getShell(), pages, entry);
		// Without blocking, open returns and the assertions run while the dialog shows.
		dialog.setBlockOnOpen(false);
		// should showing the first page fail, the message the dialog opens on it is closed, not waited on
		Runnable closeMessages = new Runnable() {
			@Override
			public void run() {
				for (Shell shell : Display.getCurrent().getShells()) {
					if (shell.getData() instanceof MessageDialog) {
						shell.close();
					}
				}
				// Re-arms itself every 100 ms until it is cancelled in finally.
				Display.getCurrent().timerExec(100, this);
			}
		};
		Display.getCurrent().timerExec(100, closeMessages);
		try {
			dialog.open();
			// The second node has still made no page, because only the first page was shown.
			assertNull(pages.getRootSubNodes()[1].getPage());
			assertFalse(criteria.isValid()); // no sensor chosen yet
			// Only the made criteria page decides OK, and it is invalid, so OK stays disabled.
			assertFalse(button(dialog, OK_ID).isEnabled());
		} finally {
			// A delay of -1 cancels the pending run.
			Display.getCurrent().timerExec(-1, closeMessages);
			dialog.close();
		}
	}

	@Test
	void graphsOneSensorTypeOfTheSelectedDevicesAndGroups() throws Exception {
		selectLabAndBot2();
		MenuItem[] items = fill(new SensorTypeCompoundContributionItem());
		List<String> enabled = new ArrayList<String>();
		for (MenuItem item : items) {
			// Items that carry a submenu are skipped; only plain enabled items are listed, with
			// their & removed.
			if (item.getEnabled() && item.getMenu() == null) {
				enabled.add(item.getText().replace("&", "")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		// the types of the Lab (t-pod1, t-ups) and of t-bot2's pod t-pod2; t-ups' battery
		// temperature alone would not enable Temperature
		assertEquals(List.of("Air Flow", "Door", "Humidity", "Temperature", "Voltage"), enabled); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		// The popup's menu selection is the page selection, that is, the Lab and t-bot2.
		runFromPopup(command(items, "Temperature"), page().getSelection()); //$NON-NLS-1$
		ReportEntry report = graphs().get(0).getReport();
		// the battery temperature sensor is filtered out
		assertEquals(List.of("t-temp"), List.copyOf(report.getSensorIds())); //$NON-NLS-1$
		assertEquals(Set.of("g-lab"), report.getDeviceGroupIds()); //$NON-NLS-1$
		assertEquals(Set.of("t-bot1", "t-bot2", "t-pod1", "t-pod2", "t-ups"), new TreeSet<String>(report.getDeviceIds())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		assertEquals(graphs().get(0), page().getActivePart());
	}

	@Test
	void quickGraphMenuTakesEveryDeviceWhileTheActivePartOffersText() throws Exception {
		IViewPart view = page().showView(DeviceGroupView.ID);
		page().activate(view);
		ISelectionProvider tree = view.getSite().getSelectionProvider();
		// A selection that is neither empty nor structured, as a text part offers.
		ISelection text = () -> false;
		List<ISelectionChangedListener> listeners = new ArrayList<ISelectionChangedListener>();
		// Records the listeners the site registers so the change can be announced by hand, and
		// always returns the text selection.
		ISelectionProvider textual = new ISelectionProvider() {
			@Override
			public void addSelectionChangedListener(ISelectionChangedListener listener) {
				listeners.add(listener);
			}

			@Override
			public ISelection getSelection() {
				return text;
			}

			@Override
			public void removeSelectionChangedListener(ISelectionChangedListener listener) {
				listeners.remove(listener);
			}

			@Override
			public void setSelection(ISelection selection) {
			}
		};
		// After the swap, the workbench registers its listener on the new provider.
		view.getSite().setSelectionProvider(textual);
		try {
			// Notifies a copy of the list, in case a listener removes itself while being notified;
			// this makes the window's selection the text selection.
			new ArrayList<ISelectionChangedListener>(listeners).forEach(l -> l.selectionChanged(new SelectionChangedEvent(textual, text)));
			assertSame(text, page().getWorkbenchWindow().getSelectionService().getSelection());
			// as with no selection, the root group stands in
			List<String> enabled = new ArrayList<String>();
			for (MenuItem item : fill(new SensorTypeCompoundContributionItem())) {
				if (item.getEnabled()) {
					enabled.add(item.getText().replace("&", "")); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			assertTrue(enabled.contains("Temperature"), enabled.toString()); //$NON-NLS-1$
		} finally {
			// Puts the tree's provider back so later tests select in the real tree.
			view.getSite().setSelectionProvider(tree);
		}
	}

	@Test
	void graphsTheSensorsOfTheSelectedAlerts() throws Exception {
		// all three alerts: two on t-temp, one on t-hum
		page().activate(page().showView(AlertsView.ID));
		// The alerts table is the first table in the window whose first row holds an Alert.
		Table alerts = find(page().getWorkbenchWindow().getShell(), Table.class).stream()
				.filter(t -> t.getItemCount() > 0 && t.getItem(0).getData() instanceof Alert).findFirst().get();
		alerts.selectAll();
		// SWT's selectAll sends no event, so a Selection event is sent to make the viewer take up
		// the new selection.
		alerts.notifyListeners(SWT.Selection, new Event());
		// Runs the new-sensor-report command with the selected alerts as the menu selection.
		runFromPopup(new ParameterizedCommand(service(ICommandService.class).getCommand(P + "newsensorreport"), null), //$NON-NLS-1$
				page().getSelection());
		ReportEntry report = graphs().get(0).getReport();
		assertEquals(Set.of("t-hum", "t-temp"), new TreeSet<String>(report.getSensorIds())); //$NON-NLS-1$ //$NON-NLS-2$
		// Only t-pod1 is expected among the graph's devices.
		assertEquals(Set.of("t-pod1"), new TreeSet<String>(report.getDeviceIds())); //$NON-NLS-1$
	}

	private static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	private static <T> T service(Class<T> type) {
		return PlatformUI.getWorkbench().getService(type);
	}

	/** Shows and activates the view, then selects the elements in it. */
	private static void select(String viewId, Object... elements) throws Exception {
		IViewPart view = page().showView(viewId);
		page().activate(view);
		// A selection made through the provider does the same as a click in the view.
		view.getSite().getSelectionProvider().setSelection(new StructuredSelection(elements));
	}

	/** Selects the Lab group and the appliance t-bot2 in the device group view. */
	private static void selectLabAndBot2() throws Exception {
		select(DeviceGroupView.ID, service(IDeviceGroupService.class).getGroup("g-lab"), //$NON-NLS-1$
				service(IDeviceService.class).getDevice("t-bot2")); //$NON-NLS-1$
	}

	/** Runs New Report... on the Lab and t-bot2, the action working the criteria dialog. */
	private static void newReport(Consumer<ReportEntryPreferenceDialog> inDialog) throws Exception {
		selectLabAndBot2();
		Runnable verify = when(ReportEntryPreferenceDialog.class, inDialog);
		service(IHandlerService.class).executeCommand(P + "newreport", null); //$NON-NLS-1$
		verify.run();
	}

	private static List<OverView> graphs() {
		List<OverView> views = new ArrayList<OverView>();
		for (IViewReference reference : page().getViewReferences()) {
			// getView(false) does not create views; a reference whose view has not been made is
			// skipped.
			if (reference.getView(false) instanceof OverView) {
				views.add((OverView) reference.getView(false));
			}
		}
		return views;
	}

	/** The items the dynamic menu makes, filled into a menu as when the menu shows. */
	private static MenuItem[] fill(CompoundContributionItem dynamic) {
		Menu menu = new Menu(page().getWorkbenchWindow().getShell(), SWT.POP_UP);
		// Index -1 adds the items at the end of the menu; the menu is created fresh on each call.
		dynamic.fill(menu, -1);
		return menu.getItems();
	}

	private static ParameterizedCommand command(MenuItem[] items, String label) {
		for (MenuItem item : items) {
			// Labels are compared with & removed, e.g. "&Humidity" matches Humidity.
			if (item.getText().replace("&", "").equals(label)) { //$NON-NLS-1$ //$NON-NLS-2$
				// Each item's data is the CommandContributionItem that made it.
				return ((CommandContributionItem) item.getData()).getCommand();
			}
		}
		throw new AssertionError("no menu item " + label); //$NON-NLS-1$
	}

	/** Runs the command as a popup menu item does, with the selection as the menu selection. */
	private static void runFromPopup(ParameterizedCommand command, ISelection menuSelection) throws Exception {
		IHandlerService handlers = service(IHandlerService.class);
		// A snapshot of the current context with its defaults; popup handlers read the menu
		// selection variable instead of the part's selection.
		IEvaluationContext context = handlers.createContextSnapshot(true);
		context.addVariable(ISources.ACTIVE_MENU_SELECTION_NAME, menuSelection);
		handlers.executeCommandInContext(command, null, context);
	}

	private static <W extends Control> List<W> find(Control root, Class<W> type) {
		List<W> found = new ArrayList<W>();
		// Depth first with the root before its children, so get(0) is the first match in tree
		// order.
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		for (Control child : root instanceof Composite ? ((Composite) root).getChildren() : new Control[0]) {
			found.addAll(find(child, type));
		}
		return found;
	}

	/** The dialog button of that id (IDialogConstants), or with that text or tool tip. */
	private static Button button(Window dialog, Object idOrText) {
		for (Button button : find(dialog.getShell(), Button.class)) {
			// Dialog buttons carry their id as data; & is removed from the text before comparing.
			if (idOrText.equals(button.getData()) || idOrText.equals(button.getText().replace("&", "")) //$NON-NLS-1$ //$NON-NLS-2$
					|| idOrText.equals(button.getToolTipText())) {
				return button;
			}
		}
		throw new AssertionError("no button " + idOrText); //$NON-NLS-1$
	}

	/** Clicks the button; a check box changes its state first. */
	private static void press(Button button) {
		if ((button.getStyle() & SWT.CHECK) != 0) {
			// A check box is flipped before the event is sent, as a real click toggles it first.
			button.setSelection(!button.getSelection());
		}
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** Checks or unchecks a row of a check table or tree, as a click on its box does. */
	private static void check(Item item, boolean checked) {
		Event event = new Event();
		event.item = item;
		// detail CHECK tells the listeners that the box was clicked, not just the row.
		event.detail = SWT.CHECK;
		Control parent = item instanceof TableItem ? ((TableItem) item).getParent() : ((TreeItem) item).getParent();
		if (item instanceof TableItem) {
			((TableItem) item).setChecked(checked);
		} else {
			((TreeItem) item).setChecked(checked);
		}
		// The event is sent to the table or tree, not the item, because that is where such
		// listeners are registered.
		parent.notifyListeners(SWT.Selection, event);
	}

	/** The dialog's check table (in the criteria dialog, the sensors). */
	private static Table checkTable(Window dialog) {
		return find(dialog.getShell(), Table.class).stream().filter(t -> (t.getStyle() & SWT.CHECK) != 0).findFirst().get();
	}

	/** The row showing that text, or the sensor of that id. */
	private static TableItem row(Table table, String key) {
		for (TableItem item : table.getItems()) {
			// A row matches either by its first column's text or, when it holds a Sensor, by that
			// sensor's id.
			if (item.getText().equals(key) || item.getData() instanceof Sensor && ((Sensor) item.getData()).getId().equals(key)) {
				return item;
			}
		}
		throw new AssertionError("no row " + key); //$NON-NLS-1$
	}

	/** The ids of the sensors the rows show, checked only or all. */
	private static List<String> rows(Table table, boolean checkedOnly) {
		List<String> ids = new ArrayList<String>();
		for (TableItem item : table.getItems()) {
			if (!checkedOnly || item.getChecked()) {
				// Every row must hold a Sensor; any other data makes the cast fail.
				ids.add(((Sensor) item.getData()).getId());
			}
		}
		return ids;
	}

	/**
	 * Runs the action once a dialog of that type shows (looked for every 100 ms, 20 s at most); a
	 * failing action cancels it. Returns the check to run after: it rethrows the failure, if any.
	 */
	private static <T extends Window> Runnable when(Class<T> type, Consumer<T> action) {
		// One-element arrays let the timer's runnable and the returned check share state.
		Throwable[] failure = new Throwable[1];
		int[] tries = new int[1];
		boolean[] ran = new boolean[1];
		Display.getCurrent().timerExec(100, new Runnable() {
			@Override
			public void run() {
				for (Shell shell : Display.getCurrent().getShells()) {
					// ran stops the action from running a second time if two matching shells are
					// found.
					if (!ran[0] && shell.isVisible() && type.isInstance(shell.getData())) {
						ran[0] = true;
						try {
							action.accept(type.cast(shell.getData()));
						} catch (Throwable t) {
							failure[0] = t;
							if (!shell.isDisposed()) {
								shell.close(); // as the window's close box: cancels
							}
						}
					}
				}
				// 200 tries at 100 ms each make the 20 s limit; after that the returned check
				// fails with "no X showed".
				if (!ran[0] && ++tries[0] < 200) {
					Display.getCurrent().timerExec(100, this);
				}
			}
		});
		return () -> {
			if (failure[0] != null) {
				throw new AssertionError(failure[0]);
			}
			assertTrue(ran[0], "no " + type.getSimpleName() + " showed"); //$NON-NLS-1$ //$NON-NLS-2$
		};
	}
}
