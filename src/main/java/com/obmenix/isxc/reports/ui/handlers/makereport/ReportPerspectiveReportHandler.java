/*
 * Creates a new table report over the last day for a SensorReport chosen in the report
 * perspective. The report is restricted to that report's sensor class when it has one, and to the
 * approved sensor classes otherwise.
 */
package com.obmenix.isxc.reports.ui.handlers.makereport;

import com.obmenix.isxc.reports.ui.reports.SensorReport;
import com.obmenix.isxc.reports.ui.views.helpers.ChartHelper;
import com.netbotz.model.report.IReportColumn;
import com.netbotz.model.report.ReportColumnFactory;
import com.netbotz.model.report.ReportDate;
import com.netbotz.model.report.ReportEntry;
import com.netbotz.model.report.ReportType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;

public class ReportPerspectiveReportHandler  extends NewReportHandler
{
	@Override
	protected ReportEntry getReport(ExecutionEvent event)
	{
		Object trigger = event.getTrigger();
		final ReportEntry	re = ChartHelper.newReportEntry();
		
		// For any other trigger, the entry is returned as ChartHelper created it, with none of the
		// settings below applied.
		if (trigger instanceof SensorReport)
		{	
			SensorReport chosenReport = (SensorReport)trigger;
			String classpath = chosenReport.getClasspath();
			
			if (classpath != null)
			{
				List<String> sensortypes = new ArrayList <String>();
				sensortypes.add(classpath);
				re.setSensorTypes(sensortypes);
			}
			else
			{
				re.setSensorTypes(ChartHelper.getApprovedSensorTypeClasspaths());
			}
			re.setLabel(getNewReportLabel());
			re.setHighlightAlerts(true);
			re.setReportType(ReportType.TABLE);
			re.setReportDate(new ReportDate(ReportDate.RelativeDate.LASTDAY));
			List<IReportColumn> columns = ReportColumnFactory.getDefaultColumns();
			re.setColumns(columns);
		}
		
		return re;
	}
}
