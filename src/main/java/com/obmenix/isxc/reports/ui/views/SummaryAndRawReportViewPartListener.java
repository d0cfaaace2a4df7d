/*
 * Part listener for the summary and raw data views that places a view's extra toolbar items and
 * keeps its action bars current. When a part with the base listener's primary id and the same
 * secondary id as this listener's site opens, the items are inserted into the site's toolbar
 * before the reportdataoptions item. Visibility or deactivation of either view type triggers an
 * action bar update.
 */
package com.obmenix.isxc.reports.ui.views;

import java.util.List;
import java.util.Objects;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;

public class SummaryAndRawReportViewPartListener extends
		BaseReportViewPartListener {

	public SummaryAndRawReportViewPartListener(IViewSite site,
			List<IContributionItem> contributionItems) {
		super(site, contributionItems);
	}

	@Override
	public void partOpened(IWorkbenchPartReference partRef) {
		if(partRef.getId().equals(primaryId)) {
			IWorkbenchPart changedPart = partRef.getPart(false);			
			IViewSite changeSite = (IViewSite)changedPart.getSite();
			// Objects.equals treats two null secondary ids as equal, so a view without a secondary
			// id still matches its own site; instances with other secondary ids are skipped.
			if(Objects.equals(site.getSecondaryId(), changeSite.getSecondaryId())) {					
				//Add the view specific contribution items to global toolbar					
				IToolBarManager tbm = site.getActionBars().getToolBarManager();
				for (IContributionItem item : contributionItems) {
					try {
						// insertBefore throws IllegalArgumentException when no item with that id
						// is present, and the item is then appended at the end instead.
						tbm.insertBefore("reportdataoptions", item); //$NON-NLS-1$
					} catch(IllegalArgumentException e) {
						tbm.add(item);
					}
				}
				site.getActionBars().updateActionBars();					
			}

		}
	}

	@Override
	public void partVisible(IWorkbenchPartReference partRef) {
		if (partRef.getId().equals(RawDataView.ID) || partRef.getId().equals(SummaryDataView.ID)) {
			site.getActionBars().updateActionBars();
		}
	}	

	@Override
	public void partDeactivated(IWorkbenchPartReference partRef) {
		if (partRef.getId().equals(RawDataView.ID) || partRef.getId().equals(SummaryDataView.ID)) {
			site.getActionBars().updateActionBars();
		}
	}
}
