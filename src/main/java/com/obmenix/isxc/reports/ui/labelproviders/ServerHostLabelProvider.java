/*
 * Column text for an export configuration: its remote resource's server, or null for any other
 * element.
 */
package com.obmenix.isxc.reports.ui.labelproviders;

import com.netbotz.model.export.ExportConfig;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class ServerHostLabelProvider extends ColumnLabelProvider
{
	@Override
	public String getText(Object element)
	{
		return (element instanceof ExportConfig) ? ((ExportConfig)element).getRemoteResource().getServer() : null;
	}
}
