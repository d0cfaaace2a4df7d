/*
 * Shows the report entry's option pages in a JFace preference dialog and keeps the edited
 * ReportEntry in sync with them. Whenever the page changes, each root page that is a
 * BaseReportOptionPropertyPage writes its controls back into the entry. The OK button is enabled
 * from the validity of the created root pages and rechecked after each tree selection. On save,
 * the entry is taken from the first root page, and callers read it afterward through
 * getReportEntry.
 */
package com.obmenix.isxc.reports.ui.propertypages;

import com.obmenix.isxc.reports.ui.Messages;
import com.netbotz.model.report.ReportEntry;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;

public class ReportEntryPreferenceDialog extends PreferenceDialog {
	/**
	 * Kept next to the superclass's own manager so the page-change listener and handleSave can
	 * walk the root nodes.
	 */
	private final PreferenceManager manager;
	private ReportEntry reportEntry;

	public ReportEntryPreferenceDialog(Shell parentShell,
			PreferenceManager manager, ReportEntry reportEntry) {
		super(parentShell, manager);
		this.manager = manager;
		this.reportEntry = reportEntry;

		// Pushing the UI state into the entry on every page switch keeps input from a page the
		// user leaves; a page not yet created is null and fails the instanceof test, so it is
		// skipped.
		addPageChangedListener(new IPageChangedListener() {
			public void pageChanged(PageChangedEvent event) {
				IPreferenceNode[] nodes = ReportEntryPreferenceDialog.this.manager
						.getRootSubNodes();
				for (int i = 0; i < nodes.length; i++) {
					IPreferenceNode node = nodes[i];
					IPreferencePage page = node.getPage();
					if (page instanceof BaseReportOptionPropertyPage) {
						((BaseReportOptionPropertyPage) page)
								.updateReportEntry();
					}
				}

			}
		});

	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.ReportEntryPreferenceDialog_ShellTitle);
	}

	@Override
	protected void handleSave() {
		// Index 0 is read with no length check, so at least one root node must exist, and its page
		// must already be created for the call below.
		IPreferenceNode[] subnodes = manager.getRootSubNodes();
		
		// the first page is the ReportCriteriaPropertyPage
		IPreferenceNode rbaspref = subnodes[0];
		ReportCriteriaPropertyPage rbas = (ReportCriteriaPropertyPage) rbaspref
				.getPage();
		
		// The entry is replaced, not merged, so afterwards getReportEntry returns whatever object
		// the criteria page holds.
		this.reportEntry = rbas.getReportEntry();
	}
	
	public ReportEntry getReportEntry() {
		return this.reportEntry;
	}
	
	@Override
	public void updateButtons() {
		Button okButton = getButton(IDialogConstants.OK_ID);

		// Every root page must be a BaseReportOptionPropertyPage, or the cast throws. OK is
		// enabled only when all created pages are valid, and with no nodes it stays enabled. A
		// page not yet created is skipped.
		final IPreferenceNode[] nodes = getPreferenceManager().getRootSubNodes();
		boolean valid = true;
		for (int i = 0; i < nodes.length; i++) {
			IPreferenceNode node = nodes[i];
			BaseReportOptionPropertyPage page = (BaseReportOptionPropertyPage) node.getPage();
			valid &= page == null || page.isValid();
		}

		okButton.setEnabled(valid);
	}


	/**
	 * Reports true whatever the current page is; OK enablement comes from updateButtons, which
	 * checks every created root page instead.
	 */
	protected boolean isCurrentPageValid() {
		return true;
	}

	@Override
	protected void addListeners(final TreeViewer viewer) {
		super.addListeners(viewer);
		// Post-selection fires once the tree selection has settled, so OK is rechecked after each
		// move to another page in the tree.
		viewer.addPostSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				updateButtons();
			}
		});
	}	
}
