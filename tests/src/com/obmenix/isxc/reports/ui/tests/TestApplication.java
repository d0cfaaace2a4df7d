/*
 * Runs as an Equinox application that starts the workbench through a subclass of the client's
 * advisor and queues the test run on the UI thread from postStartup. The test run collects the
 * bundle's *Test classes, loads them through the bundle, and executes them with a launcher that
 * knows only the Jupiter engine. A listener adds each result to the passed, failed and skipped
 * counters. A second queued runnable closes every perspective unsaved and then closes the
 * workbench, which lets createAndRunWorkbench return. After the display is disposed, start reads
 * the counters to print the summary and choose the exit code.
 */
package com.obmenix.isxc.reports.ui.tests;

import com.obmenix.isxc.client.Application;
import com.obmenix.isxc.client.ClientWorkbenchAdvisor;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.engine.JupiterTestEngine;
import org.junit.platform.engine.DiscoverySelector;
import org.junit.platform.engine.TestExecutionResult;
import org.junit.platform.engine.discovery.DiscoverySelectors;
import org.junit.platform.launcher.Launcher;
import org.junit.platform.launcher.TestExecutionListener;
import org.junit.platform.launcher.TestIdentifier;
import org.junit.platform.launcher.core.LauncherConfig;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Starts the workbench as the client does (with its own advisor) and, once it is up, runs the JUnit 5
 * tests of this bundle (every *Test class, or those whose name matches the setting isxc.tests) on the
 * UI thread; then closes the workbench. Prints a line a test and last "N passed, N failed".
 * Returns 0 only when tests ran and none failed.
 */
public class TestApplication implements IApplication {
	/**
	 * Written only on the UI thread, by runTests and its listener, and read by start after the
	 * workbench loop ends; failed also counts classes that could not be loaded.
	 */
	private int passed, failed, skipped;

	@Override
	public Object start(IApplicationContext context) {
		Display display = PlatformUI.createDisplay();
		try {
			PlatformUI.createAndRunWorkbench(display, new ClientWorkbenchAdvisor() {
				@Override
				public void postStartup() {
					super.postStartup();
					// Queued rather than run here, so the tests start after postStartup returns,
					// while the workbench loop is running and can handle their events.
					display.asyncExec(() -> {
						runTests();
						// closed later, after what the startup queued meanwhile; parts a test left dirty
						// are closed unsaved first, so that no save prompt holds up the close
						display.asyncExec(() -> {
							for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
								for (IWorkbenchPage page : window.getPages()) {
									page.closeAllPerspectives(false, false);
								}
							}
							PlatformUI.getWorkbench().close();
						});
					});
				}
			});
		} finally {
			// Runs even when the workbench fails to start; the summary below then prints whatever
			// counts were reached.
			display.dispose();
		}
		System.out.println(passed + " passed, " + failed + " failed" + (skipped > 0 ? ", " + skipped + " skipped" : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		// Zero passes counts as failure, so a pattern that matches no class, e.g.
		// isxc.tests=Nothing, exits with 1.
		return failed == 0 && passed > 0 ? EXIT_OK : Integer.valueOf(1);
	}

	@Override
	public void stop() {
		// Hands stop to a new instance of the client's Application.
		new Application().stop();
	}

	private void runTests() {
		Bundle bundle = FrameworkUtil.getBundle(getClass());
		// The setting is a regular expression for the class name after its package; the default .*
		// accepts every class found.
		String pattern = System.getProperty("isxc.tests", ".*"); //$NON-NLS-1$ //$NON-NLS-2$
		List<DiscoverySelector> selectors = new ArrayList<>();
		Enumeration<URL> entries = bundle.findEntries("/", "*Test.class", true); //$NON-NLS-1$ //$NON-NLS-2$
		while (entries != null && entries.hasMoreElements()) {
			String path = entries.nextElement().getPath();
			// Strips the leading slash and the .class suffix and turns slashes into dots, e.g.
			// /a/b/FooTest.class becomes a.b.FooTest.
			String name = path.substring(1, path.length() - ".class".length()).replace('/', '.'); //$NON-NLS-1$
			// The pattern is wrapped in a group after a dot, e.g. isxc.tests=Start.*|Create.*
			// gives .*\.(Start.*|Create.*), which matches ...tests.StartTest; the group keeps both
			// alternatives behind the dot.
			if (name.matches(".*\\.(" + pattern + ")")) { //$NON-NLS-1$
				try {
					// Loaded through the bundle, so the class resolves against the bundle's own
					// class space.
					selectors.add(DiscoverySelectors.selectClass(bundle.loadClass(name)));
				} catch (ClassNotFoundException e) {
					// A class that cannot be loaded counts as a failure, so the exit code reports
					// it even when every other test passes.
					failed++;
					System.out.println("FAILED " + name + ": " + e); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
		// With auto-registration off, nothing is picked up through ServiceLoader: only the Jupiter
		// engine added here runs, and only the listener given to execute reports.
		Launcher launcher = LauncherFactory.create(LauncherConfig.builder()
				.enableTestEngineAutoRegistration(false)
				.enableLauncherSessionListenerAutoRegistration(false)
				.enableLauncherDiscoveryListenerAutoRegistration(false)
				.enablePostDiscoveryFilterAutoRegistration(false)
				.enableTestExecutionListenerAutoRegistration(false)
				.addTestEngines(new JupiterTestEngine()).build());
		Thread thread = Thread.currentThread();
		ClassLoader contextLoader = thread.getContextClassLoader();
		// JUnit loads classes through the thread's context loader, so this bundle's loader is
		// installed for the run and the previous loader is restored in finally.
		thread.setContextClassLoader(getClass().getClassLoader());
		try {
			// execute blocks until every selected test has finished, on the same UI thread the
			// asyncExec runs on.
			launcher.execute(LauncherDiscoveryRequestBuilder.request().selectors(selectors).build(), new TestExecutionListener() {
				@Override
				public void executionSkipped(TestIdentifier test, String reason) {
					skipped++;
					System.out.println("SKIPPED " + test.getLegacyReportingName() + ": " + reason); //$NON-NLS-1$ //$NON-NLS-2$
				}

				@Override
				public void executionFinished(TestIdentifier test, TestExecutionResult result) {
					boolean ok = result.getStatus() == TestExecutionResult.Status.SUCCESSFUL;
					// Containers are counted only when they fail, e.g. a class whose @BeforeAll
					// throws adds one failure; a successful container is neither counted nor
					// printed.
					if (test.isTest() || !ok) {
						if (ok) {
							passed++;
						} else {
							failed++;
						}
						System.out.println((ok ? "PASSED " : "FAILED ") + test.getDisplayName() + " " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								+ test.getUniqueId() + result.getThrowable().map(t -> ": " + t).orElse("")); //$NON-NLS-1$ //$NON-NLS-2$
						// The stack trace follows the one-line result, so the summary lines stay
						// easy to scan.
						result.getThrowable().ifPresent(Throwable::printStackTrace);
					}
				}
			});
		} finally {
			thread.setContextClassLoader(contextLoader);
		}
	}
}
