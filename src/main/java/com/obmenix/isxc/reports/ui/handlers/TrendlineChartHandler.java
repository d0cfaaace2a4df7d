/*
 * Acts only when the overview view is the active part. With the date parameter present, it opens a
 * dialog, sets the forecast length in days and regenerates trendlines, or stops if the dialog is
 * cancelled. The undated path and the confirmed dated path both go on to toggle trendlines under a
 * busy cursor. updateElement sets a menu element's checked state from whether the view's
 * trendlines are enabled.
 */
package com.obmenix.isxc.reports.ui.handlers;

import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.dialogs.TrendlineDateForcastDialog;
import com.obmenix.isxc.reports.ui.handlers.makereport.AbstractReportHandler;
import com.obmenix.isxc.reports.ui.views.OverView;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;
import org.eclipse.ui.progress.IProgressService;

/**
 * @brief toggles trendlines on the overview chart, optionally asking for a forecast date first
 */
public class TrendlineChartHandler extends AbstractReportHandler implements IElementUpdater  
{
	
    public static final String ID = "com.obmenix.isxc.report.trendlinereporthandler";

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // Get the View
        IWorkbenchPartReference activePartReference = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService().getActivePartReference();
        
        Map parameters = event.getParameters();
        
        // Only the parameter's presence counts; any value selects the dated path.
        boolean withdate = (parameters.get(ToggleTrendlineParameter.DATE_ID) != null);
        if (activePartReference.getId().equals("com.obmenix.isxc.reports.ui.views.overview"))
        {
            final OverView overview = (OverView) activePartReference.getPart(false);

            if (withdate) {
                TrendlineDateForcastDialog dialog = new TrendlineDateForcastDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());

                // Cancelling returns before the toggle, so the chart's trendline state is
                // unchanged.
                if (dialog.open() == Window.OK) {

                    // The dialog gives the forecast time; the chart takes the number of days to it.
                    overview.setAmountToForcast((int) Math.round((dialog.getTimeToForcastTo() - System.currentTimeMillis()) / 86400000d));
                    overview.regenerateTrendlines();
                }
                else{
                    //canceled
                    return null;
                }
            }
            
            // Progress service of the active window, used only to show a busy cursor while the
            // toggle runs.
            IProgressService proggy =  (IProgressService) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IProgressService.class);
            
                try {
                    // busyCursorWhile runs the runnable in a non-UI thread, showing a busy cursor
                    // and, if it runs long, a progress dialog.
                    proggy.busyCursorWhile(new IRunnableWithProgress() {

                        @Override
                        public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                            monitor.beginTask(Messages.TrendlineChartHandler_ToggleTrendlines, IProgressMonitor.UNKNOWN);

                            // syncExec runs the toggle on the UI thread and blocks this worker
                            // until it finishes, so monitor.done follows the real end of the work.
                            Display.getDefault().syncExec(new Runnable() {

                                @Override
                                public void run() {
                                    overview.toggleTrendline();
                                }
                            });

                            monitor.done();
                        }
                    });
                } catch (Exception e) {
                    // Any failure, including interruption, is logged with an empty message and not
                    // rethrown; the command still returns null.
                    Logger.getInstance().logError("", e);
                }

        }
        
        return null;
    }

    @Override
    public void updateElement(UIElement element, Map parameters) 
    {
        // Get the View
        IWorkbenchPartReference activePartReference = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePartReference();
        // Other active parts leave the element's checked state unchanged.
        if (activePartReference.getId().equals("com.obmenix.isxc.reports.ui.views.overview"))
        {
            OverView overview = (OverView) activePartReference.getPart(false);
            
            boolean toggled = overview.getTrendlineEnabled();
            element.setChecked(toggled);
        }
    }





}
