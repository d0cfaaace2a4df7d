/*
 * Checks that once the workbench has started, the active page of the active window shows the
 * perspective whose id is CannedReportsPerspective.ID.
 */
package com.obmenix.isxc.reports.ui.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obmenix.isxc.cannedreports.CannedReportsPerspective;

import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/**
 * The workbench started as the start command starts it: its window open in the canned-reports perspective.
 */
class StartTest {

	@Test
	void opensCannedReportsPerspective() {
		assertEquals(CannedReportsPerspective.ID,
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId());
	}
}
