package com.obmenix.isxc.reports.ui.wizards;

import com.obmenix.isxc.reports.model.IDeviceReportsService;
import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.wizards.pages.SaveReportPage;
import com.obmenix.isxc.reports.ui.wizards.pages.ScheduleDeviceReportPage;
import com.netbotz.model.report.ReportEntry;

import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

/**
 * Wizard to save and schedule a report that has been run but not yet saved. The report is
 * saved when the user moves on to the schedule page; finishing the wizard updates its schedule.
 *
 */
public class ScheduleUnsavedReportWizard extends Wizard implements
		IPageChangedListener {
	
	/**
	 * The same entry is handed to both pages, so changes made by the save page are seen by the
	 * schedule page.
	 */
	private final ReportEntry reportEntry;
	/**
	 * Pages are created in the constructor so that addPages, getStartingPage and pageChanged all
	 * use the same instances.
	 */
	private final SaveReportPage saveReportPage;
	
	private final ScheduleDeviceReportPage scheduleDeviceReportPage;
	
	/** Composite for help setting */
	private Composite pageContainer;
	
	/**
	 * Constructor
	 * @param reportEntry the run report entry
	 */
	public ScheduleUnsavedReportWizard(final ReportEntry reportEntry) {
		this.reportEntry = reportEntry;
		
		// The title is set when the wizard is built rather than in addPages.
		setWindowTitle(Messages.runDeviceReport);
		
		this.saveReportPage = new SaveReportPage(this.reportEntry);
		
		this.scheduleDeviceReportPage = new ScheduleDeviceReportPage(this.reportEntry);
	}

	/** {@inheritDoc} */
	@Override
	public void createPageControls(Composite pageContainer) {
		this.pageContainer = pageContainer;
		
		super.createPageControls(pageContainer);
		
		// The same help id that pageChanged uses for the save page.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(pageContainer, "com.obmenix.isxc.reports.ui.RunDeviceReport_ChooseDeviceSensorsPage_WizardContextId"); //$NON-NLS-1$
		setHelpAvailable(true);
	}
	
	/** {@inheritDoc} */
	@Override
	public void addPages() {
		addPage(saveReportPage);
		addPage(scheduleDeviceReportPage);
	}
	
	@Override
	public IWizardPage getStartingPage() {
		// Saving has to happen before scheduling, so the wizard always opens on the save page.
		return saveReportPage;
	}

	/** {@inheritDoc} */
	@Override
	public boolean performFinish() {
		// update the report name, as Finish can be pressed on the save page, and the schedule
		saveReportPage.updateReportEntry();
		scheduleDeviceReportPage.updateReportEntry();
		
		// The report is stored when the schedule page is shown and again by the caller after
		// Finish, so finishing only writes the entry and always closes the wizard.
		return true;
	}

	/**
	 * @return the report entry
	 */
	public ReportEntry getReportEntry() {
		return reportEntry;
	}
	
	@Override
	public void pageChanged(PageChangedEvent event) {
		// This runs every time the schedule page is selected. That page has no Back (its
		// getPreviousPage is null), so createReport runs once a wizard.
		if( event.getSelectedPage() instanceof ScheduleDeviceReportPage ) {
			IDeviceReportsService deviceReportsService = (IDeviceReportsService) PlatformUI.getWorkbench().getService(IDeviceReportsService.class);
			
			// update the report entry
			saveReportPage.updateReportEntry();
			
			// The save page must update the entry before this call, or the report is created
			// without the values entered on that page.
			deviceReportsService.createReport(reportEntry);
			
			PlatformUI.getWorkbench().getHelpSystem().setHelp(pageContainer, "com.obmenix.isxc.reports.ui.RunDeviceReport_ScheduleDeviceReportPage_WizardContextId");
			setHelpAvailable(true);
		} else if( event.getSelectedPage() instanceof SaveReportPage ) {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(pageContainer, "com.obmenix.isxc.reports.ui.RunDeviceReport_ChooseDeviceSensorsPage_WizardContextId");
			setHelpAvailable(true);
		} 
	}
}
