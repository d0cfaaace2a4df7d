/*
 * Orders sensors by hostname, case-insensitively. Each hostname is looked up through SensorHelper
 * with the device map given at construction.
 */
package com.obmenix.isxc.reports.ui.views.sorters;

import com.obmenix.isxc.device.ui.utils.SensorHelper;
import com.obmenix.isxc.widgetutils.sorters.AbstractInvertableViewerSorter;
import com.obmenix.varlib.model.devices.Device;

import java.util.Map;

import org.eclipse.jface.viewers.Viewer;

public class SensorHostnameSorter extends AbstractInvertableViewerSorter {
   /**
    * Device map keyed by string, passed to every hostname lookup. The field stores the reference
    * it was given.
    */
   private final Map<String, Device> deviceModel;

   public SensorHostnameSorter(Map<String, Device> deviceModel) {
      this.deviceModel = deviceModel;
   }

   @Override
   public int compare(Viewer viewer, Object e1, Object e2) {
      // Lowercasing both hostnames makes "Rack-A" and "rack-a" tie in the inherited collator.
      return collator.compare(SensorHelper.getSensorHostname(e1, deviceModel).toLowerCase(),
            SensorHelper.getSensorHostname(e2, deviceModel).toLowerCase());
   }
}
