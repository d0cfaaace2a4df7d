/*
 * Shows the scheduled yes or no message, depending on whether the report entry is enabled.
 */
package com.obmenix.isxc.reports.ui.views.labelproviders;

import com.obmenix.isxc.reports.ui.Messages;
import com.netbotz.model.report.ReportEntry;

public class ReportScheduledLabelProvider extends AbstractReportEntryLabelProvider {

    @Override
    protected String getText(ReportEntry reportEntry) {
        return reportEntry.isEnabled() ? Messages.scheduledYes : Messages.scheduledNo;
    }
}
