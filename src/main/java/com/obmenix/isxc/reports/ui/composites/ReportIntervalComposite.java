/*
 * Offers a read-only combo for choosing a report's sampling interval. The choices are an "all
 * available data" text entry and periodic filters from 5 to 120 minutes. The constructor
 * preselects the entry whose increment equals the report entry's current filter, or the first
 * entry when the report entry has none. updateReportEntry writes the choice back: a filter limited
 * to the report date's range, or null for all data.
 */
package com.obmenix.isxc.reports.ui.composites;

import com.obmenix.isxc.reports.ui.Messages;
import com.netbotz.model.report.PeriodicReportFilter;
import com.netbotz.model.report.ReportEntry;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ReportIntervalComposite extends Composite
{
   private final ComboViewer filterViewer;
   private final ReportEntry reportEntry;

   public ReportIntervalComposite(Composite parent, int style, ReportEntry reportEntry)
   {
      super(parent, style);

      this.reportEntry = reportEntry;
      final GridLayout gl = new GridLayout(1, false);
      this.setLayout(gl);
      this.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

      Composite periodic = new Composite(this, SWT.NONE);
      periodic.setLayout(new GridLayout(3, false));
      periodic.setLayoutData(new GridData());
      Label periodicLabel = new Label(periodic, SWT.NONE);
      periodicLabel.setText(Messages.reportInterval);
      filterViewer = new ComboViewer(periodic, SWT.READ_ONLY);
      // Picks the largest fitting unit from the increment in whole seconds, with integer division.
      // For example, 300000 ms is 300 s and shows as 5 minutes, 3600000 ms shows as 60 minutes
      // because 3600 falls in the minutes band, and 7200000 ms shows as 2 hours.
      filterViewer.setLabelProvider(new LabelProvider() {
         @Override
         public String getText(Object element)
         {
            if (element instanceof PeriodicReportFilter) {
               PeriodicReportFilter filter = (PeriodicReportFilter) element;
               int secs = (int) (filter.getIncrement() / 1000);
               if (secs <= 60) {
                  return NLS.bind(Messages.seconds, secs);
               } else if (secs <= 3600) {
                  return NLS.bind(Messages.minutes, secs / 60);
               } else if (secs <= 86400) {
                  return NLS.bind(Messages.hours, secs / 3600);
               } else {
                  return NLS.bind(Messages.days, secs / 86400);
               }
            } else if (element instanceof String) {
               return element.toString();
            }
            return super.getText(element);
         }
      });
      filterViewer.setContentProvider(new ArrayContentProvider());

      List<Object> reportFilters = new ArrayList<Object>();
      // Index 0 is the text entry that stands for no periodic filtering and is the default
      // selection.
      reportFilters.add(Messages.allAvailableData);
      reportFilters.add(new PeriodicReportFilter(5 * 60 * 1000));
      reportFilters.add(new PeriodicReportFilter(10 * 60 * 1000));
      reportFilters.add(new PeriodicReportFilter(15 * 60 * 1000));
      reportFilters.add(new PeriodicReportFilter(20 * 60 * 1000));
      reportFilters.add(new PeriodicReportFilter(30 * 60 * 1000));
      reportFilters.add(new PeriodicReportFilter(60 * 60 * 1000));
      reportFilters.add(new PeriodicReportFilter(120 * 60 * 1000));

      filterViewer.setInput(reportFilters);

      List<Object> filters = (List<Object>) filterViewer.getInput();

      // The report entry's filter is cast to PeriodicReportFilter, so it must be of that type. The
      // match is by increment because the list holds new instances. If no increment matches,
      // nothing is selected.
      if ((reportEntry.getReportFilter() != null) && (filterViewer.getInput() != null)) {
         for (Object periodicReportFilter : filters) {
            if ((periodicReportFilter instanceof PeriodicReportFilter)
               && (((PeriodicReportFilter) this.reportEntry.getReportFilter()).getIncrement() == ((PeriodicReportFilter) periodicReportFilter).getIncrement())) {
               filterViewer.setSelection(new StructuredSelection(periodicReportFilter));
               break;
            }
         }
      } else {
         filterViewer.setSelection(new StructuredSelection(filters.get(0)));
      }
   }

   public void updateReportEntry()
   {
      if (filterViewer != null) {
         if (((StructuredSelection) filterViewer.getSelection()).getFirstElement() instanceof PeriodicReportFilter) {
            PeriodicReportFilter filter = (PeriodicReportFilter) ((StructuredSelection) filterViewer.getSelection()).getFirstElement();
            // The selected filter is the combo's own instance, so its range is set on that shared
            // object, which the report entry then refers to.
            filter.setRange(reportEntry.getReportDate().getStartTime(), reportEntry.getReportDate().getEndTime());
            reportEntry.setReportFilter(filter);
         } else {
            // Choosing the text entry, or having nothing selected, clears the filter;
            // RawDataComposite then uses the histories unfiltered.
            reportEntry.setReportFilter(null);
         }
      }
   }
}
