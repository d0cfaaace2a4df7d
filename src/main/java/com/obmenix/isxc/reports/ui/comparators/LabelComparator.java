/*
 * Sorts viewer elements by collator comparison of their label text, and places elements whose
 * class is exactly Object before all other elements.
 */
package com.obmenix.isxc.reports.ui.comparators;

import com.ibm.icu.text.Collator;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

/**
 * LabelComparator compares viewer elements by the text of the viewer's label provider.
 */
public class LabelComparator extends ViewerComparator
{
   /** The collator used to compare labels. */
   private final Collator collator = Collator.getInstance();

   @Override
   public int compare(Viewer viewer, Object e1, Object e2)
   {
      // True only when the runtime class is Object itself, because no other class is a supertype
      // of Object.
      boolean instanceOfInvalid1 = e1.getClass().isAssignableFrom(Object.class);
      boolean instanceOfInvalid2 = e2.getClass().isAssignableFrom(Object.class);

      if (!instanceOfInvalid1 && !instanceOfInvalid2)
      {
         // Assumes a StructuredViewer whose label provider extends LabelProvider; any other viewer
         // or provider throws ClassCastException.
         LabelProvider labelProvider = (LabelProvider)((StructuredViewer)viewer).getLabelProvider();

         return collator.compare(labelProvider.getText(e1), labelProvider.getText(e2));
      }
      else if (instanceOfInvalid1 && instanceOfInvalid2)
      {
         return 0;
      }

      // Exactly one element is a plain Object; for example, a plain Object e1 gives -1, so it
      // sorts first.
      return (instanceOfInvalid1) ? -1 : 1;
   }
}
