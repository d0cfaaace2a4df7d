/*
 * Builds a table with one summary row per sensor from history data, and can show a total of all
 * numeric sensor deltas. processData summarizes each SensorData in a progress dialog on a worker
 * thread and fills historyDataPts and the total fields. It then posts updateDeltaTotalControls to
 * the UI thread. updateReportControls applies the report's summary columns, refreshes the total
 * label and the export settings, and hands the rows to the viewer. updateDeltaTotalControls uses
 * csvAction and txtAction, so getCSVAction and getTxtAction must have run before it.
 */
package com.obmenix.isxc.reports.ui.composites;

import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.reports.ui.ExportSummaryCSVAction;
import com.obmenix.isxc.reports.ui.ExportSummaryTxtAction;
import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.columns.ChooseColumnsColumnInfo;
import com.obmenix.isxc.reports.ui.views.helpers.ChartHelper;
import com.obmenix.isxc.reports.ui.views.helpers.SensorSummaryDataPoint;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.widgetutils.export.ExportTableCSVAction;
import com.obmenix.isxc.widgetutils.export.ExportTableTxtAction;
import com.obmenix.isxc.widgetutils.views.columns.ColumnInfo;
import com.obmenix.varlib.model.sensors.CalculatedNumSensorValue;
import com.obmenix.varlib.model.sensors.CalculatedSensorValue;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorData;
import com.obmenix.varlib.model.sensors.SensorSummaryData;
import com.obmenix.varlib.model.sensors.SensorValueCalculator;
import com.ibm.icu.text.NumberFormat;
import com.netbotz.model.customprops.CustomPropertyKey;
import com.netbotz.model.report.IReportColumn;
import com.netbotz.model.report.ReportColumnFactory;
import com.netbotz.model.report.ReportEntry;
import com.netbotz.model.report.SensorReportDataHelper;
import com.netbotz.model.report.impl.SensorReportDataHelperImpl;
import com.netbotz.util.Pair;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;

public class SummaryDataComposite extends RawDataComposite
{
		
	/**
	 * Input list that processData walks; setSensorData replaces it, and the new list is used from
	 * the next processData call.
	 */
	private List<SensorData> sensorData;
	
	private final Label totalDeltaLabel;
	/**
	 * Sum of the display values of numeric, plugged-in deltas; reset to 0 at the start of each
	 * processData run.
	 */
	private double totalDeltaValue;
	/**
	 * Unit label and locale come from the first row whose value is numeric; while null, the label
	 * shows an empty unit and the default locale.
	 */
	private String totalDeltaUnit;
	private Locale totalDeltaLocale;
	private ExportSummaryCSVAction csvAction;
	private ExportSummaryTxtAction txtAction;
	
	public SummaryDataComposite(Composite parent, int style, List<SensorData> sensorData, ReportEntry report, ToolBarManager toolbarmanager, TitleAreaDialog dialog)
	{
		super(parent, style, dialog, toolbarmanager);
		this.report = report;
		this.sensorData = sensorData;
		
		// The total label is added to the inherited contents area, right-aligned across two grid
		// columns, and stays hidden unless the report asks for a total.
		totalDeltaLabel = new Label(this.contents, SWT.NONE);
		GridData gd = new GridData();
		gd.horizontalAlignment = SWT.END;
		gd.horizontalSpan = 2;
		totalDeltaLabel.setLayoutData(gd);
		
	}
		
	@Override	
	protected ExportTableCSVAction getCSVAction()
	{
		// The new action is kept in a field so updateDeltaTotalControls can later push the total
		// and the delta column position into it.
		csvAction = new ExportSummaryCSVAction(viewer, this);
		return csvAction;
	}

	@Override	
	protected ExportTableTxtAction getTxtAction()
	{
		txtAction = new ExportSummaryTxtAction(viewer, this);
		return txtAction;
	}

	@Override
	protected void setupColumns(TableViewer viewer)
	{
		ICustomPropertyService service = (ICustomPropertyService) PlatformUI
				.getWorkbench().getService(ICustomPropertyService.class);
		Collection<CustomPropertyKey> keys = service.getCustomPropertyKeys();
		List<IReportColumn> allColumns = ReportColumnFactory.getColumns(keys, 4);
		columnsInfo = new ChooseColumnsColumnInfo(viewer, allColumns, deviceService);
		columnsInfo.createColumns();
		initializeColumnSorting();
	}

	@Override
	public void updateReportControls()
	{
		// Columns are updated first so that the delta column search in updateDeltaTotalControls
		// sees the current columns.
		updateColumns(report.getSummaryColumns());
		updateDeltaTotalControls();
		updateViewerInput(historyDataPts);
	}
	
	private void updateDeltaTotalControls()
	{
		boolean useTotal = report.includeReportTotal();
		csvAction.setUseTotalDeltaValue(useTotal);
		txtAction.setUseTotalDeltaValue(useTotal);
		if (useTotal)
		{
			totalDeltaLabel.setVisible(true);
			// The label formats the total with an ICU NumberFormat for the row locale, so with a
			// German locale 1234.5 shows as "1.234,5".
			totalDeltaLabel.setText(NLS.bind(Messages.totalDeltaValue, new Object[]{NumberFormat.getInstance(totalDeltaLocale == null ? Locale.getDefault() : totalDeltaLocale).format(totalDeltaValue), totalDeltaUnit == null ? "" : totalDeltaUnit}));
			totalDeltaLabel.getParent().layout();
			// The exports get the plain String.valueOf text instead, for example "1234.5", not the
			// localized label text.
			csvAction.setTotalDeltaValue(String.valueOf(totalDeltaValue));
			// set to 0 for setting the total delta value in the first column of the summary data table
			csvAction.setDeltaColumnIndex(0);
			txtAction.setTotalDeltaValue(String.valueOf(totalDeltaValue));
			txtAction.setDeltaColumnIndex(0);
		}
		else
		{
			totalDeltaLabel.setVisible(false);
		}
		
		// Walks the columns in creation order and matches the delta column by its id. Each column
		// must hold a ColumnInfo under "COLUMN_INFO". If no delta column is found, index 0 is
		// kept.
		TableColumn[] columns = viewer.getTable().getColumns();
		int origdeltaindex = 0;
		for (int i=0; i < columns.length; i++)
		{
			TableColumn column = columns[i];
			ColumnInfo columnInfo = (ColumnInfo) column.getData("COLUMN_INFO");
			if (columnInfo.getId().equals("plugin.report.col.deltavalue"))
			{
				origdeltaindex = i;
				break;
			}
		}
		
		// map the delta column's creation index to its displayed position
		int deltaindex = origdeltaindex;
		int order[] = viewer.getTable().getColumnOrder();
		// getColumnOrder()[i] is the creation index shown at display position i. For example,
		// order {2,0,1} with the delta column created at 1 gives display position 2.
		for (int i=0; i < order.length; i++)
		{
			int j = order[i];
			if (deltaindex == j)
			{
				deltaindex = i;
				break;
			}
		}
		csvAction.setDeltaColumnIndex(deltaindex);
		txtAction.setDeltaColumnIndex(deltaindex);
	}
	
	public void setSensorData(List<SensorData> sensorData)
	{
		this.sensorData = sensorData;
	}
	
	@Override
	public String getDefaultFileName()
	{
		return Messages.SummaryDataDialog_DefaultFileName;
	}

	@Override
	public void processData()
	{
		// Rows are cleared first so that running processData again doesn't append a second copy of
		// every row.
		this.historyDataPts.clear();
		ProgressMonitorDialog pmd = new ProgressMonitorDialog(PlatformUI
				.getWorkbench().getActiveWorkbenchWindow().getShell());
		
		try
		{
			// fork=true runs the work off the UI thread, and cancelable=false gives the dialog no
			// cancel button.
			pmd.run(true, false, new IRunnableWithProgress() {
				
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException
				{
					// Total work equals the sensor count, and each loop pass reports one unit,
					// including passes that yield no summary.
					monitor.beginTask(Messages.OverView_processingData, sensorData.size());
					IUnitsService unitsService = (IUnitsService) PlatformUI.getWorkbench().getService(IUnitsService.class);
					SensorValueCalculator sensorValueCalc = unitsService.getSensorValueCalculator();
					SensorReportDataHelper shelper = new SensorReportDataHelperImpl(sensorValueCalc, null, false);
					ISensorService sensorService = (ISensorService) PlatformUI
							.getWorkbench().getService(ISensorService.class);
					Map<String, SensorSummaryDataPoint> summaryDataList = new HashMap<String, SensorSummaryDataPoint>();
					totalDeltaValue = 0;
					totalDeltaUnit = null;
					// reference time used to resolve the report's start/end range
					Long startTime = ChartHelper.getRealServerTime();
					for (SensorData sd : sensorData)
					{
						if (monitor.isCanceled())
						{
							isCanceled.set(true);
							historyDataPts.clear();
							break;
						}
						
						String sensorId = sd.getSensorId();
						Sensor sensor = sensorService.getSensor(sensorId);
							// Every sensor uses the same server reference time, so all rows share
							// one resolved end time, which is passed on as startendtime.second.
							Pair<Long, Long> startendtime = ChartHelper.getRealStartEndTime(report, startTime);
						SensorSummaryData ssd = shelper.summarizeSensorData(sensor, sd, startendtime.second);
					    // A sensor with no summary gets no row and adds nothing to the total.
					    if (ssd != null)
					    {
					    	// Rows are keyed by sensor id. A repeated id reuses the existing point
					    	// and overwrites its values with the latest summary.
					    	SensorSummaryDataPoint summaryData = summaryDataList.get(ssd.getSensor().getId());
					    	if (null == summaryData)
					    	{
					    		summaryData = new SensorSummaryDataPoint(deviceService.getDevice(ssd.getDevice()), ssd.getSensor(), startendtime.second,
					    				ssd.getCalcContext(), ssd.getUserSensorFormatRequest());
					    	}
					    	summaryData.setSensorValue(ssd.getSensorValue(), sensorValueCalc);
					    	summaryData.setAverage(ssd.getAverage(), sensorValueCalc);
					    	summaryData.setMin(ssd.getMin(), sensorValueCalc);
					    	summaryData.setMax(ssd.getMax(), sensorValueCalc);
					    	summaryData.setDelta(ssd.getDelta(), sensorValueCalc);
					    	// Only the first numeric value fixes the unit and locale. Later
					    	// sensors don't change them, even if their units differ.
					    	if (totalDeltaUnit == null)
					    	{
					    		CalculatedSensorValue <?> calc = summaryData.getCalcSensorValue();
					    		if (calc instanceof CalculatedNumSensorValue)
					    		{
					    			totalDeltaUnit = ((CalculatedNumSensorValue) calc).getDisplayUnitsShortLabel();
					    			totalDeltaLocale = calc.getDisplayLocale();
					    		}
					    	}
	
					    	// A sensor's row, and its delta in the total, are added only once.
					    	if (summaryDataList.put(ssd.getSensor().getId(), summaryData) == null)
					    	{
					    		// The delta set just above is what gets added to the total.
					    		incrementTotalDelta(summaryData);
					    		historyDataPts.add(summaryData);
					    	}
					      
					    }
					    monitor.worked(1);
					}
					// SWT widgets may only be touched on the display thread, so the label update
					// is posted there instead of called directly from the worker.
					Display.getDefault().asyncExec(new Runnable(){
						@Override
						public void run(){
							updateDeltaTotalControls();
						}
					});
					monitor.done();
				}
				
			});
		}
		catch (Exception e)
		{
			// Any failure from the dialog run, such as an InvocationTargetException wrapping an
			// error from the worker, is only logged. Rows added before the failure stay in
			// historyDataPts.
			Logger.getInstance().logError("", e); //$NON-NLS-1$
		}
	}
	
	/**
	 * Adds only numeric, plugged-in deltas, using their display values. For example, deltas 2.5, 4
	 * and an unplugged one add 6.5 to the total.
	 */
	private void incrementTotalDelta(SensorSummaryDataPoint summaryData)
	{
		CalculatedSensorValue <?> calcdelta = summaryData.getCalcDelta();
		if (calcdelta instanceof CalculatedNumSensorValue && ! calcdelta.isValueUnplugged())
		{
			totalDeltaValue += ((CalculatedNumSensorValue)calcdelta).getDisplayNumValue();
		}
	}

	
}
