/*
 * Shows the name of a legend item's sensor through the shared sensor helper; elements that are not
 * legend items get no text.
 */
package com.obmenix.isxc.reports.ui.views.labelproviders.legend;

import com.obmenix.isxc.device.ui.utils.SensorHelper;
import com.obmenix.isxc.reports.ui.views.helpers.GraphLegendItem2;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class SensorLabelProvider extends ColumnLabelProvider {

    @Override
    public String getText(final Object element) {
        
        if (element instanceof GraphLegendItem2) {
            GraphLegendItem2 item = (GraphLegendItem2) element;
            return SensorHelper.getSensorName(item.getSensor());
        }
        return null;
    }

}
