/*
 * Starts the workbench on a new display, blocks until the workbench closes, then turns its return
 * code into the application's exit code. stop closes a running workbench from another thread.
 */
package com.obmenix.isxc.client;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * The client's application: runs the workbench until it closes.
 */
public class Application implements IApplication {

	@Override
	public Object start(IApplicationContext context) {
		Display display = PlatformUI.createDisplay();
		try {
			int code = PlatformUI.createAndRunWorkbench(display, new ClientWorkbenchAdvisor());
			// Only a restart request becomes EXIT_RESTART; any other return code gives EXIT_OK.
			return code == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
		} finally {
			// Disposing the display in finally releases it even when the workbench throws.
			display.dispose();
		}
	}

	@Override
	public void stop() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		IWorkbench workbench = PlatformUI.getWorkbench();
		Display display = workbench.getDisplay();
		// syncExec runs the close on the UI thread and waits for it; the disposed check covers a
		// display torn down in the meantime.
		display.syncExec(() -> {
			if (!display.isDisposed()) {
				workbench.close();
			}
		});
	}
}
