/*
 * Shows a report's raw sensor history in a RawDataComposite, handing it the report and the history
 * list given to the constructor. After the composite has updated its controls, it becomes the base
 * composite. If the composite reports that its point limit was reached, the title area shows a
 * warning that names MAX_PTS.
 */
package com.obmenix.isxc.reports.ui.dialogs;

import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.columns.ChooseColumnsColumnInfo;
import com.obmenix.isxc.reports.ui.composites.RawDataComposite;
import com.obmenix.varlib.model.sensors.SensorHistory;
import com.netbotz.model.report.ReportEntry;

import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class RawDataDialog extends BaseSensorDataDialog
{
	/**
	 * Point limit quoted in the warning. It is turned into text with String.valueOf and bound into
	 * the message, so the message shows 500000.
	 */
	public static final int MAX_PTS = 500000;
	protected ChooseColumnsColumnInfo columnsInfo;
	/**
	 * History list passed in by the caller and handed to the composite unchanged.
	 */
	private final List<SensorHistory> sensorHistory;

	/**
	 * @param parentShell
	 */
	public RawDataDialog(Shell parentShell, ReportEntry report, List<SensorHistory> sensorHistory)
	{
		super(parentShell, report);
		this.sensorHistory = sensorHistory;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Control createDialogArea(Composite parent)
	{
		setTitle(Messages.SensorDataDialog_Title);
		RawDataComposite rawComposite = new RawDataComposite(parent, SWT.NONE, this, null);
		rawComposite.setLayout(new GridLayout());
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		rawComposite.setLayoutData(gd);

		rawComposite.setReport(report);
		//TODO see if we can remove this line. It might only be needed if the RD was not able to be fetched earlier
		rawComposite.setSensorHistory(sensorHistory);

		// The controls are updated before the composite is registered as the base composite and
		// before isLimitReached is checked.
		rawComposite.updateReportControls();
		setBaseComposite(rawComposite);

		if (rawComposite.isLimitReached())
		{
			String message = NLS.bind(Messages.RawDataDialog_MaxPtsMessage, String.valueOf(MAX_PTS));
			setMessage(message, IMessageProvider.WARNING);
		}

		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.obmenix.isxc.reports.ui.RawDataDialogContextId"); //$NON-NLS-1$

		return rawComposite;
	}

	@Override
	protected void configureShell(Shell shell)
	{
		shell.setText(Messages.SensorDataDialog_ShellText);
		super.configureShell(shell);
	}

}
