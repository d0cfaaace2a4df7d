/*
 * Subclasses fix the direction through isZoomIn, and execute does nothing unless the overview view
 * is the active part. When an SWT event from a MenuItem triggered the command, the zoom centres on
 * the last mouse position the view recorded on the chart. Any other trigger, including one that
 * isn't an Event, zooms without a point.
 */
package com.obmenix.isxc.reports.ui.handlers;

import com.obmenix.isxc.reports.ui.views.OverView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;

/**
 * @brief handles attempts to zoom in or out on the chart
 */
public abstract class ZoomHandler extends AbstractHandler 
{

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException 
    {
        // Get the View
        IWorkbenchPartReference activePartReference = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService().getActivePartReference();
        if (activePartReference.getId().equals("com.obmenix.isxc.reports.ui.views.overview"))
        {
            OverView overview = (OverView) activePartReference.getPart(false);
            
            // x and y reach the view only when aroundPt is set, so these zero defaults are never
            // used as a zoom centre.
            double x = 0;
            double y = 0;
            boolean aroundPt = false;
            
            if (event.getTrigger() instanceof Event)
            {
                Event e = (Event) event.getTrigger();
                
                // Only a MenuItem source uses the stored mouse position; events from other widgets
                // fall through to the plain zoom.
                if (e.widget instanceof MenuItem)
                {
                    aroundPt = true;
                    
                    // Coordinates come from the view's own record of the mouse on the chart, not
                    // from this event.
                    Point lastPoint = overview.getLastMousePositionOnChart();
                    x = lastPoint.x;
                    y = lastPoint.y;
                }
            }
            
            
            
            if (isZoomIn())
            {
                if (aroundPt)
                {
                    overview.zoomIn(x,y);
                }
                else
                {
                    overview.zoomIn();
                }
            }
            else
            {
                if (aroundPt)
                {
                    overview.zoomOut(x,y);
                }
                else
                {
                    overview.zoomOut();
                }
            }
        }
        
        return null;
    }


    /**
     * Decides the direction on every execution.
     */
    protected abstract boolean isZoomIn();





}
