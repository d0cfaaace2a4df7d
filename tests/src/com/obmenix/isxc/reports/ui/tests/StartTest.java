package com.obmenix.isxc.reports.ui.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obmenix.isxc.cannedreports.CannedReportsPerspective;
import com.obmenix.isxc.login.ServerConnectionData;

import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/**
 * The workbench started as the start command starts it: signed in from the settings, its window open in
 * the canned-reports perspective.
 */
class StartTest {

	@Test
	void opensCannedReportsPerspective() {
		assertEquals("localhost", ServerConnectionData.getInstance().getHost()); //$NON-NLS-1$
		assertTrue(ServerConnectionData.getInstance().getUser().isAdmin());
		assertEquals(CannedReportsPerspective.ID,
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId());
	}
}
