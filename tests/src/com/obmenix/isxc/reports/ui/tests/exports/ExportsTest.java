/*
 * Exercises export configurations through the workbench commands, with DialogDriver scripting the
 * manage dialog, the add and edit wizards and their message dialogs while executeCommand blocks.
 * Each test instance takes a snapshot of the configurations when it is built, and after each test
 * every configuration outside that snapshot is deleted. Results are read back through the reports
 * service and, by label or id, from the server that CentralServer.connect reaches on localhost.
 * Helpers find the wizard's current page, its error list, and the manage dialog's table rows and
 * buttons.
 */
package com.obmenix.isxc.reports.ui.tests.exports;

import static com.obmenix.isxc.reports.ui.tests.exports.DialogDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import com.netbotz.model.export.*;
import com.netbotz.model.remoteresource.*;
import com.netbotz.model.report.ReportEntry;
import com.obmenix.isxc.reports.model.IDeviceReportsService;
import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.server.standin.CentralServer;
import com.obmenix.isxc.widgetutils.ErrorMessagingWizardPage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Export configurations managed, created through each wizard page, edited, tested and removed as the
 * menu runs them, and the mistakes the pages reject.
 */
class ExportsTest {
	private static final String MANAGE = "com.obmenix.isxc.reports.ui.commands.manageexports";
	private static final String ADD = "com.obmenix.isxc.reports.ui.command.addexport";
	private static final String MANAGER = Messages.exportConfigurationDialogTitle;
	private static final String WIZARD = Messages.addExportWizardLabel;
	private static final String OK = IDialogConstants.OK_LABEL;
	private static final String FINISH = IDialogConstants.FINISH_LABEL;

	private final IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
	private final IDeviceReportsService service = PlatformUI.getWorkbench().getService(IDeviceReportsService.class);
	/**
	 * JUnit builds the instance for each test, so this is taken before any of the test's dialogs
	 * run; it is copied so later additions do not show up in it.
	 */
	private final List<ExportConfig> before = new ArrayList<ExportConfig>(service.getExportConfigurations());

	@AfterEach
	void removeNewExports() {
		closeDialogs();
		// Every configuration not present at the start is deleted by id in one call; when the test
		// created none, an empty array is passed.
		service.deleteExportConfiguration(service.getExportConfigurations().stream().filter(e -> !before.contains(e))
				.map(ExportConfig::getId).toArray(String[]::new));
	}

	private static Composite page(Shell wizard) {
		// The wizard shell's data is its WizardDialog, and the top control of the current page is
		// taken to be a Composite.
		return (Composite) ((WizardDialog) wizard.getData()).getCurrentPage().getControl();
	}

	private static boolean shows(Shell wizard, String error) {
		// This is true only when some error on the current page equals the text exactly; a page
		// that is not an ErrorMessagingWizardPage makes the cast throw.
		return ((ErrorMessagingWizardPage) ((WizardDialog) wizard.getData()).getCurrentPage()).getErrorList().getErrors()
				.containsValue(error);
	}

	/** Picks the export type on the wizard's first page and goes on to its page. */
	private static void choose(Shell wizard, String type) {
		Button chosen = button(page(wizard), type);
		// Calling setSelection on a radio button does not clear its siblings, so every button on
		// the page is set, which leaves only the chosen one selected.
		descendants(page(wizard)).stream().filter(c -> c instanceof Button).forEach(c -> ((Button) c).setSelection(c == chosen));
		// The Selection event lets the page's listener record the choice before Next is pressed.
		chosen.notifyListeners(SWT.Selection, new Event());
		press(wizard, IDialogConstants.NEXT_LABEL);
	}

	private static RemoteResourceConfig stored(String label) {
		// Reads the server's copy over a new connection and returns null when no export has the
		// label, which tests use to prove absence.
		return CentralServer.connect("localhost").getExports().stream().filter(e -> label.equals(e.getLabel()))
				.map(ExportConfig::getRemoteResource).findFirst().orElse(null);
	}

	private static TableItem row(Shell manager, String label) {
		return descendants(manager).stream().filter(c -> c instanceof Table).flatMap(c -> List.of(((Table) c).getItems()).stream())
				.filter(item -> item.getText(0).equals(label)).findFirst().orElse(null);
	}

	/** Selects the export's row in the manage dialog, as a click does. */
	private static void select(Shell manager, String label) {
		TableItem item = row(manager, label);
		Event event = new Event();
		event.item = item;
		// The table is selected before the event so that a listener reading the selection sees
		// this row; a missing row makes this throw.
		item.getParent().setSelection(item);
		item.getParent().notifyListeners(SWT.Selection, event);
	}

	/** Selects the export's row in the manage dialog and presses the button. */
	private static void selectAndPress(Shell manager, String label, String buttonLabel) {
		select(manager, label);
		press(manager, buttonLabel);
	}

	/**
	 * Stores an FTP export through the service directly, bypassing the wizard; its password is the
	 * one the edit test expects to survive.
	 */
	private ExportConfig storeFtp(String label) {
		FtpExportConfig export = new FtpExportConfig();
		export.setRemoteResource(new FtpRemoteResourceConfig());
		export.getRemoteResource().setLabel(label);
		export.getRemoteResource().setServer("old.example.net");
		export.getRemoteResource().setUserName("reports");
		export.getRemoteResource().setPassword("secret");
		export.setTarget("/in");
		service.createExportConfiguration(export);
		return export;
	}

	private void create(String type, Consumer<Composite> filling) throws Exception {
		Object result = new DialogDriver().on(WIZARD, s -> choose(s, type)).on(WIZARD, s -> {
			filling.accept(page(s));
			press(s, FINISH);
		}).run(() -> handlers.executeCommand(ADD, null));
		// The add command's result must equal the service's full list once the new export is
		// stored.
		assertEquals(service.getExportConfigurations(), result);
	}

	@Test
	void manageExportsAddsAnEmailExportWithValidAddressesOnly() throws Exception {
		// The wizard's first page is passed with its default type, which the cast below shows to
		// be email. The two add-address dialogs are told apart only by queue order: the first gets
		// an address without an at sign, which brings up the invalid-address message, and the
		// second gets a valid one.
		new DialogDriver().on(MANAGER, s -> press(s, Messages.addExportButtonLabel))
				.on(WIZARD, s -> press(s, IDialogConstants.NEXT_LABEL))
				.on(WIZARD, s -> {
					type(page(s), Messages.exportNameLabel, "MailOps", Messages.exportSubjectLabel, "Daily temperatures");
					press(page(s), Messages.exportAddButton);
				})
				.on(Messages.addEmailDialogTitle, s -> { type(s, null, "ops at example.com"); press(s, OK); })
				.on(Messages.invalidEmailDialogTitle, s -> press(s, OK))
				.on(Messages.addEmailDialogTitle, s -> { type(s, null, "ops@example.com"); press(s, OK); })
				.on(WIZARD, s -> press(s, FINISH))
				.on(MANAGER, s -> { assertNotNull(row(s, "MailOps")); press(s, OK); })
				.run(() -> handlers.executeCommand(MANAGE, null));
		EmailRemoteResourceConfig mail = (EmailRemoteResourceConfig) stored("MailOps");
		// The printed list shows exactly one address, so the rejected one was not kept.
		assertEquals(List.of("Daily temperatures", "[ops@example.com]"), List.of(mail.getSubject(), Arrays.toString(mail.getAddresses().toArray())));
	}

	@Test
	void createsFtpHttpWindowsShareAndNfsExportsThroughTheirPages() throws Exception {
		create(Messages.ftpExport, page -> type(page, Messages.exportNameLabel, "FtpBackup", Messages.exportHostLabel,
				"ftp.example.net", Messages.portLabel, "2121", Messages.usernameLabel, "reports", Messages.passwordLabel, "pw",
				Messages.verifyPasswordLabel, "pw", Messages.exportTargetDirectoryLabel, "/incoming"));
		RemoteResourceConfig ftp = stored("FtpBackup");
		// The port typed as text comes back as the integer 2121.
		assertEquals(List.of("ftp.example.net", 2121, "reports", "pw"),
				List.of(ftp.getServer(), ftp.getPort(), ftp.getUserName(), ftp.getPassword()));

		create(Messages.httpExport, page -> {
			type(page, Messages.exportNameLabel, "WebDrop", Messages.exportTargetUrlLabel, "upload.example.net/reports");
			button(page, Messages.exportRequiresAuthenticationLabel).setSelection(true);
			// setSelection alone sends no event; the Selection event lets the page enable the
			// authentication fields before they are typed into.
			button(page, Messages.exportRequiresAuthenticationLabel).notifyListeners(SWT.Selection, new Event());
			type(page, Messages.usernameLabel, "web", Messages.passwordLabel, "pw", Messages.verifyPasswordLabel, "pw");
		});
		HttpRemoteResourceConfig http = (HttpRemoteResourceConfig) stored("WebDrop");
		// The server was typed without a scheme and comes back with the http scheme in front; the
		// SSL type was never set, so VERIFYHOST is the value the wizard stores by default.
		assertEquals(List.of("http://upload.example.net/reports", true, "web", HttpRemoteResourceConfig.SslType.VERIFYHOST),
				List.of(http.getServer(), http.isAuthenticated(), http.getUserName(), http.getSslType()));

		create(Messages.windowsExport, page -> type(page, Messages.exportNameLabel, "Share1", Messages.exportHostLabel,
				"files.example.net", Messages.usernameLabel, "svc", Messages.passwordLabel, "pw", Messages.verifyPasswordLabel,
				"pw", Messages.exportDomainLabel, "CORP", Messages.exportShareLabel, "reports"));
		SmbRemoteResourceConfig smb = (SmbRemoteResourceConfig) stored("Share1");
		// The security mode was not set on the page, so NTLMV2 is the value stored by default.
		assertEquals(List.of("files.example.net", "CORP", "reports", SmbSecurityMode.NTLMV2),
				List.of(smb.getServer(), smb.getDomain(), smb.getShare(), smb.getSecurity()));

		create(Messages.nfsExport, page -> type(page, Messages.exportNameLabel, "NfsStore", Messages.exportHostLabel,
				"nas.example.net", Messages.exportShareLabel, "/export/reports", Messages.exportSubdirectoryLabel, "daily"));
		NfsRemoteResourceConfig nfs = (NfsRemoteResourceConfig) stored("NfsStore");
		assertEquals(List.of("nas.example.net", "/export/reports", "daily"), List.of(nfs.getServer(), nfs.getShare(), nfs.getDirectory()));
	}

	@Test
	void editKeepsThePasswordBehindThePlaceholderAndRemoveListsTheReportsUsingTheExport() throws Exception {
		ExportConfig export = storeFtp("EditMe");
		ReportEntry report = new ReportEntry();
		report.setLabel("Nightly rack temperatures");
		// Linking a report to the export makes the remove confirmation list it.
		report.setExport(export.getId());
		service.createReport(report);
		try {
			new DialogDriver().on(MANAGER, s -> selectAndPress(s, "EditMe", Messages.editExportButtonLabel))
					.on(Messages.editExportWizardLabel, s -> { type(page(s), Messages.exportHostLabel, "new.example.net"); press(s, FINISH); })
					.on(MANAGER, s -> {
						// The export is read inside the manager step, after the edit wizard has
						// finished and before the removal.
						RemoteResourceConfig edited = CentralServer.connect("localhost").getExport(export.getId()).getRemoteResource();
						// Only the host was changed; the password left behind the placeholder is
						// still the one storeFtp set.
						assertEquals(List.of("new.example.net", "secret"), List.of(edited.getServer(), edited.getPassword()));
						selectAndPress(s, "EditMe", Messages.removeExportButtonLabel);
					}).on(Messages.confirmationDialogTitle, s -> {
						// The report's label stands on its own line, after a blank line, in the
						// confirmation text.
						assertTrue(descendants(s).stream().anyMatch(
								c -> c instanceof Label && ((Label) c).getText().contains("\n\nNightly rack temperatures\n")));
						press(s, IDialogConstants.YES_LABEL);
					}).on(MANAGER, s -> { assertNull(row(s, "EditMe")); press(s, OK); })
					.run(() -> handlers.executeCommand(MANAGE, null));
		} finally {
			// The report is deleted even when a step fails, so it does not outlive the test.
			service.deleteReport(report);
		}
		assertNull(CentralServer.connect("localhost").getExport(export.getId()));
	}

	@Test
	void editAndRemoveTurnOffWhenTheSelectedExportIsRemovedElsewhere() throws Exception {
		ExportConfig export = storeFtp("Elsewhere");
		// The export is deleted through the service while the manage dialog shows it selected.
		new DialogDriver().on(MANAGER, s -> {
			select(s, "Elsewhere");
			assertTrue(button(s, Messages.editExportButtonLabel).isEnabled());
			// the listener reloads the table, which leaves nothing selected
			service.deleteExportConfiguration(new String[] { export.getId() });
			assertNull(row(s, "Elsewhere"));
			assertFalse(button(s, Messages.editExportButtonLabel).isEnabled());
			assertFalse(button(s, Messages.removeExportButtonLabel).isEnabled());
			press(s, OK);
		}).run(() -> handlers.executeCommand(MANAGE, null));
	}

	@Test
	void testSucceedsAgainstAListeningServerAndFailsOnceItCloses() throws Exception {
		// Port 0 lets the system pick a free port; a backlog of 1 and the loopback address keep
		// the socket to this machine.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// try-with-resources on the existing variable closes the socket even after the step's own
		// close, and a second close is tolerated.
		try (server) {
			// Cancelling the add wizard makes the command return null.
			assertNull(new DialogDriver().on(WIZARD, s -> choose(s, Messages.ftpExport)).on(WIZARD, s -> {
				type(page(s), Messages.exportNameLabel, "Loopback", Messages.exportHostLabel, server.getInetAddress().getHostAddress(),
						Messages.portLabel, String.valueOf(server.getLocalPort()), Messages.usernameLabel, "u", Messages.passwordLabel,
						"p", Messages.verifyPasswordLabel, "p", Messages.exportTargetDirectoryLabel, "/");
				// The first test runs while the socket is listening and is expected to bring up
				// the success dialog.
				press(page(s), Messages.testExportButtonLabel);
			}).on(Messages.exportSucessTitle, s -> press(s, OK)).on(WIZARD, s -> {
				try {
					// The socket is closed inside this step, after the success dialog is
					// dismissed, so the second test finds no listener and the failure dialog
					// follows.
					server.close();
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
				press(page(s), Messages.testExportButtonLabel);
			}).on(Messages.exportFailedTitle, s -> press(s, OK)).on(WIZARD, s -> press(s, IDialogConstants.CANCEL_LABEL))
					.run(() -> handlers.executeCommand(ADD, null)));
		}
		// Cancel stores nothing, so the label is absent on the server.
		assertNull(stored("Loopback"));
	}

	@Test
	void pagesRejectBlankDuplicateBadPortMismatchedPasswordsAndSpacedShares() throws Exception {
		storeFtp("Taken");
		new DialogDriver().on(WIZARD, s -> choose(s, Messages.ftpExport)).on(WIZARD, s -> {
			// Both pairs go to the name field; typing x and then blanking it makes a change to
			// empty, so the blank error shows whatever the field held before.
			type(page(s), Messages.exportNameLabel, "x", Messages.exportNameLabel, "");
			assertTrue(shows(s, NLS.bind(Messages.exportBlankTextError, Messages.exportNameLabel)));
			type(page(s), Messages.exportNameLabel, "Taken");
			assertTrue(shows(s, Messages.duplicateExportNameError));
			type(page(s), Messages.portLabel, "80");
			assertTrue(shows(s, Messages.exportPortError));
			type(page(s), Messages.passwordLabel, "one", Messages.verifyPasswordLabel, "two");
			assertTrue(shows(s, Messages.exportPasswordsDontMatchError));
			assertFalse(button(s, FINISH).isEnabled());
			// All checks run in this one step, because Back and Next switch pages inside the same
			// dialog and no new title has to be awaited.
			press(s, IDialogConstants.BACK_LABEL);
			choose(s, Messages.windowsExport);
			type(page(s), Messages.exportShareLabel, "my share");
			assertTrue(shows(s, Messages.noSpaceInShareError));
			press(s, IDialogConstants.BACK_LABEL);
			choose(s, Messages.nfsExport);
			type(page(s), Messages.exportShareLabel, "/export", Messages.exportSubdirectoryLabel, "daily/..");
			assertTrue(shows(s, Messages.pathTraversalError));
			// A plain name clears the error, and a bare .. brings it back, just as daily/.. did.
			type(page(s), Messages.exportSubdirectoryLabel, "daily");
			assertFalse(shows(s, Messages.pathTraversalError));
			type(page(s), Messages.exportSubdirectoryLabel, "..");
			assertTrue(shows(s, Messages.pathTraversalError));
			// Cancel closes the wizard, which lets the add command return.
			press(s, IDialogConstants.CANCEL_LABEL);
		}).run(() -> handlers.executeCommand(ADD, null));
	}
}
