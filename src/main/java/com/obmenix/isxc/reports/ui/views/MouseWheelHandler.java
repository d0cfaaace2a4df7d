/*
 * Turns mouse-wheel scrolling over an SWT chart composite into zoom steps on the chart. The
 * constructor takes the composite from the helper and registers itself as the composite's wheel
 * listener, so creating an instance is enough to enable wheel zoom. On each scroll, mouseScrolled
 * checks that a chart with a Zoomable plot is present. handleZoomable then picks a direction from
 * the sign of the wheel count and calls the helper's zoomIn or zoomOut with plot change
 * notification switched off. The previous notify flag is restored afterwards.
 */
package com.obmenix.isxc.reports.ui.views;

import com.obmenix.isxc.reports.ui.views.helpers.JFreeChartHelper;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseWheelListener;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.Zoomable;
import org.jfree.experimental.chart.swt.ChartComposite;

/**
 * Helper to handle mouse wheel
 *
 */
public class MouseWheelHandler implements MouseWheelListener {
    /** The chart composite */
    private final ChartComposite cc;
	/**
	 * Supplies the chart composite and performs the actual zoom steps.
	 */
	private final JFreeChartHelper jfreeHelper;

    /**
     * Constructor
     * 
     * @param jfreeHelper helper providing the chart composite and zoom actions
     */
    public MouseWheelHandler(final JFreeChartHelper jfreeHelper) {
        this.jfreeHelper = jfreeHelper;
        this.cc = jfreeHelper.getChartComposite();
        // The handler registers itself on construction.
        cc.addMouseWheelListener(this);
        
    }

    /**
     * Handle the case where resize of a chart is possible
     * 
     * @param zoomable
     * @param e
     */
    private void handleZoomable(Zoomable zoomable, MouseEvent e) {
        Plot plot = (Plot) zoomable;

        ChartRenderingInfo info = cc.getChartRenderingInfo();
        PlotRenderingInfo pinfo = info.getPlotInfo();

        Rectangle2D plotarea = pinfo.getDataArea();
        Point2D p = new Point((int) plotarea.getCenterX(), (int) plotarea.getCenterY());
        if (!pinfo.getDataArea().contains(p)) {
            return;
        }
        // Only the sign of the wheel count matters, not its size: a count of 3 or 1 each gives one
        // zoomIn, -2 gives one zoomOut, and 0 does nothing.
        int clicks = e.count;
        int direction = 0;
        if (clicks < 0) {
            direction = -1;
        } else if (clicks > 0) {
            direction = 1;
        }
        // The current flag is saved so it can be put back as it was found rather than forced to
        // true.
        boolean old = plot.isNotify();
        plot.setNotify(false);
        
        if (direction > 0) {
        	jfreeHelper.zoomIn();
        }
        else if (direction < 0) {
        	jfreeHelper.zoomOut();
        }

        plot.setNotify(old);

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.MouseWheelListener#mouseScrolled(org.eclipse.swt.events .MouseEvent)
     */
    @Override
    public void mouseScrolled(MouseEvent e) {
        JFreeChart chart = cc.getChart();
        if (chart == null) {
            return;
        }
        Plot plot = chart.getPlot();
        // Plots that are not Zoomable are left untouched, so the wheel has no effect on them.
        if (plot instanceof Zoomable) {
            Zoomable zoomable = (Zoomable) plot;            
            this.handleZoomable(zoomable, e);        
        } 
    }
    
}
