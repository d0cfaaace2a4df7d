/*
 * Configures the workbench. Connection settings are loaded during initialize, before any window
 * opens. The first window opens in the canned-reports perspective. Each window gets a fixed
 * starting size, a toolbar, a status line, a progress indicator and a title.
 */
package com.obmenix.isxc.client;

import com.obmenix.isxc.cannedreports.CannedReportsPerspective;
import com.obmenix.isxc.login.ServerConnectionData;

import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Opens the client's window in the canned-reports perspective, signed in as the settings say
 * (see {@link ServerConnectionData}).
 */
public class ClientWorkbenchAdvisor extends WorkbenchAdvisor {

	@Override
	public void initialize(IWorkbenchConfigurer configurer) {
		super.initialize(configurer);
		// Read before any window or view exists, because the services fetch their data from the
		// host these settings give.
		ServerConnectionData.getInstance().readSettings();
	}

	@Override
	public String getInitialWindowPerspectiveId() {
		return CannedReportsPerspective.ID;
	}

	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		// the default ActionBarAdvisor: an empty main menu and main toolbar that plugin.xml contributes to
		return new WorkbenchWindowAdvisor(configurer) {
			@Override
			public void preWindowOpen() {
				IWorkbenchWindowConfigurer window = getWindowConfigurer();
				// Width 1200 and height 850, in pixels.
				window.setInitialSize(new Point(1200, 850));
				window.setShowCoolBar(true);
				window.setShowStatusLine(true);
				window.setShowProgressIndicator(true);
				window.setTitle("Sensor reports"); //$NON-NLS-1$
			}
		};
	}
}
