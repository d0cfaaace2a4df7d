/*
 * Zoom handler whose direction is always in; ZoomHandler does the work.
 */
package com.obmenix.isxc.reports.ui.handlers;

public class ZoomInHandler extends ZoomHandler
{

    @Override
    protected boolean isZoomIn()
    {
        return true;
    }

}
