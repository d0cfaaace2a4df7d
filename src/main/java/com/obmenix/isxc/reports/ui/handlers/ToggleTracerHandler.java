/*
 * Acts on the overview chart's tracer point only when the active part is the overview view,
 * identified by its id. execute flips the tracer, and updateElement sets a menu element's checked
 * state from the view, so the check mark follows the tracer whenever elements are refreshed.
 */
package com.obmenix.isxc.reports.ui.handlers;

import com.obmenix.isxc.reports.ui.views.OverView;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;

/**
 * @brief toggles the tracer point on the overview chart
 */
public class ToggleTracerHandler extends AbstractHandler implements IElementUpdater 
{
	
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // Get the View
        IWorkbenchPartReference activePartReference = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService().getActivePartReference();
        // Any other active part makes the command do nothing.
        if (activePartReference.getId().equals("com.obmenix.isxc.reports.ui.views.overview"))
        {
            // getPart(false) returns the part without restoring it; the cast relies on this view
            // id belonging to an OverView.
            OverView overview = (OverView) activePartReference.getPart(false);
            
            overview.toggleTracerPoint();
        }
        
        return null;
    }

    @Override
    public void updateElement(UIElement element, Map parameters) 
    {
        // Get the View
        IWorkbenchPartReference activePartReference = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePartReference();
        if (activePartReference.getId().equals("com.obmenix.isxc.reports.ui.views.overview"))
        {
            OverView overview = (OverView) activePartReference.getPart(false);
            
            boolean toggled = overview.getTracerToggled();
            // When another part is active, the element's checked state is left as it was.
            element.setChecked(toggled);
        }
    }





}
