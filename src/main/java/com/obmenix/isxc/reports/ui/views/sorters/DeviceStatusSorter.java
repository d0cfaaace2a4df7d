/*
 * Orders elements alphabetically by the device status text that the workbench's sensor helper
 * service reports for each one, ignoring case.
 */
package com.obmenix.isxc.reports.ui.views.sorters;

import com.obmenix.isxc.sensors.model.sensors.ISensorHelperService;
import com.obmenix.isxc.widgetutils.sorters.AbstractInvertableViewerSorter;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.PlatformUI;

public class DeviceStatusSorter extends AbstractInvertableViewerSorter {

   @Override
   public int compare(Viewer viewer, Object e1, Object e2) {
      ISensorHelperService sensorService;
      // The service is looked up from the workbench on every comparison instead of being held in a
      // field.
      sensorService = PlatformUI.getWorkbench().getService(ISensorHelperService.class);
      // Both strings are lowercased before they reach the inherited collator, so "Online" and
      // "online" tie.
      return collator.compare(sensorService.getDeviceStatus(e1).toLowerCase(),
            sensorService.getDeviceStatus(e2).toLowerCase());
   }

}
