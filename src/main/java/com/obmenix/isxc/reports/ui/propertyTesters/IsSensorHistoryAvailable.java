/*
 * Reports whether the active part, when it is an OverView, has data available. Each view's answer
 * is cached, keyed by view id plus secondary id, and reused while the view's last-run timestamp is
 * unchanged. If the active window is null on the calling thread, it is looked up again on the
 * display thread. Arguments are ignored, and a part that is not an OverView, or a missing window,
 * page or part, gives false.
 */
package com.obmenix.isxc.reports.ui.propertyTesters;

import com.obmenix.isxc.reports.ui.views.OverView;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class IsSensorHistoryAvailable extends PropertyTester
{
	/**
	 * Both maps share the same keys and are filled together; entries are overwritten when a
	 * timestamp changes but never removed.
	 */
	private final Map<String,Long> cachedTimestamp = new HashMap<String,Long>();
	private final Map<String,Boolean> cachedValue = new HashMap<String,Boolean>();
    
	/**
	 * Kept as a field so the anonymous Runnable below can assign it; a local variable would have
	 * to be effectively final.
	 */
	private IWorkbenchWindow window;
	private IWorkbenchPage page;
	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue)
	{
		boolean testresult = false;
		final IWorkbench workbench = PlatformUI.getWorkbench();
		if (workbench != null) 
		{
			window = workbench.getActiveWorkbenchWindow();
			// getActiveWorkbenchWindow returns null when called off the UI thread, so the lookup
			// is repeated synchronously on the display thread.
			if(window == null){
				Display.getDefault().syncExec(new Runnable()
				{
					@Override
					public void run()
					{
						window = workbench.getActiveWorkbenchWindow();
					}
				});
			}
			if (window != null) 
			{
				page = window.getActivePage();
				if(page != null){
					IWorkbenchPart part = page.getActivePart();
					if(part != null){
						String id = null;
						if(part instanceof ViewPart){
							IViewSite site = (IViewSite)((ViewPart)part).getSite();
							id = site.getId();
							String secondaryId = site.getSecondaryId();
							// The ids are joined without a separator; for example, "a.view" with
							// secondary id "2" gives the key "a.view2". Parts that are not
							// ViewParts keep a null key, which HashMap accepts.
							id = secondaryId==null?id:id + secondaryId;
						}
						if(part instanceof OverView){
							OverView view = (OverView)part;
							long lastrun = view.getTimestampLastRun();
							if(cachedTimestamp.containsKey(id)){
								long cachedTime = cachedTimestamp.get(id).longValue();
								// The cached answer is reused only when the view has not run since
								// it was computed; otherwise the view is asked again and the cache
								// is refreshed.
								if(cachedTime == lastrun){
									testresult = cachedValue.get(id).booleanValue();
								}else {
									testresult = view.isDataAvailable();
									cachedTimestamp.put(id,lastrun);
									cachedValue.put(id,testresult);
								}
							}else{
								testresult = view.isDataAvailable();
								cachedTimestamp.put(id,lastrun);
								cachedValue.put(id,testresult);
							}
						}
					}
				}
			}
		}
		return testresult;
	}
}
