/*
 * Property page that gathers save, schedule and report-interval options for one ReportEntry from
 * three composites, all bound to that entry. The composites report problems into a shared
 * ObservableErrorList that this page observes, and update turns the list's contents into the page
 * message and validity, which the dialog uses to enable OK. updateReportEntry asks each composite
 * to write its controls into the entry, and performOk runs it before the base OK handling.
 */
package com.obmenix.isxc.reports.ui.propertypages;

import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.composites.ReportIntervalComposite;
import com.obmenix.isxc.reports.ui.composites.SaveReportComposite;
import com.obmenix.isxc.reports.ui.composites.ScheduleDeviceReportComposite;
import com.obmenix.isxc.widgetutils.ObservableErrorList;
import com.netbotz.model.report.ReportEntry;

import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

public class ScheduleAndSaveReportOptionsPropertyPage extends
		BaseReportOptionPropertyPage implements Observer {

	private final ReportEntry reportEntry;
	boolean everybodyToTheLimit = false;

	/**
	 * Created and observed in the constructor, before any composite exists, so notifications from
	 * the composites reach update.
	 */
	private final ObservableErrorList errorList;
	private SaveReportComposite saveComp;
	private ScheduleDeviceReportComposite schedComp;
	private ReportIntervalComposite reportIntervalComp;

	public ScheduleAndSaveReportOptionsPropertyPage(
			final ReportEntry reportEntry, Collection<String> sensors,
			List<String> alertingSensorIds) {
		this.reportEntry = reportEntry;
		// availableSensors and alertingSensorIds are not declared in this class, so they come from
		// the superclass.
		this.availableSensors = sensors;
		this.alertingSensorIds = alertingSensorIds;
		this.errorList = new ObservableErrorList();
		errorList.addObserver(this);
		super.noDefaultAndApplyButton();
	}

	@Override
	protected Control createContents(Composite parent) {
		// Binds F1 help on the page's parent to the context ID given here.
		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp( parent, "com.obmenix.isxc.reports.ui.ScheduleAndSaveReportOptionsPropertyPageContextId");

		Label submessage = new Label(parent, SWT.NONE);
		submessage
				.setText(Messages.ScheduleAndSaveReportOptionsPropertyPage_Submessage);

		makeAdvancedOptions(parent);
		return parent;
	}

	private void makeAdvancedOptions(Composite parent) {
		Composite reportOptionsGroup = new Composite(parent, SWT.NONE);
		reportOptionsGroup.setLayoutData(new GridData(SWT.DEFAULT,
				SWT.FILL, true, false));

		reportOptionsGroup.setLayout(new GridLayout(1, false));
		saveComp = new SaveReportComposite(reportOptionsGroup, SWT.NONE, SaveReportComposite.RENAME,
				reportEntry, errorList);
		schedComp = new ScheduleDeviceReportComposite(reportOptionsGroup,
				reportEntry, errorList);
		// Only the schedule composite gets a populate call here; the other two are just given the
		// entry when constructed.
		schedComp.populateControls();
		
		reportIntervalComp = new ReportIntervalComposite(reportOptionsGroup,
				SWT.NONE, reportEntry);
	}

	@Override
	public void updateReportEntry() {
		// The composites are made only in createContents, so a page that was never shown leaves
		// them null and skips the write.
		if (saveComp!=null) {
			saveComp.updateReportEntry();
		}
		if (schedComp!=null) {
			schedComp.updateReportEntry();
		}
		if (reportIntervalComp!=null) {
			reportIntervalComp.updateReportEntry();
		}

	}

	@Override
	public boolean performOk() {
		updateReportEntry();
		return super.performOk();
	}

	public boolean okToLeave() {
		return true;
	}

	public ReportEntry getReportEntry() {
		return reportEntry;
	}

	public void update(Observable observable, Object arg) {
		// Severity is checked from highest down, so when an error and a warning are both present
		// only the error message shows. Warnings and infos also mark the page invalid, so OK stays
		// disabled until the list is empty, and only then is the title message restored.
		if (errorList.getErrors().size() > 0) {
			// at least one error
			setMessage(errorList.getErrorMessage(), ERROR);
			setValid(false);
		} else if (errorList.getWarnings().size() > 0) {
			setMessage(errorList.getWarningMessage(), WARNING);
			setValid(false);
		} else if (errorList.getInfos().size() > 0) {
			setMessage(errorList.getInfoMessage(), INFORMATION);
			setValid(false);
		} else {
			// no errors
			setMessage(Messages.AdvancedReportOptionsPropertyPage_Title, PreferencePage.NONE);
			setValid(true);
		}
	}
}
