/*
 * Axis tick unit that steps by 1 and labels each tick with a state name. The tick value is
 * truncated to an index into the state list. An index of -1 shows the unplugged message, and any
 * other index outside the list shows an empty label.
 */
package com.obmenix.isxc.reports.ui.views.helpers;

import com.obmenix.isxc.reports.ui.Messages;

import java.util.List;

import org.jfree.chart.axis.NumberTickUnit;

public class StateSensorTickUnit extends NumberTickUnit
{
   private final List<String> supportedStates;

   public StateSensorTickUnit(List<String> supportedStates)
   {
      // A size of 1.0 puts a tick on every integer, so each state index gets its own label.
      super(1.0);
      this.supportedStates = supportedStates;
   }

   @Override
   public String valueToString(double d)
   {
      String value = null;
      // Truncation maps 2.0 (and 2.9) to the label at index 2.
      int y = (int) d;
      if (y >= 0 && y < supportedStates.size())
      {
         value = supportedStates.get(y);
      }
      // Unlike the tooltip generator, only -1 gets the unplugged label here; other out-of-range
      // indices, such as 7 in a five-state list, become an empty string.
      if (y == -1)
         value = Messages.StateSensorTickUnitUnplugged;
      if (value == null)
         value = "";

      return value;
   }

   public List<String> getStateLabels()
   {
      return supportedStates;
   }
}
