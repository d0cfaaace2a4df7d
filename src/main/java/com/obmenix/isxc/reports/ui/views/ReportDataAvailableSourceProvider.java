package com.obmenix.isxc.reports.ui.views;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.ui.AbstractSourceProvider;
import org.eclipse.ui.ISources;

/**
 * Publishes "reportDataAvailable" as "available" or "unavailable" for workbench expressions.
 */
public class ReportDataAvailableSourceProvider extends AbstractSourceProvider {

	public static final String REPORT_DATA = "reportDataAvailable"; //$NON-NLS-1$
	private boolean stateOfCurrentView = false;

	@Override
	public void dispose() {		
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map getCurrentState() {
		Map map = new HashMap();
		map.put(REPORT_DATA, stateOfCurrentView ? "available" : "unavailable"); //$NON-NLS-1$ //$NON-NLS-2$
		// The selection variable is left undefined by this provider
		map.put("selection", IEvaluationContext.UNDEFINED_VARIABLE); //$NON-NLS-1$
		return map;
	}

	@Override
	public String[] getProvidedSourceNames() {
		return new String[]{REPORT_DATA};
	}

	/**
	 * One flag is shared by every view, so the last call wins. Each call fires a change so
	 * expressions are re-evaluated.
	 */
	public void setState(OverView overview, boolean dataAvailable) {		
		stateOfCurrentView = dataAvailable;
		// Only this provider's variable is fired, so the workbench's selection stays as it is.
		fireSourceChanged(ISources.WORKBENCH, REPORT_DATA, getCurrentState().get(REPORT_DATA));
	}

}
