/*
 * Drives the workbench's device reports service through the whole life of a report and of an
 * export configuration, checking what the service returns and which events it sends. Before each
 * test, one listener object is registered for both report and export events, and it is removed
 * after the test. The listener records every event as a string in a shared list, so a test can
 * assert the exact order of add, update and remove notices. Reads are expected to return separate
 * objects, so an edit to the caller's object is not seen until it is stored again.
 */
package com.obmenix.isxc.reports.ui.tests.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.netbotz.model.export.ExportConfig;
import com.netbotz.model.export.FtpExportConfig;
import com.netbotz.model.remoteresource.FtpRemoteResourceConfig;
import com.netbotz.model.report.ReportEntry;
import com.obmenix.isxc.reports.model.IDeviceReportListener;
import com.obmenix.isxc.reports.model.IDeviceReportsService;
import com.obmenix.isxc.reports.model.IExportConfigurationListener;
import com.obmenix.isxc.reports.ui.views.helpers.ChartHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Reports and export configurations are stored on the server stand-in, read back from it, and every
 * change is told to the listeners.
 */
class DeviceReportsServiceTest {
	/**
	 * Looked up from the running workbench when the test instance is created, so these tests need
	 * a started workbench that registers the service.
	 */
	private final IDeviceReportsService service = PlatformUI.getWorkbench().getService(IDeviceReportsService.class);
	/**
	 * JUnit creates a new instance for each test method, so this list starts empty every time;
	 * each entry is the event kind followed by the id, such as "report added " plus the id the
	 * server gave.
	 */
	private final List<String> events = new ArrayList<String>();
	private final Listener listener = new Listener();

	/**
	 * Implements both listener interfaces, so a single object covers every event; waitForNewReport
	 * records nothing and never shows up in events.
	 */
	private class Listener implements IDeviceReportListener, IExportConfigurationListener {
		public void deviceReportAdded(ReportEntry report) { events.add("report added " + report.getId()); } //$NON-NLS-1$
		public void deviceReportRemoved(ReportEntry report) { events.add("report removed " + report.getId()); } //$NON-NLS-1$
		public void deviceReportUpdated(ReportEntry report) { events.add("report updated " + report.getId()); } //$NON-NLS-1$
		public void waitForNewReport() { }
		public void exportAdded(ExportConfig export) { events.add("export added " + export.getId()); } //$NON-NLS-1$
		public void exportRemoved(ExportConfig export) { events.add("export removed " + export.getId()); } //$NON-NLS-1$
		public void exportUpdated(ExportConfig export) { events.add("export updated " + export.getId()); } //$NON-NLS-1$
	}

	/**
	 * Registering before each test keeps events limited to what that test caused.
	 */
	@BeforeEach
	void listen() {
		service.addDeviceReportListener(listener);
		service.addExportConfigListener(listener);
	}

	/**
	 * Removing the same instance stops a finished test's listener from writing into a later test's
	 * list.
	 */
	@AfterEach
	void stopListening() {
		service.removeDeviceReportListener(listener);
		service.removeExportConfigListener(listener);
	}

	@Test
	void aReportIsStoredReadBackUpdatedAndDeleted() {
		// The helper's entry carries a client-side id, which isNewReport treats as not yet stored.
		ReportEntry report = ChartHelper.newReportEntry();
		report.setLabel("Services test report"); //$NON-NLS-1$
		report.setSensorIds(List.of("t-temp", "t-hum")); //$NON-NLS-1$ //$NON-NLS-2$
		String clientId = report.getId();
		assertTrue(service.isNewReport(report));

		// Creating the report replaces the id on this same object with the server's id, which is
		// why id is read again afterwards and must differ from clientId.
		service.createReport(report);
		String id = report.getId();
		assertNotEquals(clientId, id);
		assertFalse(id.startsWith("nbReportEntry_")); //$NON-NLS-1$
		assertFalse(service.isNewReport(report));
		assertEquals(List.of("report added " + id), events); //$NON-NLS-1$
		// The server read returns a distinct object that is equal to the local one, so this check
		// relies on ReportEntry's equals and not on identity.
		ReportEntry stored = service.getReportFromServer(id);
		assertNotSame(report, stored);
		assertEquals(report, stored);
		assertTrue(service.getDeviceReports().contains(report));

		// Renaming only the local object must leave the server's copy unchanged until updateReport
		// is called.
		report.setLabel("Services test report, renamed"); //$NON-NLS-1$
		assertEquals("Services test report", service.getReportFromServer(id).getLabel()); //$NON-NLS-1$
		service.updateReport(report);
		// Index 1 because the add event sits at 0; each later step appends one more event.
		assertEquals("report updated " + id, events.get(1)); //$NON-NLS-1$
		assertEquals("Services test report, renamed", service.getReport(id).getLabel()); //$NON-NLS-1$

		// Once deleted, the same object counts as new again, because its id is no longer known to
		// the service.
		service.deleteReport(report);
		assertEquals("report removed " + id, events.get(2)); //$NON-NLS-1$
		assertNull(service.getReportFromServer(id));
		assertNull(service.getReport(id));
		assertTrue(service.isNewReport(report));
	}

	@Test
	void anExportIsStoredUsedEditedAndDeleted() {
		// The export points at a remote resource, and the label read from the export later is that
		// resource's label.
		FtpExportConfig ftp = new FtpExportConfig();
		FtpRemoteResourceConfig resource = new FtpRemoteResourceConfig();
		resource.setLabel("Services test FTP"); //$NON-NLS-1$
		resource.setServer("localhost"); //$NON-NLS-1$
		ftp.setRemoteResource(resource);
		ftp.setTarget("/reports"); //$NON-NLS-1$
		// The id is assigned during creation, which is why it is checked for null right after.
		service.createExportConfiguration(ftp);
		String id = ftp.getId();
		assertNotNull(id);
		assertEquals(List.of("export added " + id), events); //$NON-NLS-1$
		assertTrue(service.getExportConfigurations().contains(ftp));

		ReportEntry report = new ReportEntry();
		report.setLabel("Services test exported report"); //$NON-NLS-1$
		// The report refers to the export only by its id, and both getReportsUsingExport and
		// getExportConfiguration follow that link.
		report.setExport(id);
		service.createReport(report);
		// The finally block deletes the report even when an assertion fails, so no stored report
		// outlives the test.
		try {
			assertEquals(List.of(report.getId()), service.getReportsUsingExport(id).stream().map(ReportEntry::getId).toList());
			assertEquals("Services test FTP", service.getExportConfiguration(report).getLabel()); //$NON-NLS-1$

			// an edit keeps the id; the server keeps its own copy of what was stored
			resource.setLabel("Services test FTP, edited"); //$NON-NLS-1$
			// Creating again with an id the service already knows produces an update event, not a
			// second add.
			service.createExportConfiguration(ftp);
			assertEquals("export updated " + id, events.get(2)); //$NON-NLS-1$
			// Changed after storing, this label must not reach the stored copy, which shows the
			// service kept its own copy.
			resource.setLabel("not stored"); //$NON-NLS-1$
			ExportConfig stored = service.getExportConfigurations().stream().filter(e -> e.getId().equals(id)).findFirst().get();
			assertNotSame(ftp, stored);
			assertEquals("Services test FTP, edited", stored.getLabel()); //$NON-NLS-1$
			assertEquals("/reports", ((FtpExportConfig) stored).getTarget()); //$NON-NLS-1$

			// Deletion takes an array of ids; afterwards the report still names the id, but
			// looking up its export gives null.
			service.deleteExportConfiguration(new String[] { id });
			assertEquals("export removed " + id, events.get(3)); //$NON-NLS-1$
			assertFalse(service.getExportConfigurations().contains(ftp));
			assertNull(service.getExportConfiguration(report));
		} finally {
			service.deleteReport(report);
		}
	}
}
