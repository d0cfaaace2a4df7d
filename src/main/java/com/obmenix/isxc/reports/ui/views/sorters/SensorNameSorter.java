/*
 * Orders elements by the name that SensorHelper gives each one, lowercased so that case
 * differences do not affect the collator's result.
 */
package com.obmenix.isxc.reports.ui.views.sorters;

import com.obmenix.isxc.device.ui.utils.SensorHelper;
import com.obmenix.isxc.widgetutils.sorters.AbstractInvertableViewerSorter;

import org.eclipse.jface.viewers.Viewer;

public class SensorNameSorter extends AbstractInvertableViewerSorter {
   @Override
   public int compare(Viewer viewer, Object e1, Object e2) {
      return collator.compare(SensorHelper.getSensorName(e1).toLowerCase(),
            SensorHelper.getSensorName(e2).toLowerCase());
   }
}
