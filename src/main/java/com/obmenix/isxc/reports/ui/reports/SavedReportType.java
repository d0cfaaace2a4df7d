/*
 * Sensor report type for saved reports that keeps the inherited sensor behaviour except for the
 * run action, which opens the saved report through OpenSavedReportHandler, a new handler on each
 * call.
 */
package com.obmenix.isxc.reports.ui.reports;

import com.obmenix.isxc.reports.ui.handlers.makereport.OpenSavedReportHandler;

import org.eclipse.core.commands.IHandler;

/**
 * A sensor report type for saved reports.
 */
public class SavedReportType extends SensorReportType {

    public static final String ID = "com.obmenix.isxc.reports.ui.reporttype.saved";
    public static final String TYPE_PARAM = "savedReportTypeId";

    public SavedReportType() {
    }

    public IHandler getRunReportActionHandler() {
        return new OpenSavedReportHandler();
    }

}
