/*
 * Holds the image path, text, mnemonic and style for a UI contribution item, set in the
 * constructor and read through getters. The fields are package-private, so code in this package
 * can also change them directly.
 */
package com.obmenix.isxc.reports.ui.views.helpers;

public class ContributionItemAttributes
{
   String imageDescPath;
   String text;
   String mnemonic;
   int style;

   public ContributionItemAttributes(String imageDescPath, String text, String mnemonic, int style)
   {
      this.imageDescPath = imageDescPath;
      this.text = text;
      this.mnemonic = mnemonic;
      this.style = style;
   }

   public String getImageDescPath()
   {
      return imageDescPath;
   }

   public String getText()
   {
      return text;
   }


   public String getMnemonic()
   {
      return mnemonic;
   }

   public int getStyle()
   {
      return style;
   }
}
