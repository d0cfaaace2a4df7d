/*
 * Runs against the workbench the application started. One test opens the alerts view's context
 * menu, runs Properties, and reads the chart shown in the dialog through DialogDriver. The other
 * tests build a test element as plugin.xml writes it, convert it with the expressions framework,
 * and evaluate it on a receiver. Times come from at() as fixed UTC instants, so the expected hours
 * read as UTC.
 */
package com.obmenix.isxc.reports.ui.tests.exports;

import static org.junit.jupiter.api.Assertions.*;

import com.netbotz.model.report.*;
import com.obmenix.isxc.alerts.ui.views.AlertsView;
import com.obmenix.isxc.device.ui.views.DeviceGroupView;
import com.obmenix.isxc.reports.ui.views.OverView;
import com.obmenix.varlib.model.alert.Alert;
import com.obmenix.varlib.model.devices.*;

import java.time.Instant;
import java.util.List;
import java.util.stream.IntStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.expressions.*;
import org.eclipse.jface.action.LegacyActionTools;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.*;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.eclipse.ui.*;
import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.XYDataset;
import org.jfree.experimental.chart.swt.ChartComposite;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/**
 * The alerts view's Properties opening an alert's sensor-history graph, and the property testers
 * other menus rest on, evaluated as plugin.xml declares them.
 */
class AlertsTest {
	/**
	 * Read when each instance is created; JUnit makes a new instance for every test.
	 */
	private final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

	private static long at(String hour) {
		// E.g. at("14:30") is half past two UTC on the fixed day, in epoch milliseconds.
		return Instant.parse("2025-06-10T" + hour + ":00Z").toEpochMilli();
	}

	/** Evaluates &lt;test property="com.obmenix.isxc.reports.ui.propertyTester.PROPERTY"/&gt; on the receiver. */
	private static boolean test(String property, Object receiver) throws Exception {
		// A standalone DOM element shaped like the test tag in plugin.xml.
		Element test = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("test");
		test.setAttribute("property", "com.obmenix.isxc.reports.ui.propertyTester." + property);
		// The receiver is the context's default variable; the text before the property's last dot
		// names the tester's namespace, and the rest names the property.
		return ExpressionConverter.getDefault().perform(test).evaluate(new EvaluationContext(null, receiver)) == EvaluationResult.TRUE;
	}

	@Test
	void propertiesOfAnAlertGraphItsSensorBeforeAndDuringTheAlert() throws Exception {
		IViewPart view = page.showView(AlertsView.ID);
		Table table = ((TableViewer) view.getSite().getSelectionProvider()).getTable();
		TableItem alert = table.getItem(0);
		assertEquals(List.of("Error", "Bench Sensor Pod", "Bench Temperature", "Bench temperature above 24 °C"),
				List.of(alert.getText(0), alert.getText(1), alert.getText(2), alert.getText(3)));
		view.getSite().getSelectionProvider().setSelection(new StructuredSelection(alert.getData()));
		// Show lets the menu's manager fill the menu before its items are searched.
		table.getMenu().notifyListeners(SWT.Show, new Event());
		MenuItem properties = List.of(table.getMenu().getItems()).stream()
				.filter(item -> LegacyActionTools.removeMnemonics(item.getText()).equals("Properties")).findFirst().get();
		JFreeChart[] chart = new JFreeChart[1];
		// Runs inside the Properties dialog's loop: it takes the chart out, then cancels the
		// dialog.
		new DialogDriver().on("Properties", s -> {
			chart[0] = ((ChartComposite) DialogDriver.descendants(s).stream().filter(c -> c instanceof ChartComposite).findFirst().get()).getChart();
			DialogDriver.press(s, IDialogConstants.CANCEL_LABEL);
		}).run(() -> {
			properties.notifyListeners(SWT.Selection, new Event());
			return null;
		});
		// Hide pairs with the earlier Show.
		table.getMenu().notifyListeners(SWT.Hide, new Event());

		XYDataset data = chart[0].getXYPlot().getDataset();
		// before the alert (the unplugged 13:00 left out) joined to the alert's first reading; then the alert up to
		// the first reading at or after its resolve
		assertEquals(List.of(List.of("10:00", "11:00", "12:00", "14:00", "15:00"), List.of("15:00", "16:00", "17:00")),
				List.of(series(data, 0, false), series(data, 1, false)));
		assertEquals(List.of(List.of(20.0, 21.0, 22.5, 23.0, 24.5), List.of(24.5, 25.0, 24.0)),
				List.of(series(data, 0, true), series(data, 1, true)));
		// Series 1, the alert's span, is painted red.
		assertEquals(java.awt.Color.RED, chart[0].getXYPlot().getRenderer().getSeriesPaint(1));
		// the time axis shows both series (they share one key)
		assertTrue(chart[0].getXYPlot().getDomainAxis().getRange().contains(at("10:00")));
	}

	/** The series' values, or its times as UTC hours. */
	private static List<Object> series(XYDataset data, int series, boolean values) {
		return IntStream.range(0, data.getItemCount(series)).mapToObj(i -> values ? (Object) data.getYValue(series, i)
				: Instant.ofEpochMilli((long) data.getXValue(series, i)).toString().substring(11, 16)).toList();
	}

	@Test
	void hasSensorHistoryOnlyForAlertsWithReadingsAround() throws Exception {
		assertTrue(test("hasSensorHistory", new Alert("t-pod1", "t-temp", "Bench Temperature", "hot", Severity.ERROR, at("14:30"), at("16:30"))));
		// 365 days in milliseconds: the same alert moved a year back must report no history.
		long yearBefore = 365L * 24 * 60 * 60 * 1000;
		assertFalse(test("hasSensorHistory", new Alert("t-pod1", "t-temp", "Bench Temperature", "hot", Severity.ERROR,
				at("14:30") - yearBefore, at("16:30") - yearBefore)));
	}

	@Test
	void isANonEmptyGroupSelectedReadsTheDeviceGroupView() throws Exception {
		IViewPart view = page.showView(DeviceGroupView.ID);
		TreeItem root = ((TreeViewer) view.getSite().getSelectionProvider()).getTree().getItem(0);
		Object device = List.of(root.getItems()).stream().map(TreeItem::getData).filter(d -> !(d instanceof DeviceGroup)).findFirst().get();
		view.getSite().getSelectionProvider().setSelection(new StructuredSelection(root.getData()));
		// The receiver is the test itself; only the view's selection differs between the two
		// checks.
		assertTrue(test("isANonEmptyGroupSelected", this));
		view.getSite().getSelectionProvider().setSelection(new StructuredSelection(device));
		assertFalse(test("isANonEmptyGroupSelected", this));
	}

	@Test
	void isSensorHistoryAvailableWhileAGraphWithDataIsActive() throws Exception {
		ReportEntry report = new ReportEntry();
		report.setLabel("Tester graph");
		report.setDeviceIds(List.of("t-pod1"));
		report.setSensorIds(List.of("t-temp"));
		report.setReportDate(new ReportDate(at("09:00"), at("20:00")));
		// The secondary id gives this graph its own view instance, apart from any other graph.
		OverView graph = (OverView) page.showView("com.obmenix.isxc.reports.ui.views.overview", "testerreport", IWorkbenchPage.VIEW_ACTIVATE);
		try {
			graph.runReport(report);
			assertTrue(test("isSensorHistoryAvailable", graph));
			page.activate(page.showView(AlertsView.ID));
			// Once the alerts view is active the graph is no longer the active part, so the same
			// receiver tests false.
			assertFalse(test("isSensorHistoryAvailable", graph));
		} finally {
			// Hidden even when an assertion fails, so the graph does not carry over into later
			// tests.
			page.hideView(graph);
		}
	}
}
