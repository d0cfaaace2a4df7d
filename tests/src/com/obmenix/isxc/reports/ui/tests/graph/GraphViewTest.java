/*
 * Tests the report graph view end to end. open builds a report entry for the given sensors over
 * eleven hours around T10, runs it through RunReportHandler, looks up the OverView whose secondary
 * id is the report id, and waits for the chart to paint. Commands go through the handler service
 * once the workbench finds them enabled, and withDialog handles modal dialogs with a timer while
 * the opening command blocks. Assertions read the JFreeChart plot, its datasets and its renderer
 * through the ChartComposite in the view's header, and they read the legend table through rows,
 * which flattens each row into one string.
 */
package com.obmenix.isxc.reports.ui.tests.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.netbotz.model.report.ReportDate;
import com.netbotz.model.report.ReportEntry;
import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.handlers.makereport.RunReportHandler;
import com.obmenix.isxc.reports.ui.views.BaseReportView;
import com.obmenix.isxc.reports.ui.views.OverView;
import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.isxc.reports.ui.views.helpers.ChartHelper;
import com.obmenix.isxc.reports.ui.views.helpers.JFreeChartHelper;
import com.obmenix.isxc.reports.ui.views.helpers.SensorSummaryDataPoint;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.varlib.model.devices.Severity;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorHistory;
import com.obmenix.varlib.model.sensors.SensorValueCalculator;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.e4.ui.model.application.ui.advanced.MPlaceholder;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.LegacyActionTools;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.internal.WorkbenchPage;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.experimental.chart.swt.ChartComposite;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The graph view (OverView) on a report of the test data (tests/data/test-data.txt) opened as
 * RunReportHandler opens it; its commands executed through the handler service as its toolbar, its
 * context menu and the plug-in's toolbar items execute them.
 */
class GraphViewTest {
	/**
	 * Prefix of commands that are addressed by their full id rather than through a view's dynamic
	 * id.
	 */
	private static final String BASE = "com.obmenix.isxc.reports.ui.commands."; //$NON-NLS-1$
	/**
	 * One hour in milliseconds: 60 × 60 × 1000.
	 */
	private static final long HOUR = 3600000L;
	/** t-temp's readings run from 10:00 to 19:00 on this day */
	private static final long T10 = Instant.parse("2025-06-10T10:00:00Z").toEpochMilli(); //$NON-NLS-1$

	private final IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
	private final ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
	/**
	 * Set by open; a test that hides the view itself sets this to null so the cleanup skips it.
	 */
	private OverView view;

	/**
	 * Lets the dialog helpers take lambdas that throw checked exceptions, which Runnable cannot
	 * do.
	 */
	private interface ThrowingRunnable {
		void run() throws Exception;
	}

	/** Runs a graph report of the sensors over 2025-06-10 09:00 to 20:00 UTC, as NewSensorTypeReportHandler runs one. */
	private void open(String... sensorIds) throws Exception {
		// Each report gets a fresh id and a label built from it, so every open has a label of its
		// own.
		ReportEntry report = ChartHelper.newReportEntry();
		report.setLabel("Graph " + report.getId()); //$NON-NLS-1$
		report.setSensorIds(Arrays.asList(sensorIds));
		// The window runs from one hour before T10 to ten hours after, eleven hours that cover
		// t-temp's readings with an hour to spare on each side.
		report.setReportDate(new ReportDate(T10 - HOUR, T10 + 10 * HOUR));
		new RunReportHandler().execute(new ExecutionEvent(null, new HashMap<String, Object>(), report, null));
		// getPart(false) returns only a part that already exists, so the handler must have shown
		// the view; nothing here creates it.
		view = (OverView) page().findViewReference(OverView.ID, report.getId()).getPart(false);
		// painted as on screen, so that the chart's data area is known
		waitUntil(() -> !chart().getChartRenderingInfo().getPlotInfo().getDataArea().isEmpty());
	}

	@Test
	void opensAReportWhileAnotherGraphIsNotRestoredYet() throws Exception {
		open("t-temp"); //$NON-NLS-1$
		OverView shown = view;
		// a graph in a tab behind this one whose part is not created yet, as the workbench restores one
		MPlaceholder behind = page().getWorkbenchWindow().getService(EPartService.class).createSharedPart(OverView.ID + ":behind", true); //$NON-NLS-1$
		// The placeholder goes into the stack of the graph already shown, as a tab beside it.
		shown.getSite().getService(MPart.class).getCurSharedRef().getParent().getChildren().add(behind);
		((WorkbenchPage) page()).createViewReferenceForPart((MPart) behind.getRef(), OverView.ID + ":behind"); //$NON-NLS-1$
		// The secondary id is the text after the colon in the placeholder's id.
		IViewReference unrestored = page().findViewReference(OverView.ID, "behind"); //$NON-NLS-1$
		try {
			// Confirms that the part was never created before the second report opens.
			assertNull(unrestored.getPart(false));
			open("t-hum"); //$NON-NLS-1$
			assertEquals(List.of("t-hum"), List.copyOf(view.getReport().getSensorIds())); //$NON-NLS-1$
			// a new report's name is checked against the open graphs, this one among them
			assertFalse(ChartHelper.isUniqueReportLabel(view.getReport().getLabel()));
		} finally {
			// Both extra views are hidden here; the view from the second open is hidden by the
			// cleanup.
			page().hideView(shown);
			page().hideView(unrestored);
		}
	}

	@AfterEach
	void close() {
		// The field is null when open failed before assigning it, or when the test already hid the
		// view.
		if (view != null) {
			page().hideView(view);
		}
	}

	private static void flush() {
		// readAndDispatch returns false once the queue is empty, so the loop ends without ever
		// sleeping.
		while (Display.getCurrent().readAndDispatch()) {
			// only what is pending
		}
	}

	private static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** Executes the view's own toolbar command of that base id; parameters as id, value pairs. */
	private void toolbar(String base, String... params) throws Exception {
		// The command id comes from the view for this base, not from the base alone.
		execute(view.getDynamicCommandId(base), params);
	}

	private void execute(String commandId, String... params) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		// Parameters come in id, value pairs; an odd count makes the last lookup throw.
		for (int i = 0; i < params.length; i += 2) {
			map.put(params[i], params[i + 1]);
		}
		Command command = commands.getCommand(commandId);
		// as from its menu or toolbar item, once the workbench has found it enabled: a dialog just closed
		// leaves it disabled until the window is active again
		waitUntil(command::isEnabled);
		// After 20 s without enablement the command is executed anyway, and the handler service
		// then refuses the disabled command with an exception, which fails the test here.
		handlers.executeCommand(ParameterizedCommand.generateCommand(command, map), null);
	}

	/** Processes the UI events until the condition holds, 20 s at most. */
	private static void waitUntil(BooleanSupplier condition) {
		Display display = Display.getCurrent();
		long deadline = System.currentTimeMillis() + 20000;
		// The deadline ends the loop silently, so a condition that never holds shows up in the
		// caller's next assertion.
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			if (!display.readAndDispatch()) {
				// The 50 ms timer wakes sleep, so a condition that changes without any event, such
				// as a command's enablement, is rechecked at least that often.
				display.timerExec(50, () -> { /* wakes the sleep */ });
				display.sleep();
			}
		}
	}

	private ChartComposite chart() {
		// The first ChartComposite under the header; get(0) throws when there is no chart.
		return find(view.getHeader(), ChartComposite.class).get(0);
	}

	private XYPlot plot() {
		return chart().getChart().getXYPlot();
	}

	private TimeSeries series(String key) {
		// Series in dataset 0 are keyed by sensor id; the alert stretch and the trendline use the
		// sensor id with a suffix, as in t-tempAlsArm and t-temptrendline.
		return ((TimeSeriesCollection) plot().getDataset(0)).getSeries(key);
	}

	private double domainLength() {
		// The length is in milliseconds of the visible time range.
		return plot().getDomainAxis().getRange().getLength();
	}

	private static <T> List<T> find(Control control, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		}
		for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
			found.addAll(find(child, type));
		}
		return found;
	}

	/**
	 * Runs the call that opens a modal dialog while a timer hands the dialog titled title to the step; the
	 * dialog is closed afterwards whatever happened, and a failed or missed step fails the test.
	 */
	private static void withDialog(String title, Consumer<Shell> step, ThrowingRunnable opening) throws Exception {
		Display display = Display.getCurrent();
		// The failure starts as the missing-dialog error, which stays if the timer never finds the
		// dialog.
		Throwable[] failure = { new AssertionError("No dialog " + title) }; //$NON-NLS-1$
		display.timerExec(200, new Runnable() {
			// Counts polls: 100 polls of 200 ms give about 20 s.
			int tries;

			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					// Titles must match exactly, unlike DialogDriver's prefix match.
					if (shell.isVisible() && title.equals(shell.getText())) {
						try {
							// Cleared just before the step, so a step that throws replaces the
							// failure and a step that returns leaves none.
							failure[0] = null;
							step.accept(shell);
						} catch (Throwable t) {
							failure[0] = t;
						}
						// The step usually closes the dialog by pressing OK; otherwise it is
						// closed here so the opening call can return.
						if (!shell.isDisposed()) {
							shell.close();
						}
						return;
					}
				}
				// After the last poll the timer stops, and the opening call has to return by
				// itself.
				if (++tries < 100) {
					display.timerExec(200, this);
				}
			}
		});
		// This blocks in the dialog's event loop, which is where the timer fires.
		opening.run();
		// the closed dialog hands the focus back
		flush();
		// The failure is rethrown wrapped, whether it came from the step or from a dialog never
		// seen.
		if (failure[0] != null) {
			throw new AssertionError(failure[0]);
		}
	}

	private static Button button(Shell shell, String label) {
		// The label must match exactly, mnemonics included; orElseThrow fails when no button has
		// it.
		return find(shell, Button.class).stream().filter(b -> label.equals(b.getText())).findFirst().orElseThrow();
	}

	private static void press(Shell shell, String label) {
		Button button = button(shell, label);
		// Selection is set first so that radio and check buttons read as chosen in their
		// listeners.
		button.setSelection(true);
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** The rows of the table, each its cells joined by "|" */
	private static List<String> rows(Table table) {
		List<String> rows = new ArrayList<String>();
		for (TableItem item : table.getItems()) {
			// The leading bar frames every cell on both sides: cells A and B give |A|B|, so
			// contains can match whole cells.
			StringBuilder row = new StringBuilder("|"); //$NON-NLS-1$
			for (int c = 0; c < table.getColumnCount(); c++) {
				row.append(item.getText(c)).append('|');
			}
			rows.add(row.toString());
		}
		return rows;
	}

	/** The rows of the table of the dialog titled title that the call opens; the dialog is closed with OK. */
	private static List<String> dialogRows(String title, ThrowingRunnable opening) throws Exception {
		List<String> rows = new ArrayList<String>();
		withDialog(title, shell -> {
			// The first table in the dialog, read before OK closes it.
			rows.addAll(rows(find(shell, Table.class).get(0)));
			press(shell, IDialogConstants.OK_LABEL);
		}, opening);
		return rows;
	}

	@Test
	void graphOfTheReportedSensorsWithItsLegend() throws Exception {
		open("t-temp", "t-upsBATT_TEMP"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(view.isDataAvailable());
		assertEquals(view.getReport().getLabel(), view.getPartName());
		// one axis for the one units label; t-temp's alert stretch in a series of its own
		assertEquals(1, plot().getRangeAxisCount());
		// t-temp's lowest reading is 20.0, and its alert stretch peaks at 25.0.
		assertEquals(20.0, series("t-temp").getMinY(), 0); //$NON-NLS-1$
		assertEquals(25.0, series("t-tempAlsArm").getMaxY(), 0); //$NON-NLS-1$
		List<String> legend = rows(view.getTable());
		// The legend has one row per sensor; the alert series gets none.
		assertEquals(2, legend.size());
		// Pod, sensor and units, then 22.0, 20.0 and 25.0, the same three values the summary
		// dialog shows as latest, min and max.
		assertTrue(legend.stream().anyMatch(row -> row.contains("|Bench Sensor Pod|Bench Temperature|°C|22.0 °C|20.0 °C|25.0 °C|")), //$NON-NLS-1$
				legend.toString());
		assertTrue(legend.stream().anyMatch(row -> row.contains("|UPS Battery Temperature|")), legend.toString()); //$NON-NLS-1$
	}

	@Test
	void legendHidesASeriesAndSorts() throws Exception {
		open("t-temp", "t-upsBATT_TEMP"); //$NON-NLS-1$ //$NON-NLS-2$
		Table table = view.getTable();
		for (TableItem item : table.getItems()) {
			if (item.getText(2).equals("Bench Temperature")) { //$NON-NLS-1$
				// setChecked sends no event; the Selection event with detail CHECK stands for a
				// click on the box.
				item.setChecked(false);
				Event check = new Event();
				check.item = item;
				check.detail = SWT.CHECK;
				table.notifyListeners(SWT.Selection, check);
			}
		}
		TimeSeriesCollection dataset = (TimeSeriesCollection) plot().getDataset(0);
		// Unchecking hides both the sensor's series and its alert series.
		assertFalse(plot().getRenderer(0).isSeriesVisible(dataset.indexOf("t-temp"))); //$NON-NLS-1$
		assertFalse(plot().getRenderer(0).isSeriesVisible(dataset.indexOf("t-tempAlsArm"))); //$NON-NLS-1$

		// A header click sorts by that column: the first click puts Bench before UPS, and the
		// second reverses the order.
		table.getColumn(2).notifyListeners(SWT.Selection, new Event());
		assertEquals("Bench Temperature", table.getItem(0).getText(2)); //$NON-NLS-1$
		table.getColumn(2).notifyListeners(SWT.Selection, new Event());
		assertEquals("UPS Battery Temperature", table.getItem(0).getText(2)); //$NON-NLS-1$
	}

	@Test
	void zoomsFromToolbarContextMenuAndWheel() throws Exception {
		open("t-temp", "t-upsBATT_TEMP"); //$NON-NLS-1$ //$NON-NLS-2$
		double length = domainLength();
		toolbar(BaseReportView.BASE_COMMAND_ID_ZOOMIN);
		// Each zoom step divides the range by 1.1; the tolerance is a thousandth of the original
		// length.
		assertEquals(length / 1.1, domainLength(), length / 1000);

		// the context menu zooms around the point last right-clicked
		ChartComposite cc = chart();
		Rectangle2D area = cc.getChartRenderingInfo().getPlotInfo().getDataArea();
		assertFalse(area.isEmpty());
		Event right = new Event();
		// Button 3 is the right button; the point is a quarter of the way across the data area, at
		// mid height.
		right.button = 3;
		right.x = (int) (area.getX() + area.getWidth() / 4);
		right.y = (int) area.getCenterY();
		cc.getCanvas().notifyListeners(SWT.MouseDown, right);
		// This is the value under that x before zooming; it must be the same afterwards, since the
		// zoom keeps the clicked point in place.
		double before = plot().getDomainAxis().java2DToValue(right.x, area, plot().getDomainAxisEdge());
		Menu menu = cc.getCanvas().getMenu();
		// Show and Hide stand for opening and closing the menu around the selection of its item.
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems()) {
			if (LegacyActionTools.removeMnemonics(item.getText()).startsWith(Messages.reportChartContextZoomIn)) {
				item.notifyListeners(SWT.Selection, new Event());
			}
		}
		menu.notifyListeners(SWT.Hide, new Event());
		// After two steps the length is length / 1.1 / 1.1, about 0.826 of the original.
		assertEquals(length / 1.1 / 1.1, domainLength(), length / 1000);
		assertEquals(before, plot().getDomainAxis().java2DToValue(right.x, area, plot().getDomainAxisEdge()), length / 1000);

		// one wheel notch in is one step
		Event wheel = new Event();
		// A count of 1 is one notch; after this third step about 0.751 of the length is left.
		wheel.count = 1;
		cc.getCanvas().notifyListeners(SWT.MouseWheel, wheel);
		assertEquals(length / 1.1 / 1.1 / 1.1, domainLength(), length / 1000);

		// zooming out stops once the range reaches 1.5 times the report's
		for (int i = 0; i < 20; i++) {
			// Twenty steps are more than enough: from 0.751, eight steps of 1.1 reach about 1.61
			// times the length, the first result past 1.5.
			toolbar(BaseReportView.BASE_COMMAND_ID_ZOOMOUT);
		}
		// The last step overshoots by less than one factor of 1.1, hence the upper bound of 1.65
		// times; the message prints the ratio.
		assertTrue(domainLength() >= 1.5 * length && domainLength() < 1.5 * 1.1 * length, String.valueOf(domainLength() / length));
	}

	@Test
	void togglesPanAndTracer() throws Exception {
		open("t-temp", "t-upsBATT_TEMP"); //$NON-NLS-1$ //$NON-NLS-2$
		// Panning starts off, and the toggle turns domain and range panning on together.
		assertFalse(plot().isDomainPannable());
		toolbar(BaseReportView.BASE_COMMAND_ID_PAN);
		assertTrue(plot().isDomainPannable() && plot().isRangePannable());
		toolbar(BaseReportView.BASE_COMMAND_ID_PAN);
		assertFalse(plot().isDomainPannable());

		// The tracer starts on, and each DANCINGFLEA command flips it.
		assertTrue(view.getTracerToggled());
		toolbar(BaseReportView.BASE_COMMAND_ID_DANCINGFLEA);
		assertFalse(view.getTracerToggled());
		toolbar(BaseReportView.BASE_COMMAND_ID_DANCINGFLEA);
		assertTrue(view.getTracerToggled());
	}

	@Test
	void trendlineForecastsOverTheDataSpan() throws Exception {
		open("t-temp", "t-upsBATT_TEMP"); //$NON-NLS-1$ //$NON-NLS-2$
		toolbar(BaseReportView.BASE_COMMAND_ID_TRENDLINE);
		assertTrue(view.getTrendlineEnabled());
		TimeSeries trend = series("t-temptrendline"); //$NON-NLS-1$
		// data from 10:00 to 19:00, so the line runs on nine hours more
		assertEquals(T10 + 18 * HOUR, trend.getTimePeriod(trend.getItemCount() - 1).getFirstMillisecond());
		// The domain axis widens to show where the forecast ends.
		assertTrue(plot().getDomainAxis().getRange().contains(T10 + 18 * HOUR));
		toolbar(BaseReportView.BASE_COMMAND_ID_TRENDLINE);
		assertFalse(view.getTrendlineEnabled());
		// Turning the trendline off removes its series from the dataset, so indexOf gives -1.
		assertEquals(-1, ((TimeSeriesCollection) plot().getDataset(0)).indexOf("t-temptrendline")); //$NON-NLS-1$
	}

	@Test
	void trendlineWithForecastDays() throws Exception {
		open("t-temp", "t-upsBATT_TEMP"); //$NON-NLS-1$ //$NON-NLS-2$
		// The title is matched exactly as written; the command below passes date.id as DATE to
		// bring up the forecast-days dialog.
		withDialog("Days to Forcast Trendline", shell -> { //$NON-NLS-1$
			find(shell, Text.class).get(0).setText("3"); //$NON-NLS-1$
			press(shell, IDialogConstants.OK_LABEL);
		}, () -> execute(BASE + "trendlineforecast", "date.id", "DATE")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(view.getTrendlineEnabled());
		// The last reading is at T10 + 9 h; adding 3 × 24 h puts the end of the line at T10 + 81
		// h.
		TimeSeries trend = series("t-temptrendline"); //$NON-NLS-1$
		// three days past the last reading
		assertEquals(T10 + 9 * HOUR + 3 * 24 * HOUR, trend.getTimePeriod(trend.getItemCount() - 1).getFirstMillisecond());
	}

	@Test
	void trendlineOnMixedUnitsIsRefused() throws Exception {
		// t-volt's units differ from t-temp's, so a trendline would mix units and is refused with
		// a message.
		open("t-temp", "t-volt"); //$NON-NLS-1$ //$NON-NLS-2$
		withDialog(Messages.trendlineMixedSensorsTitle, shell -> press(shell, IDialogConstants.OK_LABEL),
				() -> toolbar(BaseReportView.BASE_COMMAND_ID_TRENDLINE));
		assertFalse(view.getTrendlineEnabled());
		assertEquals(-1, ((TimeSeriesCollection) plot().getDataset(0)).indexOf("t-temptrendline")); //$NON-NLS-1$
	}

	@Test
	void refreshesNowAndSetsAutoRefresh() throws Exception {
		open("t-temp", "t-upsBATT_TEMP"); //$NON-NLS-1$ //$NON-NLS-2$
		// lastRun is taken before the refresh; a later timestamp shows the report ran again.
		long lastRun = view.getTimestampLastRun();
		toolbar(BaseReportView.BASE_COMMAND_ID_REFRESH);
		assertTrue(view.getTimestampLastRun() > lastRun);
		assertEquals(2, view.getTable().getItemCount());

		// a tick that comes while a refresh's progress dialog runs the event loop does not rerun the
		// report inside that refresh (a rerun would take the label the report has meanwhile)
		String name = view.getPartName();
		// Queued with asyncExec, so it runs only once the refresh below spins the event loop, not
		// before.
		Display.getCurrent().asyncExec(() -> {
			view.getReport().setLabel("Tick"); //$NON-NLS-1$
			view.refreshing();
		});
		view.refreshing();
		// The part name still shows the old label, so the nested call did not rerun the report.
		assertEquals(name, view.getPartName());
		assertEquals(2, view.getTable().getItemCount());

		withDialog(Messages.configureRefresh, shell -> {
			press(shell, Messages.enableRefresh);
			// five minutes unless another interval is chosen
			assertTrue(button(shell, Messages.fiveMinutes).getSelection());
			// Selecting a radio button in code does not clear the others, so five minutes is
			// cleared by hand before thirty seconds is pressed.
			button(shell, Messages.fiveMinutes).setSelection(false);
			press(shell, Messages.thirtySeconds);
			press(shell, IDialogConstants.OK_LABEL);
		}, () -> toolbar(BaseReportView.BASE_COMMAND_ID_REFRESH, "delayedRefresh.id", "DELAYEDREFRESH")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(PlatformUI.getPreferenceStore().getBoolean(view.getRefreshEnabledId()));
		// Thirty seconds are stored in milliseconds.
		assertEquals(30000, PlatformUI.getPreferenceStore().getInt(view.getRefreshIntervalId()));

		// once closed, the view no longer stops refreshing when the window leaves the perspective
		String enabled = view.getRefreshEnabledId();
		page().hideView(view);
		view = null;
		// Turned on again, so that a listener left behind by the closed view would show itself by
		// turning it off.
		PlatformUI.getPreferenceStore().setValue(enabled, true);
		IPerspectiveDescriptor reports = page().getPerspective();
		IPerspectiveDescriptor other = PlatformUI.getWorkbench().getPerspectiveRegistry()
				.findPerspectiveWithId("com.obmenix.isxc.reports.ui.tests.otherperspective"); //$NON-NLS-1$
		try {
			page().setPerspective(other);
			page().setPerspective(reports);
			assertTrue(PlatformUI.getPreferenceStore().getBoolean(enabled));
		} finally {
			// The perspective is closed without saving or asking, and the preference is reset, so
			// later tests start with refresh off.
			page().closePerspective(other, false, false);
			PlatformUI.getPreferenceStore().setValue(enabled, false);
		}
	}

	@Test
	void aGraphViewWithoutSecondaryIdGetsTheToolbarOfAReportGraph() throws Exception {
		open("t-temp"); //$NON-NLS-1$
		int items = view.getViewSite().getActionBars().getToolBarManager().getItems().length;
		// Opened without a secondary id, this view must have as many toolbar items as a report
		// graph.
		IViewPart single = page().showView(OverView.ID);
		try {
			assertEquals(items, ((IViewSite) single.getSite()).getActionBars().getToolBarManager().getItems().length);
		} finally {
			page().hideView(single);
		}
	}

	@Test
	void trendlinesSkipASensorWithoutCoefficients() {
		// A bare shell sized for the chart, used instead of the workbench view.
		Shell shell = new Shell();
		try {
			shell.setSize(600, 400);
			JFreeChartHelper helper = new JFreeChartHelper(shell);
			helper.createGraph();
			helper.clear();
			Sensor temperature = PlatformUI.getWorkbench().getService(ISensorService.class).getSensor("t-temp"); //$NON-NLS-1$
			SensorValueCalculator calc = PlatformUI.getWorkbench().getService(IUnitsService.class).getSensorValueCalculator();
			// Three hourly readings of 20, 21 and 22.5, all at INFO severity.
			SensorHistory history = SensorHistory.create(temperature, new long[] { T10, T10 + HOUR, T10 + 2 * HOUR },
					new double[] { 20, 21, 22.5 }, new Severity[] { Severity.INFO, Severity.INFO, Severity.INFO },
					calc.getCalculationContext(temperature), calc.getUserSensorFormatRequest(temperature));
			// no coefficients are set for t-temp
			helper.populateData(List.of(temperature), List.of(history), new HashMap<String, SensorSummaryDataPoint>(), T10,
					T10 + 2 * HOUR, new NullProgressMonitor());
			// Both calls return true although t-temp has no coefficients, so the sensor is passed
			// over rather than making the toggle fail.
			assertTrue(helper.setTrendlinesVisible(true));
			assertTrue(helper.setTrendlinesVisible(false));
		} finally {
			shell.dispose();
		}
	}

	@Test
	void exportsTheGraphAsPng() throws Exception {
		open("t-temp", "t-upsBATT_TEMP"); //$NON-NLS-1$ //$NON-NLS-2$
		File dir = Files.createTempDirectory("graph").toFile(); //$NON-NLS-1$
		// The trailing carriage return presses Enter to accept the name.
		String typed = new File(dir, "export").getPath() + '\r'; //$NON-NLS-1$
		Display display = Display.getCurrent();
		// the file dialog is the platform's own: the name is typed into it once it has the focus (no shell of
		// this display is active then); should that miss, Escape closes it
		boolean[] done = { false };
		// Polls every 100 ms; once no shell of this display is active, the native dialog has the
		// focus, and the name is typed a single time.
		display.timerExec(100, new Runnable() {
			@Override
			public void run() {
				if (display.getActiveShell() == null) {
					typed.chars().forEach(c -> key(display, (char) c));
				} else if (!done[0]) {
					display.timerExec(100, this);
				}
			}
		});
		// After 15 s, and then every 5 s, Escape is sent until the export returns, so a dialog the
		// typing missed cannot hang the test.
		display.timerExec(15000, new Runnable() {
			@Override
			public void run() {
				if (!done[0]) {
					key(display, SWT.ESC);
					display.timerExec(5000, this);
				}
			}
		});
		try {
			toolbar(BaseReportView.BASE_COMMAND_ID_EXPORTGRAPH);
		} finally {
			// Set whether or not the command throws, so both timers stop.
			done[0] = true;
		}
		File png = new File(dir, "export.png"); //$NON-NLS-1$
		// The message lists the directory's files, so a file saved under another name shows up.
		assertTrue(png.isFile(), Arrays.toString(dir.list()));
		// The image is as wide as the legend table's preferred width.
		assertEquals(view.getTable().computeSize(-1, -1).x, new ImageData(png.getPath()).width);
	}

	private static void key(Display display, char character) {
		// Each key is posted as a press followed by a release.
		for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
			Event event = new Event();
			event.type = type;
			event.character = character;
			// Enter and Escape also need their key code; other characters go by the character
			// alone.
			event.keyCode = character == '\r' || character == SWT.ESC ? character : 0;
			// post puts the event into the platform's input queue, which is how it reaches the
			// native dialog.
			display.post(event);
		}
	}

	@Test
	void opensRawAndSummaryData() throws Exception {
		open("t-temp", "t-upsBATT_TEMP"); //$NON-NLS-1$ //$NON-NLS-2$
		// from the toolbar: every reading of the report
		List<String> raw = dialogRows(Messages.SensorDataDialog_ShellText, () -> toolbar(BaseReportView.BASE_COMMAND_ID_TABLEDATA));
		// Eleven readings of the two sensors fall inside the report window.
		assertEquals(11, raw.size(), raw.toString());
		assertTrue(raw.stream().anyMatch(row -> row.contains("|Bench Temperature|") && row.contains("|25.0 °C|")), raw.toString()); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(raw.stream().anyMatch(row -> row.contains("|UPS Battery Temperature|") && row.contains("|27.0 °C|")), raw.toString()); //$NON-NLS-1$ //$NON-NLS-2$

		// from the context menu's command: a row a sensor, with t-temp's latest, min, max and average
		List<String> summary = dialogRows(Messages.SummaryDataDialog_ShellText, () -> execute(BASE + "opensummarysensordata")); //$NON-NLS-1$
		assertEquals(2, summary.size(), summary.toString());
		assertTrue(summary.stream().anyMatch(row -> row.contains("|Bench Temperature|") && row.contains("|22.0 °C|20.0 °C|25.0 °C|22.8 °C|")), //$NON-NLS-1$ //$NON-NLS-2$
				summary.toString());
	}
}
