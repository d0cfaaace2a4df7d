/*
 * Base provider for report tables that colors rows by the severity of their sensor value. History
 * and summary data points are painted red with white text when their severity is an alert and
 * yellow when it is WARN. Other elements, and every element once highlighting is turned off, get
 * the inherited colors.
 */
package com.obmenix.isxc.reports.ui.views.labelproviders;

import com.obmenix.isxc.reports.ui.views.helpers.HistoryDataPoint;
import com.obmenix.isxc.reports.ui.views.helpers.SensorSummaryDataPoint;
import com.obmenix.varlib.model.devices.Severity;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Common/shared functionality for all types of report tables
 */
public class TableReportLabelProvider extends ColumnLabelProvider {

    /**
     * Indicates whether or not to highlight alert entries
     */
    private boolean highlight = true;
    
    
    /**
     * Alert is checked before WARN, so a severity that counts as an alert is red even if it also
     * equals WARN. Returning null leaves the table's normal background, so other severities are
     * not tinted.
     */
    @Override
    public Color getBackground(final Object element) {
        
        Color color = null;
        if (highlight && element instanceof HistoryDataPoint) { 
            final HistoryDataPoint dp = (HistoryDataPoint) element;
            // The point's sensor value and its severity must be non-null here, since both are
            // dereferenced without a check.
            if (dp.getSensorValue().getSeverity().isAlert()) {
                // System colors are owned by the display, so nothing here needs disposing.
                color = Display.getDefault().getSystemColor(SWT.COLOR_RED);
            } else if (dp.getSensorValue().getSeverity() == Severity.WARN) {
                color = Display.getDefault().getSystemColor(SWT.COLOR_YELLOW);
            }
            return color;
        }
        if (highlight && element instanceof SensorSummaryDataPoint) { 
            final SensorSummaryDataPoint ssd = (SensorSummaryDataPoint) element;
            if (ssd.getSensorValue().getSeverity().isAlert()) {
                color = Display.getDefault().getSystemColor(SWT.COLOR_RED);
            } else if (ssd.getSensorValue().getSeverity() == Severity.WARN) {
                color = Display.getDefault().getSystemColor(SWT.COLOR_YELLOW);
            }
            return color;
        }
        
        
        return super.getBackground(element);
    }
    

    /**
     * Only alerts change the text color, to white on red; warning rows keep the default text on
     * yellow.
     */
    @Override
    public Color getForeground(final Object element) {
        Color color = null;
        if (highlight && element instanceof HistoryDataPoint) { 
            final HistoryDataPoint dp = (HistoryDataPoint) element;
            if (dp.getSensorValue().getSeverity().isAlert()) {
                color = Display.getDefault().getSystemColor(SWT.COLOR_WHITE);
            }                
            return color;
        }
        
        if (highlight && element instanceof SensorSummaryDataPoint) { 
            final SensorSummaryDataPoint ssd = (SensorSummaryDataPoint) element;
            if (ssd.getSensorValue().getSeverity().isAlert()) {
                color = Display.getDefault().getSystemColor(SWT.COLOR_WHITE);
            }                
            return color;
        }
        
        return super.getForeground(element);
    }
    
    /**
     * Use this method to indicate whether or not alert entries should be highlighted
     * 
     * In the default implementation, the default is to always show alert highlighting
     * @param highlight true if alert entries should be highlighted
     */
    public void setHighlightAlerts(final boolean highlight) {
        this.highlight = highlight;
    }
    
    
}
