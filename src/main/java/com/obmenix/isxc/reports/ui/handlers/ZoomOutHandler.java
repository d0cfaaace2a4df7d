/*
 * Zoom handler whose direction is always out; ZoomHandler does the work.
 */
package com.obmenix.isxc.reports.ui.handlers;

public class ZoomOutHandler extends ZoomHandler
{

    @Override
    protected boolean isZoomIn()
    {
        return false;
    }

}
