/*
 * Toggles pan mode on the overview view when it is the active part; with any other active part,
 * the command does nothing.
 */
package com.obmenix.isxc.reports.ui.handlers;

import com.obmenix.isxc.reports.ui.views.OverView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;

public class PanHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        final IPartService partService = PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow().getPartService();
        final IWorkbenchPartReference activePartReference = partService
                .getActivePartReference();
        // The id check guards the cast below, and getPart(false) takes the part without restoring
        // it.
        if (activePartReference.getId().equals(
                "com.obmenix.isxc.reports.ui.views.overview")) {
            final OverView overview = (OverView) activePartReference.getPart(false);
            overview.togglePan();
        }
        return null;
    }
}
