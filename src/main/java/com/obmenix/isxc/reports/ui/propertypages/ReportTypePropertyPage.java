/*
 * Property page that lets the user pick one of three report types with radio buttons and keeps the
 * choice in the entry's internal settings under the key reporttypekey. createContents builds the
 * buttons, each carrying its ReportType as widget data, then selects the one that matches the
 * stored setting. updateReportEntry writes the selected button's type back, and performOk runs it
 * before the base OK handling.
 */
package com.obmenix.isxc.reports.ui.propertypages;

import com.netbotz.model.report.ReportEntry;
import com.netbotz.model.report.ReportType;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ReportTypePropertyPage extends BaseReportOptionPropertyPage {

	private final ReportEntry reportEntry;
	/**
	 * Holds the radio buttons in display order; populateOptions and updateReportEntry loop over
	 * it, so its size must match the buttons that makeOptions creates.
	 */
	private final Button[] buttons = new Button[3];
	private Button overviewButton;
	private Button summaryButton;
	private Button rawDataButton;

	public ReportTypePropertyPage(ReportEntry reportEntry) {
		this.reportEntry = reportEntry;
		super.noDefaultAndApplyButton();
	}

	@Override
	protected Control createContents(Composite parent) {
		makeOptions(parent);
		populateOptions();
		// Returns the parent itself rather than the new group composite.
		return parent;
	}

	private void makeOptions(Composite parent) {
		Composite reportOptionsGroup = new Composite(parent, SWT.NONE);
		reportOptionsGroup.setLayoutData(new GridData(SWT.DEFAULT,
				SWT.FILL, true, false));

		reportOptionsGroup.setLayout(new GridLayout(1, false));

		overviewButton = new Button(reportOptionsGroup, SWT.RADIO);
		overviewButton.setText("Overview (Graph + Summary)");
		// The widget data, not the label, is what gets compared on load and stored on save.
		overviewButton.setData(ReportType.GRAPH);
		buttons[0] = overviewButton;

		summaryButton = new Button(reportOptionsGroup, SWT.RADIO);
		summaryButton.setText("Summarized Data");
		summaryButton.setData(ReportType.SUMMARY);
		buttons[1] = summaryButton;

		rawDataButton = new Button(reportOptionsGroup, SWT.RADIO);
		rawDataButton.setText("Raw Data");
		rawDataButton.setData(ReportType.TABLE);
		buttons[2] = rawDataButton;

	}

	/**
	 * Using the model object, populate the controls in this page
	 */
	private void populateOptions() {
		String s = reportEntry.getInternalSettings().get("reporttypekey");
		if ( s != null ) {
			// valueOf throws IllegalArgumentException if the stored string names no ReportType
			// constant; a stored SUMMARY selects only the second button and clears the other two.
			ReportType reportType = ReportType.valueOf(s);
			for (int i = 0; i < buttons.length; i++) {
				buttons[i].setSelection(buttons[i].getData().equals(reportType));
			}
		} else {
			// With no stored type, Overview is the default choice.
			overviewButton.setSelection(true);
		}
	}

	/**
	 * Updates the model object (ReportEntry) based on the UI contents of this page.
	 */
	@Override
	public void updateReportEntry() {
		// Before createContents runs the array holds nulls, so this check makes the call a no-op
		// until the controls exist.
		if ( buttons[0] != null) {
			// only the first selected button is stored
			for (int i = 0; i < buttons.length;i++) {
				if ( buttons[i].getSelection() ) {
					Map<String,String> internal = reportEntry.getInternalSettings();
					// Stored as the data's toString, which populateOptions later reads back
					// through valueOf.
					internal.put("reporttypekey", buttons[i].getData().toString());
					reportEntry.setInternalSettings(internal);
					break;
				}
			}
		}
	}

	@Override
	public boolean performOk() {
		updateReportEntry();
		return super.performOk();
	}

	@Override
	public boolean okToLeave() {
		return true;
	}

	@Override
	public ReportEntry getReportEntry() {
		return reportEntry;
	}


}
