/*
 * Fills a legend column with an empty cell whose background is the legend item's series line
 * color. Colors are cached by description and RGB, so each distinct pair makes one SWT color. The
 * cache is released on dispose or when clearColors is called.
 */
package com.obmenix.isxc.reports.ui.views.labelproviders.legend;

import com.obmenix.isxc.reports.ui.views.helpers.GraphLegendItem2;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class ColorLabelProvider extends ColumnLabelProvider {

    /**
     * Map of colors that were created. Keeping track so we can dispose of made colors
     */
    private final Map<String, Color> colors = new HashMap<String, Color>();
    
    
    @Override
    public String getText(final Object element) {
        
        return "";
    }
    
    
    
    @Override
    public Color getBackground(final Object element) {
        
        // White is the fallback for anything that is not a legend item with a line paint; it is a
        // system color, so it is never cached or disposed here.
        Color color = Display.getDefault().getSystemColor(SWT.COLOR_WHITE);
        if (element instanceof GraphLegendItem2) {
            GraphLegendItem2 item = (GraphLegendItem2) element;
            if ((item != null) && (item.getItem() != null) && (item.getItem().getLinePaint() != null)) {
                // The line paint must be a java.awt.Color; any other paint type fails this cast.
                java.awt.Color awtColor = (java.awt.Color) item.getItem().getLinePaint();
                // The key joins the description and R, G, B with commas, so (1,23,4) and (12,3,4)
                // give "A,1,23,4" and "A,12,3,4" for description "A".
                String key = item.getItem().getDescription() + "," + awtColor.getRed() + "," + awtColor.getGreen() + "," + awtColor.getBlue();
                color = colors.get(key);
                if (color == null) {
                    color = new Color(Display.getDefault(), awtColor.getRed(), awtColor.getGreen(), awtColor.getBlue());
                    colors.put(key, color);
                }
                
            }   
        }
        return color;
    }


    @Override
    public void dispose() {
        // Cached colors are disposed before the parent cleans up, and the map is emptied so a
        // later lookup builds fresh colors instead of returning disposed ones.
        clearColors();
        super.dispose();
    }
    
    @SuppressWarnings("AssignmentToForLoopParameter")
    public void clearColors() {
        final Collection<Color> allColors = colors.values();
        for (Color color: allColors) {
            color.dispose();
            color = null;
        }
        colors.clear();
        
    }
}
