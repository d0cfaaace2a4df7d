/*
 * Orders sensors by severity and leaves the ordering rule to SeverityHelper.compare, applied to
 * each sensor's getSeverity(). Both elements are cast to Sensor, so only sensors may be sorted.
 */
package com.obmenix.isxc.reports.ui.views.sorters;

import com.obmenix.isxc.device.ui.utils.SeverityHelper;
import com.obmenix.isxc.widgetutils.sorters.AbstractInvertableViewerSorter;
import com.obmenix.varlib.model.sensors.Sensor;

import org.eclipse.jface.viewers.Viewer;

public class SensorSeveritySorter extends AbstractInvertableViewerSorter {

   @Override
   public int compare(Viewer viewer, Object e1, Object e2) {
      return SeverityHelper.compare(((Sensor) e1).getSeverity(), ((Sensor) e2).getSeverity());
   }

}
