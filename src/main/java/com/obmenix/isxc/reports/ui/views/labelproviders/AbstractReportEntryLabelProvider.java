/*
 * Narrows the viewer's untyped getText call to ReportEntry, so subclasses label report rows
 * through the typed abstract method; any other element fails the cast.
 */
package com.obmenix.isxc.reports.ui.views.labelproviders;

import com.netbotz.model.report.ReportEntry;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public abstract class AbstractReportEntryLabelProvider extends
		ColumnLabelProvider {

	@Override
	public String getText(Object element) {

		return getText((ReportEntry)element);
	}
	
	protected abstract String getText(ReportEntry reportEntry);
}
