/*
 * Orders elements by the location text that the workbench's sensor helper service reports for each
 * one, compared case-insensitively.
 */
package com.obmenix.isxc.reports.ui.views.sorters;

import com.obmenix.isxc.sensors.model.sensors.ISensorHelperService;
import com.obmenix.isxc.widgetutils.sorters.AbstractInvertableViewerSorter;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.PlatformUI;

public class SensorLocationSorter extends AbstractInvertableViewerSorter {

   @Override
   public int compare(Viewer viewer, Object e1, Object e2) {
      ISensorHelperService sensorService;
      // The service is looked up on every comparison rather than cached.
      sensorService = PlatformUI.getWorkbench().getService(ISensorHelperService.class);
      // Lowercasing before the inherited collator makes "Room 1" and "room 1" tie.
      return collator.compare(sensorService.getSensorLocation(e1).toLowerCase(),
            sensorService.getSensorLocation(e2).toLowerCase());
   }

}
