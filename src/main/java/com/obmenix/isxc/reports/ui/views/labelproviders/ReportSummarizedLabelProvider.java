/*
 * Answers yes only for SUMMARY report entries and no for every other report type, reusing the
 * scheduled yes and no messages.
 */
package com.obmenix.isxc.reports.ui.views.labelproviders;

import com.obmenix.isxc.reports.ui.Messages;
import com.netbotz.model.report.ReportEntry;
import com.netbotz.model.report.ReportType;

public class ReportSummarizedLabelProvider extends AbstractReportEntryLabelProvider {

    @Override
    protected String getText(ReportEntry reportEntry) {
        if (reportEntry.getReportType()==ReportType.SUMMARY) {
            return Messages.scheduledYes;
        }
        return Messages.scheduledNo;
    }

}
