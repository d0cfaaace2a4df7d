/*
 * Report whose three overrides return fixed values: a null id, a null name and subsection 0.
 */
package com.obmenix.isxc.reports.ui.reports;

import com.obmenix.isxc.cannedreports.reports.AbstractReport;

public class SavedReports extends AbstractReport {

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public int getSubsection() {
        return 0;
    }

}
