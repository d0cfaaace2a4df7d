/*
 * Orders viewer elements by the text that the supplied label provider gives each one, using the
 * inherited collator.
 */
package com.obmenix.isxc.reports.ui.views.sorters;

import com.obmenix.isxc.widgetutils.sorters.AbstractInvertableViewerSorter;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.Viewer;

public class LabelSorter extends AbstractInvertableViewerSorter {

   /**
    * Set once by the constructor; it supplies the text compared for every element.
    */
   ILabelProvider labelProvider;

   public LabelSorter(ILabelProvider labelProvider) {
      this.labelProvider = labelProvider;
   }

   @Override
   public int compare(Viewer viewer, Object e1, Object e2) {
      String label1 = labelProvider.getText(e1);
      String label2 = labelProvider.getText(e2);
      // A null label is replaced by empty text, so two unlabeled elements compare as equal and
      // sort as empty strings.
      return collator.compare(label1 == null ? "" : label1, label2 == null ? "" : label2);
   }

}
