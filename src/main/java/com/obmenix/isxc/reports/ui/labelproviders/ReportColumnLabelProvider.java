/*
 * Custom-property columns get a header made by binding their header or key into a device or sensor
 * template message. Other report columns have their header or key resolved through
 * DirectResourceBundle. Any other element falls back to LabelProvider's default text.
 */
package com.obmenix.isxc.reports.ui.labelproviders;

import com.obmenix.isxc.reports.ui.DirectResourceBundle;
import com.obmenix.isxc.reports.ui.Messages;
import com.netbotz.model.report.ICustomPropertyColumn;
import com.netbotz.model.report.IReportColumn;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.osgi.util.NLS;

/**
 * This label provider is responsible for localizing report column headers.
 */
public class ReportColumnLabelProvider extends LabelProvider
{
	@Override
	public String getText(Object element)
	{
		// Default text from LabelProvider: the element's toString, or the empty string for null.
		String result = super.getText(element);
		// Custom-property columns are tested first, so they get a templated header; the generic
		// report-column branch only sees them when their association is neither DEVICE nor SENSOR
		// and they are also report columns.
		if( (element instanceof ICustomPropertyColumn) && ((ICustomPropertyColumn)element).getAssociationType().
			  equals(ICustomPropertyColumn.AssociationType.DEVICE))
		{
			// The column's header or key fills the first argument of the device template message.
			result = NLS.bind(Messages.customPropertyDeviceColumnHeader, 
									new Object[] {((ICustomPropertyColumn)element).getColumnHeaderOrNlsKey()});			
		}
		else if( (element instanceof ICustomPropertyColumn) && ((ICustomPropertyColumn)element).getAssociationType().
							  equals(ICustomPropertyColumn.AssociationType.SENSOR))
		{
			// The same binding as above, but with the sensor template message.
			result = NLS.bind(Messages.customPropertySensorColumnHeader, 
									new Object[] {((ICustomPropertyColumn)element).getColumnHeaderOrNlsKey()});			
		}
		else if(element instanceof IReportColumn)
		{
			// Plain report columns store a header text or a resource key, which is looked up here.
			result = DirectResourceBundle.getStringDirect(((IReportColumn)element).getColumnHeaderOrNlsKey());
		}
		return result;
	}
}
