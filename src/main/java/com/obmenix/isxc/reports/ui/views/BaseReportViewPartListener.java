package com.obmenix.isxc.reports.ui.views;

import java.util.List;
import java.util.Objects;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;

/**
 * Adds the given toolbar items to this view's site when the matching view instance is opened.
 */
public class BaseReportViewPartListener implements IPartListener2 {

	// this listener is responsible for showing the contribution items
	// set in the passed in list immediately upon opening - if its IViewSite's
	// secondary ID matches the part reference that was opened.
	//
	// this may have to be changed to add DIFFERENT contribution items based on
	// the part that was opened. For now, pass in a list of contribution items
	// that we want
	// to show when activated by the part.

	protected IViewSite				site;
	protected String				primaryId;
	protected List<IContributionItem> contributionItems;

	public BaseReportViewPartListener(IViewSite site, List<IContributionItem> contributionItems) {
		this.site = site;
		// Captured once, so the listener keeps matching the id the site had at construction.
		this.primaryId = site.getId();
		this.contributionItems = contributionItems;
	}

	@Override
	public void partActivated(IWorkbenchPartReference partRef) {
		
	}

	@Override
	public void partBroughtToTop(IWorkbenchPartReference partRef) {
		
	}

	@Override
	public void partClosed(IWorkbenchPartReference partRef) {
		
	}

	@Override
	public void partDeactivated(IWorkbenchPartReference partRef) {
		// The toolbar is refreshed when the overview view is deactivated or becomes visible.
		if(partRef.getId().equals("com.obmenix.isxc.reports.ui.views.overview")){
			site.getActionBars().updateActionBars();
		}
	}

	@Override
	public void partOpened(IWorkbenchPartReference partRef) {
		// we should only add contribution items if - the primaryID matches
		// and the part secondary Ids match (if more than one instance open).
		if (partRef.getId().equals(primaryId)) {
			IWorkbenchPart changedPart = partRef.getPart(false);
			IViewSite changeSite = (IViewSite) changedPart.getSite();
			// Items are added only for the instance with the same secondary id. They are added
			// each time a matching open is reported.
			if (Objects.equals(site.getSecondaryId(), changeSite.getSecondaryId())) {
				// good to go, add the contribution items to the toolbar
				IToolBarManager tbm = site.getActionBars().getToolBarManager();
				for(IContributionItem item : contributionItems){
					tbm.add(item);
				}
				site.getActionBars().updateActionBars();
			}
		}
	}

	@Override
	public void partVisible(IWorkbenchPartReference partRef) {
		if(partRef.getId().equals("com.obmenix.isxc.reports.ui.views.overview")){
			site.getActionBars().updateActionBars();
		}
	}

	@Override
	public void partInputChanged(IWorkbenchPartReference partRef) {
		
	}

	@Override
	public void partHidden(IWorkbenchPartReference partRef) {
		
	}

}
