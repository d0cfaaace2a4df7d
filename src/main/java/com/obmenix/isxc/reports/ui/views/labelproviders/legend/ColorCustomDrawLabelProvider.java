package com.obmenix.isxc.reports.ui.views.labelproviders.legend;

import com.obmenix.isxc.reports.ui.views.helpers.GraphLegendItem2;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

/**
 * Owner-drawn legend cell that paints a box in the series color of the legend entry.
 */
public class ColorCustomDrawLabelProvider extends OwnerDrawLabelProvider implements ILabelProvider {

    /**
     * Map of colors that were created. Keeping track so we can dispose of made colors
     */
    private final Map<String, Color> colors = new HashMap<String, Color>();
    
    
    /**
     * Image and text stay empty so the colour box is the only content of the cell.
     */
    @Override
    public Image getImage(final Object element) {
        
        return null;
    }

    @Override
    public String getText(final Object element) {
        
        return "";
    }
    
    /**
     * All drawing happens here; paint and measure do nothing.
     */
    @Override
    protected void erase(Event event, Object element) {
        GC gc = event.gc;
        Color oldBackground = gc.getBackground();
        // Clear the selection highlight before drawing the color box
        if ((event.detail & SWT.SELECTED) != 0)
        {
            // Fills the selection area with the GC's current background. Clearing SELECTED then
            // stops the selection highlight from being painted over the box.
            gc.fillRectangle(event.x, event.y, event.width, event.height);
            event.detail &= ~SWT.SELECTED;
        }
        gc.setBackground(getSensorColor(element));
        // The box starts 22 px in and is 13 px high. A width of 100 gives a 73 px box, and a width
        // of 27 or less gives an empty box.
        gc.fillRectangle(event.x + 22, event.y + 1, event.getBounds().width - 27, 13);
        // The GC is shared with later drawing, so its background is restored.
        gc.setBackground(oldBackground); 
    }

    
    /**
     * A legend entry with line paint gets a cached colour, and anything else gets white. The line
     * paint must be a java.awt.Color. The key is the description followed by R, G and B, each
     * after a comma, so "A" with (1,23,4) and (12,3,4) map to "A,1,23,4" and "A,12,3,4".
     */
    public Color getSensorColor(final Object element) {
        Color color = Display.getDefault().getSystemColor(SWT.COLOR_WHITE);
        if (element instanceof GraphLegendItem2) {
            GraphLegendItem2 item = (GraphLegendItem2) element;
            if ((item != null) && (item.getItem() != null) && (item.getItem().getLinePaint() != null)) {
                java.awt.Color awtColor = (java.awt.Color) item.getItem().getLinePaint();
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
    protected void measure(Event event, Object element) {
        
    }

    @Override
    protected void paint(Event event, Object element) {
      
    }

    @Override
    public void dispose() {
        // Created colours are released before the superclass is disposed.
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
