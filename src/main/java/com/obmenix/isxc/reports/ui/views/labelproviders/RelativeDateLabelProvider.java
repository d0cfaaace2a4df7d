/*
 * Turns a relative or calendar report date into a localized phrase from Messages. The other
 * methods meet the label provider contract with no image, no listeners and nothing to release.
 */
package com.obmenix.isxc.reports.ui.views.labelproviders;

import com.obmenix.isxc.reports.ui.Messages;
import com.netbotz.model.report.ReportDate;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for ReportDates.
 *
 */
public class RelativeDateLabelProvider implements ILabelProvider {

    @Override
    public Image getImage(Object element) {
        return null;
    }

    /**
     * Returns null, not an empty string, for any element that is neither enum type and for any
     * constant that neither switch lists.
     */
    @Override
    public String getText(Object element) {

        String result=null;
        if (element instanceof ReportDate.RelativeDate) {
            ReportDate.RelativeDate date= (ReportDate.RelativeDate) element;

            switch (date) {
            // Example: LAST6HOURS yields the Messages.last6Hours text.
            case LASTHOUR: result= Messages.lastHour; break;
            case LAST6HOURS: result= Messages.last6Hours; break;
            case LAST12HOURS: result= Messages.last12Hours; break;
            case LASTDAY: result= Messages.lastDay; break;
            case LASTWEEK: result= Messages.lastWeek; break;
            case LASTMONTH: result= Messages.lastMonth; break;
            default: break;
            }
        } else if (element instanceof ReportDate.CalendarDate) {
            ReportDate.CalendarDate date= (ReportDate.CalendarDate) element;

            switch (date) {
            case THISDAY: result= Messages.thisDay; break;
            case THISWEEK: result= Messages.thisWeek; break;
            case THISMONTH: result= Messages.thisMonth; break;
            default: break;
            }
        }

        return result;
    }

    /**
     * Listeners are not stored, so registering one has no effect and no label change is ever
     * announced.
     */
    @Override
    public void addListener(ILabelProviderListener listener) {
    }

    @Override
    public void dispose() {
    }

    /**
     * Returning false means no property change on an element makes the viewer refresh its label.
     */
    @Override
    public boolean isLabelProperty(Object element, String property) {
        return false;
    }

    @Override
    public void removeListener(ILabelProviderListener listener) {
    }

}
