/*
 * Shows the label of a legend item's device, built by the shared device helper; other elements get
 * no text.
 */
package com.obmenix.isxc.reports.ui.views.labelproviders.legend;

import com.obmenix.isxc.device.ui.utils.DeviceHelper;
import com.obmenix.isxc.reports.ui.views.helpers.GraphLegendItem2;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class DeviceLabelProvider extends ColumnLabelProvider {


    @Override
    public String getText(final Object element) {
        
        if (element instanceof GraphLegendItem2) {
            GraphLegendItem2 item = (GraphLegendItem2) element;
            return DeviceHelper.getLabel(item.getDevice());
        }
        return null;
    }

}
