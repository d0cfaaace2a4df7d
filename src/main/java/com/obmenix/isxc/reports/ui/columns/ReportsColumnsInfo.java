package com.obmenix.isxc.reports.ui.columns;

import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.views.labelproviders.ReportExportConfigLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.ReportExportTypeLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.ReportNameLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.ReportScheduledDaysLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.ReportScheduledLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.ReportScheduledTimeLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.ReportSummarizedLabelProvider;
import com.obmenix.isxc.reports.ui.views.sorters.LabelSorter;
import com.obmenix.isxc.reports.ui.views.sorters.ReportScheduledTimeSorter;
import com.obmenix.isxc.widgetutils.views.columns.ColumnInfo;
import com.obmenix.isxc.widgetutils.views.columns.ColumnsInfo;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Creates and keeps track of the columns for the reports view.
 */
public class ReportsColumnsInfo extends ColumnsInfo
{
   /**
    * The key used to persist the column configuration.
    */
   private static final String COLUMN_CONFIGURATION_KEY = "ReportsView_Column_Configuration";

   /**
    * Create a ColumnInfo for a tree viewer.
    * 
    * @param viewer The tree viewer.
    * @param persistenceKey The key used to persist the configuration.
    */
   public ReportsColumnsInfo(TreeViewer viewer, String persistenceKey)
   {
      // Both factories pass COLUMN_CONFIGURATION_KEY here, so the tree and table forms of the
      // reports view read and write one persisted column configuration.
      super(viewer, persistenceKey);
   }

   /**
    * Create a ColumnInfo for a table viewer.
    * 
    * @param viewer The table viewer.
    * @param persistenceKey The key used to persist the configuration.
    */
   public ReportsColumnsInfo(TableViewer viewer, String persistenceKey)
   {
      super(viewer, persistenceKey);
   }

   /**
    * Factory method to create all columns of the reports view for a tree viewer.
    * 
    * @param viewer The tree viewer to create the columns for.
    * @return A ColumnsInfo for this tree viewer.
    */
   public static ReportsColumnsInfo createColumns(TreeViewer viewer)
   {
      // Create all column label providers.
      ReportNameLabelProvider reportNameLabelProvider = new ReportNameLabelProvider();
      // Each provider instance is shared by its column and that column's LabelSorter, so rows sort
      // by the same text they show.
      ReportScheduledDaysLabelProvider reportScheduledDaysLabelProvider =
         new ReportScheduledDaysLabelProvider();
      ReportScheduledTimeLabelProvider reportScheduledTimeLabelProvider =
         new ReportScheduledTimeLabelProvider();
      ReportScheduledLabelProvider reportScheduledLabelProvider = new ReportScheduledLabelProvider();
      ReportSummarizedLabelProvider reportSummaryDataLabelProvider =
         new ReportSummarizedLabelProvider();
      ReportExportConfigLabelProvider reportExportConfigLabelProvider =
         new ReportExportConfigLabelProvider();
      ReportExportTypeLabelProvider reportExportTypeLabelProvider =
         new ReportExportTypeLabelProvider();

      // Create ColumnsInfo and initialize all columns.
      ReportsColumnsInfo result =
               new ReportsColumnsInfo(viewer, COLUMN_CONFIGURATION_KEY);

      // The columns are added in this list order. The tree and table factories build the same
      // seven columns with the same ids, titles, widths and sorters, so any change here must be
      // repeated in the table factory below.
      List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
      columns.add(new ReportColumn("reportNameColumn", "0",
         Messages.report, 300, reportNameLabelProvider,
         new LabelSorter(reportNameLabelProvider)));
      columns.add(new ReportColumn("scheduledDaysColumn", "1",
         Messages.scheduledDays, 200, reportScheduledDaysLabelProvider,
         new LabelSorter(reportScheduledDaysLabelProvider)));
      // This is the only column not sorted by its label text, because its sorter is not given the
      // label provider.
      columns.add(new ReportColumn("scheduledTimeColumn", "2",
         Messages.scheduledTime, 200, reportScheduledTimeLabelProvider,
         new ReportScheduledTimeSorter()));
      columns.add(new ReportColumn("scheduledLabelColumn", "3",
         Messages.scheduled, 200, reportScheduledLabelProvider,
         new LabelSorter(reportScheduledLabelProvider)));
      columns.add(new ReportColumn("summaryDataColumn", "4",
         Messages.summarized, 200, reportSummaryDataLabelProvider,
         new LabelSorter(reportSummaryDataLabelProvider)));
      columns.add(new ReportColumn("exportNameColumn", "5",
         Messages.exportName, 300, reportExportConfigLabelProvider,
         new LabelSorter(reportExportConfigLabelProvider)));
      columns.add(new ReportColumn("exportTypeColumn", "6",
         Messages.exportType, 200, reportExportTypeLabelProvider,
         new LabelSorter(reportExportTypeLabelProvider)));
      result.createColumns(columns);

      return result;
   }
   
   /**
    * Factory method to create all columns of the reports view for a table viewer.
    * 
    * @param viewer The table viewer to create the columns for.
    * @return A ColumnsInfo for this table viewer.
    */
   public static ReportsColumnsInfo createColumns(TableViewer viewer)
   {
      // Create all column label providers.
      ReportNameLabelProvider reportNameLabelProvider = new ReportNameLabelProvider();
      // Every call creates new providers, so no provider is shared between two viewers.
      ReportScheduledDaysLabelProvider reportScheduledDaysLabelProvider =
         new ReportScheduledDaysLabelProvider();
      ReportScheduledTimeLabelProvider reportScheduledTimeLabelProvider =
         new ReportScheduledTimeLabelProvider();
      ReportScheduledLabelProvider reportScheduledLabelProvider = new ReportScheduledLabelProvider();
      ReportSummarizedLabelProvider reportSummaryDataLabelProvider =
         new ReportSummarizedLabelProvider();
      ReportExportConfigLabelProvider reportExportConfigLabelProvider =
         new ReportExportConfigLabelProvider();
      ReportExportTypeLabelProvider reportExportTypeLabelProvider =
         new ReportExportTypeLabelProvider();
      
      // Create ColumnsInfo and initialize all columns.
      ReportsColumnsInfo result =
               new ReportsColumnsInfo(viewer, COLUMN_CONFIGURATION_KEY);
      // This must stay in step with the tree factory above: same ids, titles, widths and sorters
      // in the same order, since both persist under one key.
      List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
      columns.add(new ReportColumn("reportNameColumn", "0",
         Messages.report, 300, reportNameLabelProvider, new LabelSorter(reportNameLabelProvider)));
      columns.add(new ReportColumn("scheduledDaysColumn", "1",
         Messages.scheduledDays, 200, reportScheduledDaysLabelProvider, 
         new LabelSorter(reportScheduledDaysLabelProvider)));
      // Sorted by ReportScheduledTimeSorter, not by the displayed label.
      columns.add(new ReportColumn("scheduledTimeColumn", "2",
         Messages.scheduledTime, 200, reportScheduledTimeLabelProvider, 
         new ReportScheduledTimeSorter()));
      columns.add(new ReportColumn("scheduledLabelColumn", "3",
         Messages.scheduled, 200, reportScheduledLabelProvider, 
         new LabelSorter(reportScheduledLabelProvider)));
      columns.add(new ReportColumn("summaryDataColumn", "4",
         Messages.summarized, 200, reportSummaryDataLabelProvider, 
         new LabelSorter(reportSummaryDataLabelProvider)));
      columns.add(new ReportColumn("exportNameColumn", "5",
         Messages.exportName, 300, reportExportConfigLabelProvider, 
         new LabelSorter(reportExportConfigLabelProvider)));
      columns.add(new ReportColumn("exportTypeColumn", "6",
         Messages.exportType, 200, reportExportTypeLabelProvider, 
         new LabelSorter(reportExportTypeLabelProvider)));
      result.createColumns(columns);

      return result;
   }
}
