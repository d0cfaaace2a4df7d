/*
 * Edit handler that opens the report properties on the schedule-and-save page when one is present,
 * otherwise on the page the parent handler picks.
 */
package com.obmenix.isxc.reports.ui.handlers.makereport;

import com.obmenix.isxc.reports.ui.propertypages.ScheduleAndSaveReportOptionsPropertyPage;

import java.util.List;

import org.eclipse.jface.preference.PreferenceNode;

public class EditReportScheduleHandler extends EditReportHandler {

	@Override
	protected String getStartingPageId(List<PreferenceNode> nodes) {
		for (PreferenceNode node : nodes) {
			// A node whose page has not been created yet returns null from getPage, so it fails
			// the instanceof test and is skipped.
			if (node.getPage() instanceof ScheduleAndSaveReportOptionsPropertyPage) {
				return node.getId();
			}
		}
		return super.getStartingPageId(nodes);
	}
	
	@Override
	protected boolean getSwitchPerspectiveFlag() {
		return false;
	}
}
