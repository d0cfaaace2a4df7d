/*
 * Opens raw-data and summary report views through the run-report handler and checks what their
 * tables, labels, options dialog and exports show. Each test builds a report entry over the
 * ten-hour range from the base hour and runs it. It then finds the shown composite by walking the
 * window's widget tree and reads columns by their header text. Every view opened is saved and
 * hidden after the test. The options dialog is modal, so its steps run from a display timer while
 * the tool bar action blocks, and failures are carried back out of the dialog's event loop.
 */
package com.obmenix.isxc.reports.ui.tests.tables;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.columns.ChooseColumnsColumnInfo;
import com.obmenix.isxc.reports.ui.composites.BaseSensorDataComposite;
import com.obmenix.isxc.reports.ui.composites.RawDataComposite;
import com.obmenix.isxc.reports.ui.composites.SummaryDataComposite;
import com.obmenix.isxc.reports.ui.handlers.makereport.RunReportHandler;
import com.obmenix.isxc.reports.ui.views.BaseReportView;
import com.obmenix.isxc.reports.ui.views.RawDataView;
import com.obmenix.isxc.reports.ui.views.SummaryDataView;
import com.obmenix.isxc.widgetutils.export.ExportMenuAction;
import com.obmenix.isxc.widgetutils.export.ExportTableCSVAction;
import com.obmenix.isxc.widgetutils.paging.NextPageAction;
import com.obmenix.varlib.model.sensors.SensorData;
import com.netbotz.model.customprops.CustomPropertyKey;
import com.netbotz.model.report.IReportColumn;
import com.netbotz.model.report.PeriodicReportFilter;
import com.netbotz.model.report.ReportDate;
import com.netbotz.model.report.ReportEntry;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MStackElement;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.internal.e4.compatibility.ModeledPageLayout;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Table and summary reports of the test data (tests/data/test-data.txt) opened as RunReportHandler opens
 * them: t-temp has ten hourly readings from 2025-06-10 10:00 UTC, one unplugged, 15:00 and 16:00 in an
 * error alert and 17:00 in a warning; the battery temperature reads 27.0 °C and the voltage 230.0 V.
 */
class TableReportsTest {
	private static final long T10 = Instant.parse("2025-06-10T10:00:00Z").toEpochMilli(); //$NON-NLS-1$
	private static final long HOUR = 3600000L;

	/**
	 * JUnit gives each test a fresh directory for its export files.
	 */
	@TempDir
	Path dir;

	/**
	 * Records every view that open returns, so closeViews can save and hide it; a test that hides
	 * a view itself removes it from this list first.
	 */
	private final List<BaseReportView> opened = new ArrayList<BaseReportView>();

	@AfterEach
	void closeViews() {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		for (BaseReportView view : opened) {
			// left dirty, a view would hold the workbench's close in a save prompt
			view.doSave(new NullProgressMonitor());
			page.hideView(view);
		}
	}

	/** A report of t-temp's day (10:00 to 19:00) and the given sensors, of the criteria dialog's format. */
	private static ReportEntry report(String id, String format, String... sensorIds) {
		// The id also serves as the view's secondary id, which open uses to find the view again.
		ReportEntry entry = new ReportEntry();
		entry.setId(id);
		entry.setLabel(id);
		entry.setSensorIds(List.of(sensorIds));
		entry.setReportDate(new ReportDate(T10, T10 + 9 * HOUR));
		entry.setHighlightAlerts(true);
		// The report type is kept in the internal settings map, and open reads the same key to
		// choose the view id.
		entry.getInternalSettings().put("reporttypekey", format); //$NON-NLS-1$
		return entry;
	}

	/** Runs the report as the criteria dialog and the reports list do, and returns its view. */
	private BaseReportView open(ReportEntry entry, boolean saved) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		// Only saved runs add this parameter; the tests that check whether a view is dirty open
		// with saved set to true.
		if (saved) {
			params.put(RunReportHandler.SAVED_PARAM_ID, RunReportHandler.SAVED_PARAM);
		}
		// The entry is passed as the event's application context, the third constructor argument;
		// no command or trigger is given.
		new RunReportHandler().execute(new ExecutionEvent(null, params, entry, null));
		// Any format other than TABLE maps to the summary view.
		String viewId = "TABLE".equals(entry.getInternalSettings().get("reporttypekey")) ? RawDataView.ID : SummaryDataView.ID; //$NON-NLS-1$ //$NON-NLS-2$
		IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.findViewReference(viewId, entry.getId()).getView(false);
		opened.add((BaseReportView) view);
		return (BaseReportView) view;
	}

	/** The table composite shown in the active view. */
	private static <T extends BaseSensorDataComposite> T shown(Class<T> type) {
		// Matches the exact class, not subclasses, and only a visible control, since other open
		// views can hold composites of the same class.
		for (Control control : all(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Control.class)) {
			if (control.getClass() == type && control.isVisible()) {
				return type.cast(control);
			}
		}
		throw new AssertionError("No table shown: " + type.getSimpleName()); //$NON-NLS-1$
	}

	/**
	 * Depth-first walk over the whole tree; a matching Composite is both added and searched, so
	 * nested matches are found too.
	 */
	private static <T> List<T> all(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(all((Composite) child, type));
			}
		}
		return found;
	}

	/** The texts of a shown column, top to bottom. */
	private static List<String> column(Table table, String header) {
		// The index is found once and then read from every item, including rows scrolled out of
		// sight.
		int index = columnIndex(table, header);
		List<String> texts = new ArrayList<String>();
		for (TableItem item : table.getItems()) {
			texts.add(item.getText(index));
		}
		return texts;
	}

	private static int columnIndex(Table table, String header) {
		for (int i = 0; i < table.getColumnCount(); i++) {
			TableColumn column = table.getColumn(i);
			// A column with zero width counts as hidden, so a collapsed column with the same
			// header is skipped.
			if (column.getText().equals(header) && column.getWidth() > 0) {
				return i;
			}
		}
		throw new AssertionError("No shown column " + header); //$NON-NLS-1$
	}

	/** The view's tool bar action whose tool tip or type is the one asked for. */
	private static IAction toolbarAction(BaseReportView view, String toolTip, Class<?> type) {
		for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems()) {
			if (item instanceof ActionContributionItem) {
				IAction action = ((ActionContributionItem) item).getAction();
				// A null tool tip matches on type alone; otherwise both must match, and the first
				// match in tool bar order wins.
				if (type.isInstance(action) && (toolTip == null || toolTip.equals(action.getToolTipText()))) {
					return action;
				}
			}
		}
		throw new AssertionError("No tool bar action " + toolTip + " " + type.getSimpleName()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Runs the table options action of the view and, while its dialog blocks, the step on the dialog's
	 * shell; a failed step, or one that leaves the dialog open, closes it and fails the test.
	 */
	private static void editOptions(BaseReportView view, Consumer<Shell> step) {
		// Must run on the UI thread, because the dialog is polled through the current display's
		// timer.
		final Display display = Display.getCurrent();
		// One-element arrays let the anonymous Runnable set values that the outer method reads
		// after the dialog returns.
		final Throwable[] failure = { null };
		final boolean[] done = { false };
		// If the dialog never appears, polling stops after twenty seconds.
		final long deadline = System.currentTimeMillis() + 20000;
		// Fires every 100 ms inside the dialog's own event loop, which runs while the action below
		// blocks.
		display.timerExec(100, new Runnable() {
			public void run() {
				Shell dialog = null;
				for (Shell shell : display.getShells()) {
					// The dialog is recognised by its title and visibility; if several match, the
					// last one wins.
					if (Messages.reportOptionsTitle.equals(shell.getText()) && shell.isVisible()) {
						dialog = shell;
					}
				}
				// Checked after the search, so a poll that fires after the action has returned
				// does nothing.
				if (done[0]) {
					return;
				} else if (dialog == null) {
					if (System.currentTimeMillis() < deadline) {
						display.timerExec(100, this);
					}
					return;
				}
				// Set before the step runs, so a later poll during the step cannot run it a second
				// time.
				done[0] = true;
				try {
					step.accept(dialog);
					// A step must end the dialog, by OK or Cancel; a dialog left open would keep
					// the action blocked.
					if (!dialog.isDisposed()) {
						throw new AssertionError("Dialog left open"); //$NON-NLS-1$
					}
				} catch (Throwable t) {
					// Closing the dialog lets the blocked action return, so the stored failure can
					// be rethrown below.
					failure[0] = t;
					if (!dialog.isDisposed()) {
						dialog.close();
					}
				}
			}
		});
		// Blocks until the dialog closes, while the timer above does the work.
		toolbarAction(view, Messages.BaseSensorDataDialog_editToolTip, IAction.class).run();
		// Stops any pending poll in case the dialog never appeared.
		done[0] = true;
		// Errors, such as assertion failures, pass through unchanged; any other throwable is
		// wrapped so the test still fails.
		if (failure[0] instanceof Error) {
			throw (Error) failure[0];
		} else if (failure[0] != null) {
			throw new AssertionError(failure[0]);
		}
	}

	private static Button button(Shell shell, String text) {
		for (Button button : all(shell, Button.class)) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		throw new AssertionError("No button " + text); //$NON-NLS-1$
	}

	private static void press(Button button) {
		// Delivers a selection event straight to the button's listeners, as a click would, without
		// needing focus.
		button.notifyListeners(SWT.Selection, new Event());
	}

	private static List<String> export(BaseReportView view, int menuIndex, Path file) throws Exception {
		ExportMenuAction menu = (ExportMenuAction) toolbarAction(view, null, ExportMenuAction.class);
		// The menu's item order decides the format: index 0 writes CSV and index 1 writes
		// tab-separated text, as the summary export test shows.
		ExportTableCSVAction action = (ExportTableCSVAction) ((ActionContributionItem) menu.getMenuManager().getItems()[menuIndex])
				.getAction();
		// what the action runs once its file dialog is answered
		action.exportToFile(file.toString(), new NullProgressMonitor());
		// Read back as UTF-8 so the degree signs compare as written in the expectations.
		return Files.readAllLines(file, StandardCharsets.UTF_8);
	}

	@Test
	void rawTableShowsTheReadingsAlertsHighlightedAndSorts() throws Exception {
		open(report("tables-raw", "TABLE", "t-temp"), false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Table table = shown(RawDataComposite.class).getViewer().getTable();

		// Rows are in time order, and the unplugged reading shows as text instead of a value.
		assertEquals(List.of("20.0 °C", "21.0 °C", "22.5 °C", "Unplugged", "23.0 °C", "24.5 °C", "25.0 °C", "24.0 °C", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
				"23.5 °C", "22.0 °C"), column(table, "Value")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(List.of("Bench Temperature"), column(table, "Sensor").stream().distinct().toList()); //$NON-NLS-1$ //$NON-NLS-2$
		List<String> alarms = column(table, "Alarm"); //$NON-NLS-1$
		// Only the two error readings, rows 5 and 6, carry the alarm text; the warning in row 7
		// has none but is still coloured below.
		assertEquals(List.of("", "", "", "", "", Messages.alarmValue, Messages.alarmValue, "", "", ""), alarms); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$

		// the error readings are red, the warning yellow, the others plain
		Display display = table.getDisplay();
		int value = columnIndex(table, "Value"); //$NON-NLS-1$
		// Row 5 is the first error reading and row 7 the warning; row 4 has no alert and keeps the
		// table's own background.
		assertEquals(display.getSystemColor(SWT.COLOR_RED), table.getItem(5).getBackground(value));
		assertEquals(display.getSystemColor(SWT.COLOR_YELLOW), table.getItem(7).getBackground(value));
		assertEquals(table.getBackground(), table.getItem(4).getBackground(value));

		// a click on the value header sorts the rows by value, lowest first, the unplugged one last
		table.getColumn(value).notifyListeners(SWT.Selection, new Event());
		assertEquals(List.of("20.0 °C", "21.0 °C", "22.0 °C", "22.5 °C", "23.0 °C", "23.5 °C", "24.0 °C", "24.5 °C", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
				"25.0 °C", "Unplugged"), column(table, "Value")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	void summaryShowsOneRowPerSensorAndTheTotalDelta() throws Exception {
		ReportEntry entry = report("tables-summary", "SUMMARY", "t-temp", "t-upsBATT_TEMP"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// With the total enabled, the composite adds a total delta label, which is checked last.
		entry.setIncludeReportTotal(true);
		open(entry, false);
		SummaryDataComposite summary = shown(SummaryDataComposite.class);
		Table table = summary.getViewer().getTable();

		assertEquals(List.of("Bench Temperature", "UPS Battery Temperature"), column(table, "Sensor")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(List.of("22.0 °C", "27.0 °C"), column(table, "Current Value")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(List.of("20.0 °C", "27.0 °C"), column(table, "Min")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(List.of("25.0 °C", "27.0 °C"), column(table, "Max")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// the unplugged reading counts for none: (20 + 21 + 22.5 + 23 + 24.5 + 25 + 24 + 23.5 + 22) / 9
		assertEquals(List.of("22.8 °C", "27.0 °C"), column(table, "Avg")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Delta is the current value minus the first: for t-temp, 22.0 minus 20.0 gives 2.0, and
		// the steady battery sensor gives 0.0.
		assertEquals(List.of("2.0 °C", "0.0 °C"), column(table, "Delta")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// The total adds the deltas, 2.0 plus 0.0, and shows them without decimals; the label list
		// doubles as the failure message.
		assertTrue(labels(summary).contains("Total delta: 2 °C"), labels(summary).toString()); //$NON-NLS-1$
	}

	@Test
	void tableOptionsSetTheIntervalAndHighlightingAndMarkTheReportEdited() throws Exception {
		ReportEntry entry = report("tables-options", "TABLE", "t-temp"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Opened as saved, so the new view starts clean.
		BaseReportView view = open(entry, true);
		assertFalse(view.isDirty());

		editOptions(view, shell -> {
			// The first combo is the interval, and its last item is the longest, two hours.
			Combo interval = all(shell, Combo.class).get(0);
			interval.select(interval.getItemCount() - 1);
			assertEquals("2 hours", interval.getText()); //$NON-NLS-1$
			button(shell, Messages.highlightAlertingCheckboxLabel).setSelection(false);
			press(button(shell, IDialogConstants.OK_LABEL));
		});

		// the first reading of every two hours from the report's start, none highlighted
		Table table = shown(RawDataComposite.class).getViewer().getTable();
		// The readings at hours 0, 2, 4, 6 and 8: 20.0, 22.5, 23.0, 25.0 and 23.5, so the
		// unplugged hour 3 is never picked.
		assertEquals(List.of("20.0 °C", "22.5 °C", "23.0 °C", "25.0 °C", "23.5 °C"), column(table, "Value")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		// Row 3 is hour 6's error reading, now on the plain background because highlighting was
		// turned off.
		assertEquals(table.getBackground(), table.getItem(3).getBackground(columnIndex(table, "Value"))); //$NON-NLS-1$
		// The dialog writes its choices into the entry itself, as a periodic filter with a
		// two-hour increment.
		assertEquals(2 * HOUR, ((PeriodicReportFilter) entry.getReportFilter()).getIncrement());
		assertFalse(entry.isHighlightAlerts());
		assertTrue(view.isDirty());
	}

	@Test
	void summaryExportsWriteTheRowsAndTheTotalDelta() throws Exception {
		ReportEntry entry = report("tables-export", "SUMMARY", "t-temp", "t-upsBATT_TEMP"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		entry.setIncludeReportTotal(true);
		BaseReportView view = open(entry, false);

		// Every field is quoted and every line ends in a comma; the total row leaves each cell
		// empty except Delta, which holds the bare sum.
		assertEquals(List.of("\"Device\",\"Sensor\",\"Current Value\",\"Min\",\"Max\",\"Avg\",\"Delta\",\"Units\",", //$NON-NLS-1$
				"\"Bench Sensor Pod\",\"Bench Temperature\",\"22.0 °C\",\"20.0 °C\",\"25.0 °C\",\"22.8 °C\",\"2.0 °C\",\"°C\",", //$NON-NLS-1$
				"\"Bench UPS\",\"UPS Battery Temperature\",\"27.0 °C\",\"27.0 °C\",\"27.0 °C\",\"27.0 °C\",\"0.0 °C\",\"°C\",", //$NON-NLS-1$
				"\"\",\"\",\"\",\"\",\"\",\"\",\"2.0\",\"\","), export(view, 0, dir.resolve("summary.csv"))); //$NON-NLS-1$ //$NON-NLS-2$

		List<String> text = export(view, 1, dir.resolve("summary.txt")); //$NON-NLS-1$
		assertEquals("Bench Sensor Pod\tBench Temperature\t22.0 °C\t20.0 °C\t25.0 °C\t22.8 °C\t2.0 °C\t°C\t", text.get(1)); //$NON-NLS-1$
		// Index 3 is the total row, after the header and the two sensor rows; in the text form its
		// cells are quoted and the delta carries a label.
		assertEquals("\"\"\t\"\"\t\"\"\t\"\"\t\"\"\t\"\"\t\"Total Delta:2.0\"\t\"\"\t", text.get(3)); //$NON-NLS-1$
	}

	@Test
	void rawExportWritesEveryReadingWithItsAlarm() throws Exception {
		BaseReportView view = open(report("tables-raw-export", "TABLE", "t-temp"), false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		List<String> lines = export(view, 0, dir.resolve("raw.csv")); //$NON-NLS-1$
		// a header and the ten readings, each time as the table shows it
		List<String> times = column(shown(RawDataComposite.class).getViewer().getTable(), "Time"); //$NON-NLS-1$
		// Eleven lines: the header plus one line per reading, with the unplugged reading included.
		assertEquals(11, lines.size());
		assertEquals("\"Device\",\"Sensor\",\"Time\",\"Value\",\"Units\",\"Alarm\",", lines.get(0)); //$NON-NLS-1$
		// Index 4 is the fourth reading, the unplugged one, and its units cell still holds the
		// sensor's unit.
		assertEquals("\"Bench Sensor Pod\",\"Bench Temperature\",\"" + times.get(3) + "\",\"Unplugged\",\"°C\",\"\",", lines.get(4)); //$NON-NLS-1$ //$NON-NLS-2$
		// The sixth reading falls in the error alert, so its last cell carries the alarm text.
		assertEquals("\"Bench Sensor Pod\",\"Bench Temperature\",\"" + times.get(5) + "\",\"24.5 °C\",\"°C\",\"" + Messages.alarmValue + "\",", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				lines.get(6));
	}

	@Test
	void optionsRefuseNoColumnsAndOfferNoTotalForMixedUnits() throws Exception {
		ReportEntry entry = report("tables-mistake", "SUMMARY", "t-temp", "t-volt"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		BaseReportView view = open(entry, true);
		// Column count taken before the dialog, to show afterwards that Cancel left the entry's
		// columns untouched.
		int columns = entry.getSummaryColumns().size();

		editOptions(view, shell -> {
			// °C and V do not add up
			assertFalse(button(shell, Messages.ShowDeltaTotalLabel).isEnabled());

			// The dialog's second table is taken to be the list of shown columns, so this depends
			// on the order in which the dialog builds its controls.
			Table shownColumns = all(shell, Table.class).get(1);
			shownColumns.selectAll();
			// selectAll sends no event, so one is sent here to let the dialog enable Remove.
			shownColumns.notifyListeners(SWT.Selection, new Event());
			Button remove = button(shell, Messages.removeColumnButtonText);
			assertTrue(remove.isEnabled());
			press(remove);
			assertEquals(0, shownColumns.getItemCount());
			// The dialog object is reached through the shell's data, where a JFace window stores
			// itself.
			assertEquals(Messages.atLeastOneColumnSelectedError, ((TitleAreaDialog) shell.getData()).getErrorMessage());
			assertFalse(button(shell, IDialogConstants.OK_LABEL).isEnabled());
			press(button(shell, IDialogConstants.CANCEL_LABEL));
		});

		// Cancel discards the removal, so the entry keeps every column and the view stays clean.
		assertEquals(columns, entry.getSummaryColumns().size());
		assertFalse(view.isDirty());
	}

	/** The texts of the composite's shown labels. */
	private static List<String> labels(Composite composite) {
		List<String> labels = new ArrayList<String>();
		for (Label label : all(composite, Label.class)) {
			// Only visible labels count, so a hidden total label cannot satisfy a check.
			if (label.isVisible()) {
				labels.add(label.getText());
			}
		}
		return labels;
	}

	private static void flush() {
		// Returns as soon as no event is pending; it never sleeps to wait for new ones.
		while (Display.getCurrent().readAndDispatch()) {
			// runs what the composites left queued
		}
	}

	@Test
	void summaryShowsASensorOnceThoughItsDataComesTwiceAndATotalWithoutNumbers() throws Exception {
		ReportEntry entry = report("tables-twice", "SUMMARY", "t-temp"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		entry.setIncludeReportTotal(true);
		BaseReportView view = open(entry, false);
		SummaryDataComposite summary = shown(SummaryDataComposite.class);
		// The same sensor's data twice over, which the summary must merge into a single row.
		List<SensorData> twice = new ArrayList<SensorData>(view.getSensorData());
		twice.addAll(view.getSensorData());
		summary.setSensorData(twice);
		// Processing can queue UI work, so events are flushed before the controls are refreshed.
		summary.processData();
		flush();
		summary.updateReportControls();
		assertEquals(List.of("Bench Temperature"), column(summary.getViewer().getTable(), "Sensor")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(labels(summary).contains("Total delta: 2 °C"), labels(summary).toString()); //$NON-NLS-1$

		// a door has states, no numbers: the total is 0, without a unit
		ReportEntry door = report("tables-door", "SUMMARY", "t-door"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		door.setIncludeReportTotal(true);
		open(door, false);
		flush();
		// The label ends in a space where the unit would otherwise go.
		assertTrue(labels(shown(SummaryDataComposite.class)).contains("Total delta: 0 "), labels(shown(SummaryDataComposite.class)).toString()); //$NON-NLS-1$
	}

	@Test
	void filteringOnALaterPageShowsTheFirstPageInThePageControls() throws Exception {
		open(report("tables-pages", "TABLE", "t-temp"), false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		RawDataComposite raw = shown(RawDataComposite.class);
		// 1200 rows, so three pages of 500
		List<Object> rows = new ArrayList<Object>();
		// The same row objects are repeated, and the viewer shows each copy as a separate row.
		for (int i = 0; i < 120; i++) {
			rows.addAll(raw.getData());
		}
		raw.getViewer().setInput(rows);
		// Moves to page 2 before filtering.
		new NextPageAction(raw.getPageObeservable()).run();
		assertEquals(2, raw.getPageObeservable().getPage());

		// The filter box keeps only the unplugged rows, one per copy, so the pager must fall back
		// to page 1 of 1.
		all(raw, StyledText.class).get(0).setText("Unplugged"); //$NON-NLS-1$
		assertEquals(120, raw.getViewer().getTable().getItemCount());
		assertEquals(1, raw.getPageObeservable().getPage());
		assertEquals(1, raw.getPageObeservable().getTotalPages());
	}

	@Test
	void aClosedTableLeavesTheCustomPropertiesAndTheirQueuedChanges() throws Exception {
		BaseReportView view = open(report("tables-closed", "TABLE", "t-temp"), false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		RawDataComposite raw = shown(RawDataComposite.class);
		CustomPropertyKey owner = new CustomPropertyKey("k-owner", "Keeper"); //$NON-NLS-1$ //$NON-NLS-2$
		// changes told just before the view closes run after it
		raw.keyChanged(owner);
		raw.keyRemoved(owner);
		// Saved first, so hiding the view opens no save prompt.
		view.doSave(new NullProgressMonitor());
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().hideView(view);
		// Removed from the list so closeViews does not hide the view again.
		opened.remove(view);
		assertTrue(raw.isDisposed());
		// the workbench logs what fails in the event loop
		List<String> errors = new ArrayList<String>();
		// Collects the exceptions of error statuses only, as strings, so the assertion message
		// shows them.
		ILogListener listener = (status, plugin) -> {
			if (status.getSeverity() == IStatus.ERROR) {
				errors.add(String.valueOf(status.getException()));
			}
		};
		Platform.addLogListener(listener);
		try {
			// The queued change handling runs now, after the composite is disposed, and must not
			// log any error.
			flush();
		} finally {
			Platform.removeLogListener(listener);
		}
		assertEquals(List.of(), errors);

		ICustomPropertyService service = PlatformUI.getWorkbench().getService(ICustomPropertyService.class);
		// Reads the service's private listener list by reflection, so this relies on a field named
		// listeners in the running implementation.
		Field listeners = service.getClass().getDeclaredField("listeners"); //$NON-NLS-1$
		listeners.setAccessible(true);
		// Closing the view must also have unregistered the composite.
		assertFalse(((List<?>) listeners.get(service)).contains(raw));
	}

	@Test
	void tableOptionsMarkTheReportEditedThoughAViewOfItWasNeverShown() throws Exception {
		ReportEntry entry = report("tables-unshown", "TABLE", "t-temp"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		BaseReportView view = open(entry, true);
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// a summary of the report behind the table, as a restart leaves a view it has not shown yet
		MStackElement summary = ModeledPageLayout.createViewModel(PlatformUI.getWorkbench().getService(MApplication.class),
				SummaryDataView.ID + ":" + entry.getId(), true, (WorkbenchPage) page, //$NON-NLS-1$
				page.getWorkbenchWindow().getService(EPartService.class), true);
		// Adds the model element to the table view's stack, so a summary view of the same report
		// exists without its part ever being created.
		view.getSite().getService(MPart.class).getCurSharedRef().getParent().getChildren().add(summary);
		IViewReference unshown = page.findViewReference(SummaryDataView.ID, entry.getId());
		// No part exists yet, because the view has never been shown.
		assertEquals(null, unshown.getPart(false));

		try {
			// Pressing OK with nothing changed must still mark the report edited, even with a
			// never-created view of it in the stack.
			editOptions(view, shell -> press(button(shell, IDialogConstants.OK_LABEL)));
			assertTrue(view.isDirty());
		} finally {
			// Hiding the reference takes the added model element away again.
			page.hideView(unshown);
		}
	}

	@Test
	void noKnownColumnLeavesTheTableUnsorted() {
		// A bare shell outside the workbench window, disposed in the finally block.
		Shell shell = new Shell();
		try {
			TableViewer viewer = new TableViewer(shell);
			ChooseColumnsColumnInfo info = new ChooseColumnsColumnInfo(viewer, new ArrayList<IReportColumn>(),
					PlatformUI.getWorkbench().getService(IDeviceService.class));
			// With an empty column list, no table column is created and no sorting column is
			// chosen.
			info.createColumns();
			assertEquals(0, viewer.getTable().getColumnCount());
			assertNull(info.getSortingColumn());
		} finally {
			shell.dispose();
		}
	}
}
