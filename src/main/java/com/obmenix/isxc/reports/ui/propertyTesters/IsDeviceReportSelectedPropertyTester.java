/*
 * True when the property is isDeviceReportSelected and the receiver collection holds at least one
 * ReportEntry. Other elements are skipped, the scan stops at the first match, and an empty
 * collection or any other receiver gives false.
 */
package com.obmenix.isxc.reports.ui.propertyTesters;

import com.netbotz.model.report.ReportEntry;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.expressions.PropertyTester;

public class IsDeviceReportSelectedPropertyTester extends PropertyTester
{
	private static final String IS_DEVICE_REPORT_SELECTED_PROPERTY = "isDeviceReportSelected";
	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue)
	{
		if (IS_DEVICE_REPORT_SELECTED_PROPERTY.equals(property) && receiver instanceof Collection)
		{
			Collection<?> list = (Collection<?>) receiver;
			for (Iterator<?> iterator = list.iterator(); iterator.hasNext();)
			{
				Object object = iterator.next();
				if (object instanceof ReportEntry)
				{
					return true;
				}
			}
		}
		return false;
	}
}
