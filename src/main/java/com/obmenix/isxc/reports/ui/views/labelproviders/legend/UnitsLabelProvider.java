/*
 * Shows the units label stored on a legend item; other elements get no text, not the default
 * column text.
 */
package com.obmenix.isxc.reports.ui.views.labelproviders.legend;

import com.obmenix.isxc.reports.ui.views.helpers.GraphLegendItem2;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class UnitsLabelProvider extends ColumnLabelProvider {

    @Override
    public String getText(final Object element) {
        
        if (element instanceof GraphLegendItem2) {
            GraphLegendItem2 item = (GraphLegendItem2) element;
            return item.getUnitsLabel();
        }
        return null;
    }

}
