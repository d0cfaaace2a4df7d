/*
 * A dialog that lists summary values for each sensor in a report. It builds a header message from
 * the report's sensor count and time range, then puts a SummaryDataComposite into the dialog area.
 * It hands that composite to the base class before asking the base class to process the data and
 * the composite to refresh its controls. Sensor data comes in through the constructor and goes
 * straight to the composite.
 */
package com.obmenix.isxc.reports.ui.dialogs;

import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.composites.SummaryDataComposite;
import com.obmenix.isxc.reports.ui.views.helpers.ChartHelper;
import com.obmenix.varlib.model.sensors.SensorData;
import com.ibm.icu.text.MessageFormat;
import com.netbotz.model.report.ReportEntry;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * The Summary data dialog shows details of the report data, 
 * including each sensor, its unit, and min. max. and avg. 
 * values for the dates in the report.
 *
 */
public class SummaryDataDialog extends BaseSensorDataDialog {

	/**
	 * The per-sensor summary list passed in by the caller; the dialog only hands it on to the
	 * composite.
	 */
	private final List<SensorData> sensorData;

	/**
	 * Creates the summary data dialog
	 * @param parentShell
	 * @param report the report to show the data for
	 * @param sensorData the collection of summary data for each sensor
	 */
	public SummaryDataDialog(Shell parentShell, ReportEntry report, List<SensorData> sensorData) {
		super(parentShell, report);
		this.sensorData = sensorData;
	}
	
	/**
	 * Create the content area for the table and the buttons.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		this.setTitle(Messages.SummaryDataDialog_Title);
		// Start and end are epoch milliseconds; they are formatted as the two ends of the date
		// range shown in the message.
		long start = report.getStartTime();
		long end = report.getEndTime();
		Calendar date = Calendar.getInstance();
		date.setTimeInMillis(start);
		final int sensorCount = report.getSensorIds().size();
		// The same sensor count is formatted twice: once in words by ChartHelper and once as a
		// number in sensorCount.
		String sensorSize = ChartHelper.getNumbersAsWords(report.getSensorIds().size());
		// Both ends use the default locale's medium date-time format before being bound into the
		// range template.
		String daterange = NLS.bind(Messages.dateRangeTemplate,  
				(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date(start))),	
				(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date(end))));
		
		// The message arguments are, in order, the count in words, the formatted date range and
		// the numeric count.
		this.setMessage(MessageFormat.format(Messages.SummaryDataDialog_Message, sensorSize, daterange, sensorCount));
		
		SummaryDataComposite summaryComposite = new SummaryDataComposite(parent, SWT.NONE, sensorData, report, null, this);
		summaryComposite.setLayout(new GridLayout());
		summaryComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The composite is registered with the base class before super.processData() and
		// updateReportControls() run, in that order.
		setBaseComposite(summaryComposite);
		
		super.processData();
		summaryComposite.updateReportControls();
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.obmenix.isxc.reports.ui.SummaryDataDialogContextId");
		
		return summaryComposite;
	}
	
	/**
	 * Creates the title of the dialog
	 * @param shell
	 */
	@Override
	protected void configureShell(Shell shell) {
		// The shell text is set before super.configureShell runs, so the base class's
		// configuration is applied after it.
		shell.setText(Messages.SummaryDataDialog_ShellText);
		super.configureShell(shell);
	}
}
