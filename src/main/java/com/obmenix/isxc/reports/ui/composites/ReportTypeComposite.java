/*
 * Presents three radio buttons for the report type: graph, summary and table. Each button carries
 * its ReportType as widget data. The choice is stored as text under "reporttypekey" in the report
 * entry's internal settings. The constructor builds the buttons and restores the stored choice, or
 * graph when none is stored. updateReportEntry saves the current choice, getReportType reads it,
 * and addSelectionListener hooks outside listeners onto all three buttons.
 */
package com.obmenix.isxc.reports.ui.composites;

import com.obmenix.isxc.reports.ui.Messages;
import com.netbotz.model.report.ReportEntry;
import com.netbotz.model.report.ReportType;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class ReportTypeComposite extends Composite
{

   private final ReportEntry reportEntry;

   private Button overviewButton;

   private Button summaryButton;

   private Button rawDataButton;

   /**
    * Filled in makeOptions in display order: 0 graph, 1 summary, 2 table.
    */
   private final Button[] buttons =  new Button[3];


   public ReportTypeComposite(Composite parent, int style, ReportEntry reportEntry)
   {
      super(parent, style);
      this.setLayout(new GridLayout());

      this.reportEntry = reportEntry;

      makeOptions(this);

      populateOptions();
   }

   private void makeOptions(Composite parent)
   {
      Group reportOptionsGroup = new Group(parent, SWT.NONE);
      reportOptionsGroup.setLayoutData(new GridData(SWT.DEFAULT, SWT.FILL, true, true));
      reportOptionsGroup.setLayout(new GridLayout(1, false));
      reportOptionsGroup.setText(Messages.reportFormatLabel);

      overviewButton = new Button(reportOptionsGroup, SWT.RADIO);
      overviewButton.setText(Messages.graphTypeLabel);
      overviewButton.setData(ReportType.GRAPH);
      buttons[0] = overviewButton;

      summaryButton = new Button(reportOptionsGroup, SWT.RADIO);
      summaryButton.setText(Messages.summaryTypeLabel);
      summaryButton.setData(ReportType.SUMMARY);
      buttons[1] = summaryButton;

      rawDataButton = new Button(reportOptionsGroup, SWT.RADIO);
      rawDataButton.setText(Messages.tableTypeLabel);
      rawDataButton.setData(ReportType.TABLE);
      buttons[2] = rawDataButton;

   }

   private void populateOptions()
   {
      // ReportType.valueOf throws for text that names no constant, so the stored value must be a
      // valid constant name.
      String s = (String) this.reportEntry.getInternalSettings().get("reporttypekey");

      if (s != null) {
         ReportType reportType = ReportType.valueOf(s);
         for(int i=0; i<buttons.length; i++){
            // Each button is selected exactly when its data equals the stored type, so any earlier
            // selection is cleared.
            buttons[i].setSelection(buttons[i].getData().equals(reportType));

         }
      }
      else{
         overviewButton.setSelection(true);
      }
   }

   public void updateReportEntry()
   {
      if (buttons[0] != null) {
         for(int i=0; i<buttons.length; i++){
            if(buttons[i].getSelection())
            {
               Map<String, String> internal = this.reportEntry.getInternalSettings();
               // Stores the type's toString, which populateOptions reads back with valueOf, so the
               // two must agree.
               internal.put("reporttypekey", buttons[i].getData().toString());
               // The same map is handed back so the entry records the change.
               this.reportEntry.setInternalSettings(internal);
               break;
            }
         }
      }
   }

   /**
    * @return report Type Key - table or summary or overview
    */
   public ReportType getReportType()
   {
      if (buttons[0] != null) {
         for(int i=0; i<buttons.length; i++){
            if(buttons[i].getSelection())
            {
               return ((ReportType)buttons[i].getData());
            }
         }

      }
      // Null when no button is selected.
      return null;
   }

   public void addSelectionListener(SelectionListener listener)
   {
      if (buttons[0] != null) {
         for(int i=0; i<buttons.length; i++){
            // SWT radio buttons fire selection events both when they become selected and when they
            // lose selection, so listeners should check getSelection.
            buttons[i].addSelectionListener(listener);
         }

      }
   }

}
