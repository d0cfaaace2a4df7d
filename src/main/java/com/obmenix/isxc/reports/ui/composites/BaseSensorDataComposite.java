package com.obmenix.isxc.reports.ui.composites;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.glazedlists.contentproviders.PageableGlazedListsContentProvider;
import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.contentProviders.ColumnTextFilterator;
import com.obmenix.isxc.reports.ui.dialogs.TableOptionsDialog;
import com.obmenix.isxc.reports.ui.views.BaseReportView;
import com.obmenix.isxc.reports.ui.views.helpers.BaseSensorHistoryDataPoint;
import com.obmenix.isxc.widgetutils.comparators.InvertableComparator;
import com.obmenix.isxc.widgetutils.export.ExportMenuAction;
import com.obmenix.isxc.widgetutils.export.ExportTableCSVAction;
import com.obmenix.isxc.widgetutils.export.ExportTableTxtAction;
import com.obmenix.isxc.widgetutils.export.IViewerExportProvider;
import com.obmenix.isxc.widgetutils.paging.FirstPageAction;
import com.obmenix.isxc.widgetutils.paging.LastPageAction;
import com.obmenix.isxc.widgetutils.paging.NextPageAction;
import com.obmenix.isxc.widgetutils.paging.PageNumberContributionItem;
import com.obmenix.isxc.widgetutils.paging.PreviousPageAction;
import com.obmenix.isxc.widgetutils.paging.ReportPageObservable;
import com.obmenix.isxc.widgetutils.views.ColumnViewerFilter;
import com.obmenix.isxc.widgetutils.views.CustomViewerFilterBar;
import com.netbotz.model.report.ReportEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * BaseSensorDataComposite provides extendable logic for viewing and filtering numeric data of a
 * report in a table format. Extenders can provide their own specific filtering conditions and
 * table.
 */
public abstract class BaseSensorDataComposite extends Composite implements IViewerExportProvider
{
   /** Toolbar separator id. */
   public static final String REPORTDATAOPTIONS_SEPARATOR = "reportdataoptions";
   /** The dialog option. */
   public static final int DIALOG = 1 << 1;
   /** The view option. */
   public static final int VIEW = 1 << 2;

   public static final int MAX_COUNT = 500000;
   
   /** The number of rows shown per page. */
   private static final int MAX_TABLE_COUNT = 500;
   /**
    * The contents of this composite.
    */
   protected Composite contents;
   /** The report filter TextFilter. */
   private StyledText filterText;
   /** The table viewer. */
   protected TableViewer viewer;
   /** Whether the user canceled the report generation process. */
   protected AtomicBoolean isCanceled;
   /**
    * sortColumn replaces this on every header click with the comparator for that column, and the
    * content provider holds the same instance.
    */
   protected InvertableComparator<BaseSensorHistoryDataPoint> comparator;

   /** List of report entries that will be used in the report calculations. */
   protected List<BaseSensorHistoryDataPoint> filteredList = new ArrayList<BaseSensorHistoryDataPoint>();

   /** List of sensor history logs queried from database. */
   protected List<BaseSensorHistoryDataPoint> historyDataPts = new ArrayList<BaseSensorHistoryDataPoint>();
   
   
   /** Page controls observable. */
   protected final PagingControlsObservable pcObserver = new PagingControlsObservable();

   /**
    * Pages the rows MAX_TABLE_COUNT at a time, and runs the list-changed and page-control tasks
    * set in the constructor.
    */
   private final PageableGlazedListsContentProvider<BaseSensorHistoryDataPoint> contentProvider;
   /** The filter bar. */
   private CustomViewerFilterBar filterBar;
   /** The report page observable. */
   protected final ReportPageObservable pageObservable = new ReportPageObservable();
   /** The device service. */
   protected IDeviceService deviceService;
   /** The report that this report is based on. */
   protected ReportEntry report;
   /** The report options. */
   private int options;
   /** The view toolbar. */
   protected ToolBarManager toolBarManager;
   
   /**
    * Given to the content provider to refresh the page controls. It skips one run whenever
    * PagingControlsObservable has just cleared canRunPageControlUpdateRunnable.
    */
   private final Runnable pagecontrolupdateRunnable;
   /** The flag that designates that a display update can be run. */
   private final AtomicBoolean canRunPageControlUpdateRunnable;
   
   /**
    * The internal constructor.
    * 
    * @param parent The parent composite.
    * @param style The style.
    * @param toolBarManager The toolbar manager to use, or null to create an own toolbar.
    */
   public BaseSensorDataComposite(Composite parent, int style, ToolBarManager toolBarManager)
   {
      super(parent, style);
      this.toolBarManager = toolBarManager;

      deviceService = (IDeviceService) PlatformUI.getWorkbench().getService(IDeviceService.class);

      isCanceled = new AtomicBoolean(false);
      canRunPageControlUpdateRunnable = new AtomicBoolean(true);

      contents = new Composite(this, SWT.NONE);
      contents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      GridLayout gridLayout = new GridLayout(2, false);
      gridLayout.marginHeight = 0;
      contents.setLayout(gridLayout);

      // Create the content provider with the filterator
      ColumnTextFilterator<BaseSensorHistoryDataPoint> filterator = new ColumnTextFilterator<BaseSensorHistoryDataPoint>();
      // The same page size is used by getTotalNumberOfPages and
      // getTotalNumberOfFilteredPages.
      contentProvider = new PageableGlazedListsContentProvider<BaseSensorHistoryDataPoint>(filterator, MAX_TABLE_COUNT);

      createFilterBar(contents);
      
      // The filter bar must exist before it is handed to the content provider, so createFilterBar
      // has to run first.
      contentProvider.setFilterBar(filterBar);
      
      // If we are in the view.
      if (toolBarManager == null)
      {
         // Created after the filter composite, so it takes the second grid cell on the same row.
         // The table spans two columns and therefore goes to the next row.
         ToolBar toolbar = new ToolBar(contents, SWT.FLAT | SWT.RIGHT);
         toolbar.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
         this.toolBarManager = new ToolBarManager(toolbar);
      }

      viewer = new TableViewer(contents, SWT.FULL_SELECTION | SWT.BORDER);
      viewer.getTable().setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 2, 1));
      viewer.getTable().setHeaderVisible(true);

      // setupColumns is called from this constructor, so it runs before any subclass field
      // initializers. It must create the columns before setupTextFilterator reads their label
      // providers, or the filterator gets an empty list.
      setupColumns(viewer);
      viewer.setContentProvider(contentProvider);

      setupTextFilterator(filterator);

      filterBar.setFilter(new ColumnViewerFilter(viewer));
      filterBar.setViewer(viewer);
      
      // We don't need the filter bar to call a filter
      filterBar.setRunFilterBarFilter(false);

      // Uses viewer and pageObservable, so it must come after the viewer is created.
      updateToolbar();

      // Runs when the content provider's list has changed.
      contentProvider.setDefaultListChangedTask(new Runnable()
      {
         // A changed list always returns to the first page, whatever page was shown before.
         public void run()
         {
            // The page controls go back to the first page too, so they match the rows shown.
            pageObservable.setPage(1);
            // This is needed to ensure that the page control's "page" field is correctly set
            contentProvider.setPage(1);
            BaseSensorDataComposite.this.toolBarManager.update(true);
            
            viewer.refresh();
         }
      });

      pagecontrolupdateRunnable = new Runnable()
      {
         public void run()
         {
            // This is false only right after PagingControlsObservable has changed the page itself.
            // That run is skipped and the flag is set again for the next one.
            if (canRunPageControlUpdateRunnable.get())
            {
               // Update the page observer and add the observer
               pageObservable.deleteObserver(pcObserver);
               // The observer is detached around the two calls below, so this refresh does not
               // reach PagingControlsObservable and load the page a second time. The page is
               // narrowed from long to int.
               int currentpage = Long.valueOf(pageObservable.getPage()).intValue();
               
               // Tell the page observable manually that the page value has changed
               pageObservable.setPage(currentpage);
               pageObservable.setTotalPages(getTotalNumberOfFilteredPages());
               
               // Finally, we readd the observer after setting the current page.
               pageObservable.addObserver(pcObserver);
               
               BaseSensorDataComposite.this.toolBarManager.update(true);
            }
            else
            {
               // If we cannot run the "updatePageControlRunnable", then reset it to be able to
               // run the next time
               canRunPageControlUpdateRunnable.set(true);
            }
         }
      };

      
      contentProvider.setPageControlUpdateRunnable(pagecontrolupdateRunnable);
            
      // Redraws the toolbar once all actions, including the paging items, have been added.
      this.toolBarManager.update(true);
   }

   /**
    * Sets up the text filterator with all the updated column infos.
    * 
    * @param filterator The filterator used to set the text fields.
    */
   private void setupTextFilterator(ColumnTextFilterator<BaseSensorHistoryDataPoint> filterator)
   {
      int colcount = this.viewer.getTable().getColumnCount();
      List<ColumnLabelProvider> providers = new ArrayList<ColumnLabelProvider>(colcount);

      for (int i = 0; i < colcount; i++)
      {
         // Every column must have a ColumnLabelProvider, because any other provider type throws
         // ClassCastException here. The list index matches the column index.
         ColumnLabelProvider lp = (ColumnLabelProvider) this.viewer.getLabelProvider(i);
         providers.add(lp);
      }

      filterator.setLabelProviders(providers);
   }

   /**
    * Sets the current in-context report entry.
    * 
    * @param reportEntry the in-context report entry.
    */
   public void setReport(ReportEntry reportEntry)
   {
      report = reportEntry;
   }

   /**
    * Sets up the columns for this table viewer.
    * 
    * @param viewer The table viewer.
    */
   protected abstract void setupColumns(TableViewer viewer);

   /**
    * This method sets up the column sorting.
    */
   protected abstract void initializeColumnSorting();

   /**
    * Event handler to register for columns selections.
    * 
    * @param column Column to sort.
    */
   protected void sortColumn(TableColumn column)
   {
      Table table = viewer.getTable();
      TableColumn sortColumn = table.getSortColumn();
      int dir = table.getSortDirection();
      comparator = getComparator(column);
      // Clicking the current sort column flips the direction, and a new column always starts DOWN.
      if (sortColumn == column)
      {
         dir = (dir == SWT.UP) ? SWT.DOWN : SWT.UP;
      }
      else
      {
         table.setSortColumn(column);
         dir = SWT.DOWN;
      }
      comparator.setSortDirection(dir);
      table.setSortDirection(dir);
      
      // Sorting is done by the content provider, not by a viewer comparator.
      contentProvider.setComparator(comparator);
      
   }

   /**
    * Creates the toolbar for this view.
    */
   protected void updateToolbar()
   {
      final String helpContextId;
      // If this is a summary data composite.
      if (this instanceof SummaryDataComposite)
      {
         // Both values include the HIGHLIGHT and COLUMNS bits. A summary adds SUMMARY and a raw
         // table adds INTERVAL, and TableOptionsDialog passes these bits to TableOptionsComposite.
         options = TableOptionsComposite.SUMMARY | TableOptionsComposite.HIGHLIGHT | TableOptionsComposite.COLUMNS;
         helpContextId = "com.obmenix.isxc.reports.ui.SummaryTableOptionsDialogContextId";
      }
      else
      {
         options = TableOptionsComposite.HIGHLIGHT | TableOptionsComposite.COLUMNS | TableOptionsComposite.INTERVAL;
         helpContextId = "com.obmenix.isxc.reports.ui.TableOptionsDialogContextId";
      }
      
      toolBarManager.add(new Separator(REPORTDATAOPTIONS_SEPARATOR));
      toolBarManager.add(new Action()
      {
         @Override
         public ImageDescriptor getImageDescriptor()
         {
            return AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.reports.ui",
                  "resources/images/editreportcrit.png");
         }

         @Override
         public void run()
         {
            TableOptionsDialog rcod = new TableOptionsDialog(getShell(), report,
               options, helpContextId);
            if (rcod.open() == IDialogConstants.OK_ID)
            {
               // Only on OK does the subclass refresh its controls, after which every open view
               // for the same report is marked dirty.
               updateReportControls();
               updateViewToDirty();
            }
         }
         
         @Override
         public String getToolTipText()
         {
            return Messages.BaseSensorDataDialog_editToolTip;
         }
      });

      final TableViewer viewer = getViewer();
      final ReportPageObservable pageObservable = getPageObeservable();
      ExportMenuAction exportMenuAction = new ExportMenuAction(
         Messages.exportReportLabel, Messages.exportReportLabel);
      ExportTableCSVAction csvAction = getCSVAction();
      exportMenuAction.getMenuManager().add(csvAction);
      exportMenuAction.getMenuManager().add(getTxtAction());
      // Clicking the button itself runs the menu's CSV entry, so a summary keeps its total row.
      exportMenuAction.setDefaultAction(csvAction);
   
      toolBarManager.add(exportMenuAction);
      toolBarManager.add(new Separator("pagingseparator"));

      toolBarManager.add(new FirstPageAction(pageObservable));
      toolBarManager.add(new PreviousPageAction(pageObservable));
      toolBarManager.add(new PageNumberContributionItem(pageObservable));
      toolBarManager.add(new NextPageAction(pageObservable));
      toolBarManager.add(new LastPageAction(pageObservable));
   }

   /**
    * Get the CSV export action.
    * 
    * @return The CSV export action.
    */
   protected ExportTableCSVAction getCSVAction()
   {
      return new ExportTableCSVAction(viewer, this);
   }

   /**
    * @return The Txt export action.
    */
   protected ExportTableTxtAction getTxtAction()
   {
      return new ExportTableTxtAction(viewer, this);
   }

   /**
    * Creates the filter bar to filter the report list.
    * 
    * @param parent The filter bar parent
    */
   private void createFilterBar(Composite parent)
   {
      // Create the filter composite.
      Composite filterComposite = new Composite(parent, SWT.NONE);
      GridLayout gridLayout = new GridLayout(4, false);
      gridLayout.horizontalSpacing = 2;
      gridLayout.marginHeight = 0;
      filterComposite.setLayout(gridLayout);
      GridData gridData = new GridData(GridData.FILL, SWT.DEFAULT, true, false);
      filterComposite.setLayoutData(gridData);
      // Create the filter bar.
      filterBar = new CustomViewerFilterBar(filterComposite, SWT.NONE);
      filterBar.setLayoutData(new GridData(GridData.FILL, SWT.DEFAULT, true, false, 2, 1));
      filterBar.setLabelFormat(Messages.BaseSensorDataDialog_FilterBarItemCount);
      filterText = filterBar.getFilterText();
      filterText.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
   }

   /**
    * Get the contents of this viewer's table: the history data points.
    * 
    * @return The table content.
    */
   public Collection getData()
   {
      // Returns the field itself, not a copy, so callers share the list with this composite.
      return historyDataPts;
   }

   /**
    * Gets the comparator for the column.
    * 
    * @param column column to apply comparator on.
    * @return a comparator
    */
   protected abstract InvertableComparator<BaseSensorHistoryDataPoint> getComparator(TableColumn column);

   /** Processes the track data to be displayed. */
   public abstract void processData();

   /**
    * Returns the track data table viewer.
    * 
    * @return the track data table viewer.
    */
   public TableViewer getViewer()
   {
      return viewer;
   }

   /**
    * Returns the report page observable
    * 
    * @return the report page observable.
    */
   public ReportPageObservable getPageObeservable()
   {
      return pageObservable;
   }

   /**
    * Update all report controls that relies on the in-context report.
    */
   public void updateReportControls()
   {
      // Do nothing, sub-classes must implement this for updating the report controls.
   }

   /**
    * Updates all dirty report views when an associated report changes.
    */
   public void updateViewToDirty()
   {
      // Find views that are associated with current report.
      IViewReference[] viewrefs =
         PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getViewReferences();
      for (IViewReference vr : viewrefs)
      {
         // Find if this view's report has the current report id.
         if (report.getId().equals(vr.getSecondaryId()))
         {
            BaseReportView ov = (BaseReportView) vr.getPart(false);
            // Set the view to dirty. A view never shown yet has no part to mark.
            if (ov != null)
            {
               ov.setDirty();
            }
         }
      }
   }

   /**
    * Initializes an array with the correct value.
    * 
    * @param array integer array.
    * @param value value to be be initialized.
    */
   protected static void initializeArray(int[] array, int value)
   {
      for (int i = 0; i < array.length; i++)
      {
         array[i] = value;
      }
   }

   /**
    * Gets the total number of pages.
    * 
    * @return int count the total number of pages
    */
   public int getTotalNumberOfPages()
   {
      // Ceiling division by the page size: 1001 rows gives 1001/500 = 2.002, so 3 pages, and 0
      // rows gives 0 pages.
      return Double.valueOf(Math.ceil(contentProvider.getTotalAmount()/(float) MAX_TABLE_COUNT)).intValue();
   }
   
   /**
    * Gets the total number of pages of the filtered data.
    * 
    * @return the total number of filtered pages
    */
   public int getTotalNumberOfFilteredPages()
   {
      // Same rounding as getTotalNumberOfPages, applied to the rows left after filtering.
      return Double.valueOf(Math.ceil(contentProvider.getFilteredAmount()/(float) MAX_TABLE_COUNT)).intValue();
   }
   
   /**
    * Set the paged input of the viewer
    * 
    * @param dataPointList - the paged subset of result sensor history data to display in the viewer
    */
   public void updateViewerInput(List<BaseSensorHistoryDataPoint> dataPointList)
   {
      // A null list is ignored, and the previous input stays shown.
      if (dataPointList != null)
      {
         viewer.setInput(dataPointList);
      }
   }

   /**
    * Update observer for the page controls.
    */
   private class PagingControlsObservable implements Observer
   {
      /**
       * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
       */
      public void update(Observable arg0, Object arg1)
      {
         // Cleared so that the page-control refresh set off by this page change is skipped instead
         // of pushing the page back into pageObservable.
         canRunPageControlUpdateRunnable.set(false);
         BusyIndicator.showWhile(getDisplay(), new Runnable()
         {
            public void run()
            {
               // Runs on the calling UI thread under a busy cursor and blocks until the page is
               // loaded.
               contentProvider.setPage((int) pageObservable.getPage());
            }
         });
      }
   }

   /**
    * Gets whether the user canceled the report processing.
    * 
    * @return True if the user canceled the report processing.
    */
   public boolean getCanceled()
   {
      return isCanceled.get();
   }
}
