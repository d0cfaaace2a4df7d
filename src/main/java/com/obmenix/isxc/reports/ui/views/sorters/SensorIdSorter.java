/*
 * Orders sensors by the identifier string from the workbench's sensor helper service, compared
 * case-insensitively through the inherited collator.
 */
package com.obmenix.isxc.reports.ui.views.sorters;

import com.obmenix.isxc.sensors.model.sensors.ISensorHelperService;
import com.obmenix.isxc.widgetutils.sorters.AbstractInvertableViewerSorter;
import com.obmenix.varlib.model.sensors.Sensor;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.PlatformUI;

public class SensorIdSorter extends AbstractInvertableViewerSorter {

   @Override
   public int compare(Viewer viewer, Object e1, Object e2) {
      // The service is fetched on each call. Both elements are cast to Sensor, so the viewer must
      // contain only sensors.
      ISensorHelperService sensorService = PlatformUI.getWorkbench().getService(ISensorHelperService.class);
      return collator.compare(sensorService.getSensorId((Sensor) e1).toLowerCase(),
      sensorService.getSensorId((Sensor) e2).toLowerCase());
   }


}
