/*
 * Orders sensors by the label of the sensor-type filter that the workbench's sensor service
 * assigns to each one, using the inherited collator.
 */
package com.obmenix.isxc.reports.ui.views.sorters;

import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.widgetutils.sorters.AbstractInvertableViewerSorter;
import com.obmenix.varlib.model.sensors.Sensor;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.PlatformUI;

public class SensorTypeSorter extends AbstractInvertableViewerSorter {

   @Override
   public int compare(Viewer viewer, Object e1, Object e2) {
      ISensorService sensorService;
      sensorService = PlatformUI.getWorkbench().getService(ISensorService.class);
      // Labels are passed as they are, without the lowercasing the other text sorters apply, so
      // how case is weighed depends on the collator's strength.
      String l1 = sensorService.getSensorTypeFilter((Sensor) e1).getLabel();
      String l2 = sensorService.getSensorTypeFilter((Sensor) e2).getLabel();

      return collator.compare(l1, l2);
   }

}
