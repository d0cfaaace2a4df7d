/*
 * Shows sensor history as a table of raw data points whose visible columns and their order follow
 * the current report's column list. updateReportControls runs the main path. It rearranges the
 * columns, then on a progress-dialog worker thread optionally filters copies of the histories
 * stored by setSensorHistory with a PeriodicReportFilter. It then converts them through
 * ChartHelper into the inherited historyDataPts and finally pushes them to the viewer and the
 * dialog message. Because it listens for custom property key changes, columns for new, changed or
 * removed keys are adjusted on the UI thread while the table lives. The inherited isCanceled flag
 * is shared between the worker thread and the UI-side steps.
 */
package com.obmenix.isxc.reports.ui.composites;

import com.obmenix.isxc.customproperties.model.listeners.ICustomPropertyKeyListener;
import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.columns.ChooseColumnsColumnInfo;
import com.obmenix.isxc.reports.ui.views.helpers.BaseSensorHistoryDataPoint;
import com.obmenix.isxc.reports.ui.views.helpers.ChartHelper;
import com.obmenix.isxc.reports.ui.views.helpers.HistoryDataPoint;
import com.obmenix.isxc.reports.ui.views.labelproviders.TableReportLabelProvider;
import com.obmenix.isxc.widgetutils.comparators.InvertableComparator;
import com.obmenix.isxc.widgetutils.views.columns.ColumnInfo;
import com.obmenix.varlib.model.sensors.NumberSensorHistory;
import com.obmenix.varlib.model.sensors.SensorHistory;
import com.obmenix.varlib.model.sensors.SensorValueCalculator;
import com.obmenix.varlib.model.sensors.StateSensorHistory;
import com.ibm.icu.text.MessageFormat;
import com.netbotz.model.customprops.CustomPropertyKey;
import com.netbotz.model.report.ICustomPropertyColumn;
import com.netbotz.model.report.IReportColumn;
import com.netbotz.model.report.PeriodicReportFilter;
import com.netbotz.model.report.ReportColumnFactory;
import com.netbotz.model.report.ReportFilter;
import com.netbotz.util.Pair;

import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;

public class RawDataComposite extends BaseSensorDataComposite implements ICustomPropertyKeyListener
{

   /**
    * Built in setupColumns and holds the full column set plus the sorters, so the key listener
    * callbacks and updateColumns all depend on setupColumns having run first.
    */
   protected ChooseColumnsColumnInfo columnsInfo;
   /**
    * Taken from ChartHelper's result in processData: true when the MAX_COUNT limit was reached
    * while building the points.
    */
   private boolean limitReached;
   /**
    * The histories supplied through setSensorHistory; periodic filtering works on copies, so that
    * path leaves this list as given.
    */
   private List<SensorHistory> sensorHistory;
   private final ICustomPropertyService customPropertyService;
   /**
    * May be null, in which case updateMessage does nothing.
    */
   private final TitleAreaDialog dialog;

   List<? extends BaseSensorHistoryDataPoint> historydps;

   public RawDataComposite(Composite parent, int style, TitleAreaDialog dialog,
                           ToolBarManager toolbarmanager)
   {
      super(parent, style, toolbarmanager);
      this.dialog = dialog;

      customPropertyService = (ICustomPropertyService) PlatformUI.getWorkbench().getService(
         ICustomPropertyService.class);
      // Registration means key add, change and remove events arrive here for as long as the
      // composite exists.
      customPropertyService.addCustomPropertyKeyListener(this);
      // The service lets go of this composite, and of its data, when it is disposed.
      addDisposeListener(new DisposeListener() {
         public void widgetDisposed(DisposeEvent e)
         {
            customPropertyService.removeCustomPropertyKeyListener(RawDataComposite.this);
         }
      });
   }

   @Override
   protected void setupColumns(TableViewer viewer)
   {

      // Every custom property key known now gets its own column up front; updateColumns later
      // hides the ones the report does not use by giving them zero width.
      Collection<CustomPropertyKey> keys = ((ICustomPropertyService) PlatformUI.getWorkbench().getService(
         ICustomPropertyService.class)).getCustomPropertyKeys();

      // 2 selects the table report columns
      List<IReportColumn> allColumns = ReportColumnFactory.getColumns(keys, 2);

      // deviceService comes from the base class.
      columnsInfo = new ChooseColumnsColumnInfo(viewer, allColumns, deviceService);
      columnsInfo.createColumns();
      // Must run after createColumns, because sorting attaches listeners to the columns currently
      // in the table.
      initializeColumnSorting();

   }

   /**
    * Adds SelectionListeners to all columns
    */
   @Override
   protected void initializeColumnSorting()
   {
      final TableColumn[] columns = viewer.getTable().getColumns();

      for (int i = 0; i < columns.length; i++) {
         final TableColumn column = columns[i];
         column.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
               sortColumn(column);
            }
         });
      }

      // The initial sort column is chosen by columnsInfo and always starts ascending.
      viewer.getTable().setSortColumn(columnsInfo.getSortingColumn());
      viewer.getTable().setSortDirection(SWT.UP);
   }

   /**
    * Returns the sorting algorithm for this column
    *
    * @param column
    * @return the comparator for the column
    */
   @Override
   protected InvertableComparator<BaseSensorHistoryDataPoint> getComparator(final TableColumn column)
   {

      // Each table column carries its ColumnInfo under the "COLUMN_INFO" key, and its id selects
      // the sorter; the result is also kept in the inherited comparator field.
      ColumnInfo data = (ColumnInfo) column.getData("COLUMN_INFO");
      comparator = columnsInfo.getSorters(data.getId());
      return comparator;
   }

   /**
    * called when a new custom ppty key is added
    */
   @Override
   public void keyAdded(final CustomPropertyKey customPropertyKey)
   {
      // The event may come from a non-UI thread, so the column work is posted to the display
      // thread.
      Display.getDefault().asyncExec(new Runnable() {
         @Override
         public void run()
         {
            if (viewer != null && viewer.getControl() != null && !viewer.getControl().isDisposed()) {
               // The new columns start hidden (zero width, fixed size), the same way updateColumns
               // treats columns the report does not list, until a later updateColumns call shows
               // them.
               Collection<TableViewerColumn> columns = columnsInfo.createCustomPropertyColumn(customPropertyKey,
                                                                                             true);
               for (TableViewerColumn tableViewerColumn : columns) {
                  tableViewerColumn.getColumn().setWidth(0);
                  tableViewerColumn.getColumn().setResizable(false);
               }
            }
         }
      });

   }

   /**
    * called when a custom ppty key is changed
    */
   @Override
   public void keyChanged(final CustomPropertyKey customPropertyKey)
   {
      Display.getDefault().asyncExec(new Runnable() {
         @Override
         public void run()
         {
            // As in keyAdded, the table may be disposed by the time this runs.
            if (viewer != null && viewer.getControl() != null && !viewer.getControl().isDisposed()) {
               columnsInfo.updateCustomPropertyColumn(customPropertyKey);
            }
         }
      });
   }

   /**
    * called when a custom ppty key is removed
    */
   @Override
   public void keyRemoved(final CustomPropertyKey customPropertyKey)
   {
      Display.getDefault().asyncExec(new Runnable() {
         @Override
         public void run()
         {
            // As in keyAdded, the table may be disposed by the time this runs.
            if (viewer != null && viewer.getControl() != null && !viewer.getControl().isDisposed()) {
               columnsInfo.removeCustomPropertyColumn(customPropertyKey, true);
            }
         }
      });
   }

   public String getDefaultFileName()
   {
      return Messages.SensorDataDialog_DefaultFileName;
   }

   /**
    * @return the limitReached
    */
   public boolean isLimitReached()
   {
      return limitReached;
   }

   /**
    * Units are converted with the workbench's SensorValueCalculator, and at most MAX_COUNT points
    * are built; results.first holds the points, results.second.first the limit flag and
    * results.second.second the cancel flag.
    */
   private void processData(List<SensorHistory> sensorHistory, IProgressMonitor monitor)
   {
      final IUnitsService unitsService = (IUnitsService) PlatformUI.getWorkbench().getService(
         IUnitsService.class);
      final SensorValueCalculator sensorValueCalc = unitsService.getSensorValueCalculator();

      Pair<List<HistoryDataPoint>, Pair<Boolean, Boolean>> results = ChartHelper.getSensorHistoryData(sensorHistory,
                                                                                                      MAX_COUNT,
                                                                                                      sensorValueCalc,
                                                                                                      monitor);

      // The old points are replaced, not appended to.
      historyDataPts.clear();
      historyDataPts.addAll(results.first);
      limitReached = results.second.first.booleanValue();
      isCanceled.set(results.second.second.booleanValue());

   }

   /**
    * Intentionally empty; the real work goes through the private overload called from
    * updateReportControls.
    */
   @Override
   public void processData()
   {
   }

   /*
    * swap the order and width of the columns to synchronize what is chosen
    * from the choose column dialog
    */
   protected void updateColumns(List<IReportColumn> columns)
   {
      // set up the columnorder to hold the position of the columns in the table
      // that we need to swap the order of
      int[] newColumnOrder = new int[viewer.getTable().getColumnCount()];
      // set everything to -1 to start with
      initializeArray(newColumnOrder, -1);

      // Builds an order array that holds the report's columns first, in report order, followed by
      // every other table column, which is hidden. Example with table columns A,B,C,D (0..3) and
      // report [C,A]: the first pass gives [2,0,-1,-1], then the second pass appends 1 and 3 to
      // give [2,0,1,3]. Unused slots start at -1, so they never match a real index. Each table
      // index must be entered only once, or the count would run past the array length.
      TableColumn tableColumn = null;

      // keep a tracker of where we are in the order each loop
      int colOrderPosition = 0;
      // for all the columns in report, find the column in the table and
      // set it's position in the columnOrder array
      for (IReportColumn iReportColumn : columns) {
         boolean found = false;

         for (int i = 0; i < viewer.getTable().getColumnCount(); i++) {
            tableColumn = viewer.getTable().getColumn(i);

            ColumnInfo info = (ColumnInfo) tableColumn.getData("COLUMN_INFO");

            // A column matches by header/NLS key. Custom property columns instead match an id of
            // the form "<keyId>:DEVICE" or "<keyId>:SENSOR", and the column's association type
            // must also match.
            if (info.getId().equals(iReportColumn.getColumnHeaderOrNlsKey())
               || (iReportColumn instanceof ICustomPropertyColumn
                 && info.getId().equals(
                                        ((ICustomPropertyColumn) iReportColumn).getCustomPropertyKeyId()
                                          + ":"
                                          + ICustomPropertyColumn.AssociationType.DEVICE)
                 && ((ICustomPropertyColumn) iReportColumn).getAssociationType()
                   .equals(ICustomPropertyColumn.AssociationType.DEVICE))
               || (iReportColumn instanceof ICustomPropertyColumn
                 && info.getId().equals(
                                        ((ICustomPropertyColumn) iReportColumn).getCustomPropertyKeyId()
                                          + ":"
                                          + ICustomPropertyColumn.AssociationType.SENSOR) && ((ICustomPropertyColumn) iReportColumn).getAssociationType()
                   .equals(ICustomPropertyColumn.AssociationType.SENSOR))) {
               newColumnOrder[colOrderPosition] = i;
               colOrderPosition++;
               found = true;
               break;
            }
         }

      }

      // set the width of the column to zero if the column
      // is not part of this report so that it will not be displayed
      // the columns ARE in the order that they should be.
      // the width of the column we are dealing with
      int width;
      // for every column on the table
      for (int i = 0; i < viewer.getTable().getColumnCount(); i++) {
         // is the counter in the newColumnOrder
         boolean found = false;
         for (int y = 0; y < newColumnOrder.length; y++) {
            if (newColumnOrder[y] == i) {
               found = true;
               break;
            }
         }

         // Columns the report uses get back the width stored in their ColumnInfo and become
         // resizable again.
         if (found == true) {
            ColumnInfo info = (ColumnInfo) viewer.getTable().getColumn(i).getData("COLUMN_INFO");
            width = info.getWidth();
            viewer.getTable().getColumn(i).setWidth(width);
            viewer.getTable().getColumn(i).setResizable(true);
         } else {
            // where we are in the newColumn order as well so we are
            // accurately recording where we are
            newColumnOrder[colOrderPosition] = i;
            // Columns the report does not use are appended after the report's columns and hidden
            // with zero width.
            colOrderPosition++;
            ColumnInfo info = (ColumnInfo) viewer.getTable().getColumn(i).getData("COLUMN_INFO");
            viewer.getTable().getColumn(i).setWidth(0);
            viewer.getTable().getColumn(i).setResizable(false);
         }
      }

      // the order of the tableViewer is now set correctly
      viewer.getTable().setColumnOrder(newColumnOrder);
      // Only label providers of type TableReportLabelProvider get the report's highlight-alerts
      // setting.
      for (int i = 0; i < viewer.getTable().getColumnCount(); i++) {
         if (viewer.getLabelProvider(i) instanceof TableReportLabelProvider) {
            ((TableReportLabelProvider) viewer.getLabelProvider(i)).setHighlightAlerts(report.isHighlightAlerts());
         }
      }

   }

   /**
    * Column layout is done first, on the UI thread. Data work then runs forked in a non-cancelable
    * progress dialog. The viewer update comes last and only when nothing was canceled.
    */
   @Override
   public void updateReportControls()
   {
      updateColumns(report.getColumns());
      ProgressMonitorDialog pmd = new ProgressMonitorDialog(PlatformUI.getWorkbench()
         .getActiveWorkbenchWindow()
         .getShell());

      try {
         pmd.run(true, false, new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
            {

               List<SensorHistory> history = null;

               ReportFilter filter = report.getReportFilter();

               if (filter != null && filter instanceof PeriodicReportFilter) {
                  // The task size is two units per history. Filtering reports one unit each, so
                  // with 3 histories it uses 3 of 6 units, and the same monitor then goes on to
                  // processData. This branch needs sensorHistory to be set.
                  monitor.beginTask(Messages.OverView_processingData, (sensorHistory.size() * 2));
                  PeriodicReportFilter prf = (PeriodicReportFilter) filter;
                  // Filtering is applied to copies so that the stored histories keep their full
                  // data for later runs with another interval.
                  List<SensorHistory> tmpSensorHistory = copySensorHistory(sensorHistory);
                  history = tmpSensorHistory;
                  for (SensorHistory sh : tmpSensorHistory) {
                     if (monitor.isCanceled()) {
                        isCanceled.set(true);
                        break;
                     }
                     // The range is taken from the report's start and end times before each
                     // history is filtered.
                     prf.setRange(report.getStartTime(), report.getEndTime());
                     prf.filter(sh);
                     monitor.worked(1);
                  }
               } else {
                  // With no histories set, history stays null and is replaced below by an empty
                  // list, so the table ends up empty.
                  if (sensorHistory != null) {

                     monitor.beginTask(Messages.OverView_processingData, (sensorHistory.size()));
                     history = sensorHistory;
                  }
               }

               if (!isCanceled.get()) {
                  clear();
                  if (history == null) {
                     history = new ArrayList<SensorHistory>();
                  }
                  processData(history, monitor);
               }
               monitor.done();
            }
         });
      } catch (Exception e) {
         // Failures inside the dialog are only logged; the code below still runs using isCanceled.
         Logger.getInstance().logError("", e);
      }

      if (!isCanceled.get()) {
         // The worker has finished by now; syncExec applies the new input and message on the UI
         // thread.
         Display.getDefault().syncExec(new Runnable() {
            @Override
            public void run()
            {
               updateViewerInput(historyDataPts);
               updateMessage();
            }
         });
         viewer.refresh();

      }
   }

   /**
    * Builds the message from four values: the sensor count in words, the number of points shown,
    * the report's start and end as medium date-time strings in the default locale, and the sensor
    * count as a number.
    */
   public void updateMessage()
   {
      if (dialog != null) {
         long start = report.getStartTime();
         long end = report.getEndTime();
         Calendar date = Calendar.getInstance();
         date.setTimeInMillis(start);

         int historySetSize = historyDataPts.size();
         int ss = report.getSensorIds().size();
         String sensorSize = ChartHelper.getNumbersAsWords(ss);

         String daterange = NLS.bind(Messages.dateRangeTemplate,
            new Object[] { DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date(
               start)),
              DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date(end)) });

         dialog.setMessage(MessageFormat.format(Messages.SensorDataDialog_Message, new Object[] { sensorSize,
           historySetSize,
           daterange, ss }));

      }

   }

   /**
    * Each Number- or StateSensorHistory is rebuilt with its copy constructor. Histories of any
    * other type are left out, so they never reach the periodic-filter path.
    */
   protected List<SensorHistory> copySensorHistory(List<SensorHistory> sensHist)
   {

      // do deep copies of the sensor history
      List<SensorHistory> copy = new ArrayList<SensorHistory>(sensHist.size());
      for (SensorHistory sh : sensHist) {
         if (sh instanceof NumberSensorHistory) {
            NumberSensorHistory nsh = (NumberSensorHistory) sh;
            NumberSensorHistory newnsh = new NumberSensorHistory(nsh);
            copy.add(newnsh);
         } else if (sh instanceof StateSensorHistory) {
            StateSensorHistory ssh = (StateSensorHistory) sh;
            StateSensorHistory newssh = new StateSensorHistory(ssh);
            copy.add(newssh);
         }
      }

      // return the deep copied sensor history
      return copy;
   }

   /**
    * Empties the shared point list before processData refills it.
    */
   private void clear()
   {
      historyDataPts.clear();
   }

   /**
    * Stores the reference as given; it is read when updateReportControls next runs.
    */
   public void setSensorHistory(List<SensorHistory> sh)
   {
      this.sensorHistory = sh;
   }
}
