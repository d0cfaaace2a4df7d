/*
 * Supplies AWT colors for chart series from the shared ColorPalette. The static getNextMainColor
 * cycles through the palette's main colors, and its counter is shared by every caller.
 * nextGraphColor picks its strategy from the size of graphColors. With a single base color it
 * returns variants of that hue at rising saturation. Otherwise it returns the palette's colors in
 * order, then random-saturation variants of them.
 */
package com.obmenix.isxc.reports.ui.views.helpers;

import com.obmenix.isxc.widgetutils.ColorPalette;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public final class ColorHelper
{
   /**
    * Fetched once when the class loads and shared by all instances.
    */
   private static ColorPalette colorPalette = ColorPalette.getInstance();
   private List<String> graphColors;
   private int colorCounter = 0;
   /**
    * Static, so the main-color cycle continues across all ColorHelper instances rather than
    * restarting per chart.
    */
   private static int mainColorCounter = 0;
   /**
    * 0.0f is used as "not yet set"; the first nextGraphColor call in single-color mode copies the
    * base color's value in.
    */
   private float brightness = 0.0f;
   private float saturation = 0.0f;

   public ColorHelper()
   {
      graphColors = new ArrayList<String>();

      /*
       * MID Palette
       */
      graphColors.add("SCHNEIDER_MID_GREEN");
      graphColors.add("SCHNEIDER_MID_BLUE");
      graphColors.add("SCHNEIDER_MID_RED");
      graphColors.add("SCHNEIDER_MID_ORANGE");
      graphColors.add("SCHNEIDER_MID_YELLOW");

      /*
       * DARK Palette
       */
      graphColors.add("SCHNEIDER_DARK_GREEN");
      graphColors.add("SCHNEIDER_DARK_BLUE");
      graphColors.add("SCHNEIDER_DARK_RED");
      graphColors.add("SCHNEIDER_DARK_ORANGE");
      graphColors.add("SCHNEIDER_DARK_YELLOW");

      /*
       * LIGHT Palette
       */
      graphColors.add("SCHNEIDER_LIGHT_GREEN");
      graphColors.add("SCHNEIDER_LIGHT_BLUE");
      graphColors.add("SCHNEIDER_LIGHT_RED");
      graphColors.add("SCHNEIDER_LIGHT_ORANGE");
      graphColors.add("SCHNEIDER_LIGHT_YELLOW");

   }

   public ColorHelper(String baseColor)
   {
      graphColors = new ArrayList<String>();
      graphColors.add(baseColor);
   }

   /**
    * Returns the current main color and then advances, wrapping to 0 after the last; with three
    * main colors, calls return indices 0, 1, 2, 0.
    */
   public static String getNextMainColor()
   {
      // should prevent index out of bounds exception
      String mainColor = (String) colorPalette.getMainColors().get(mainColorCounter);
      mainColorCounter++;
      if (mainColorCounter >= colorPalette.getMainColors().size())
         mainColorCounter = 0;

      return mainColor;
   }

   public static Color getColor(String colorName)
   {
      return colorPalette.getAWTColor(colorName);
   }

   public Color nextGraphColor()
   {
      int newcolor = 0;

      // Only the one-argument constructor produces a list of size one, so this branch is the
      // base-color mode.
      if (graphColors.size() == 1)
      {
         /*
          * create similar colors as the previously generated color by changing
          * saturation
          */
         Color baseColor = colorPalette.getAWTColor(graphColors.get(0));
         float[] hsb = Color.RGBtoHSB(baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue(), null);
         float h = hsb[0];
         float s = hsb[1];
         float b = hsb[2];
         if (saturation == 0.0f)
            saturation = s;
         if (brightness == 0.0f)
            brightness = b;

         // modify s so next color is not identical
         saturation += 0.2;
         if (saturation > .95)
         {
            saturation = 0.35f;
         }
         newcolor = Color.HSBtoRGB(h, saturation, brightness);
      }
      else
      {
         /*
          * first return the palette colors in order; subsequently create
          * similar colors by changing the s value of the HSB
          */
         List<String> mainColors = colorPalette.getColors();
         // colorCounter is per instance, so each helper first hands out every palette color once,
         // in list order.
         if (colorCounter < mainColors.size())
         {
            Color color = colorPalette.getAWTColor(mainColors.get(colorCounter));
            colorCounter++;
            return color;
         }

         // to prevent index out of bounds exception
         int colorindex = colorCounter % mainColors.size();
         colorCounter++;

         // create similar colors by changing s
         Color color = colorPalette.getAWTColor(mainColors.get(colorindex));
         float[] hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
         float h = hsb[0];
         float s = hsb[1];
         float b = hsb[2];
         double rs = Math.random();
         s = ((Double) (rs)).floatValue();
         // clamp values to keep them saturated
         s = Math.max(s, .85f);
         s = Math.min(s, .99f);
         newcolor = Color.HSBtoRGB(h, s, b);
      }

      return new Color(newcolor);
   }
}
