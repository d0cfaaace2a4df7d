package com.obmenix.isxc.reports.ui.reports;

import com.obmenix.isxc.cannedreports.reports.AbstractReportType;
import com.obmenix.isxc.reports.ui.handlers.DeleteDeviceReportHandler;
import com.obmenix.isxc.reports.ui.handlers.makereport.ReportPerspectiveReportHandler;

import org.eclipse.core.commands.IHandler;

/**
 * The report type associated with sensor reports.
 */
public class SensorReportType extends AbstractReportType {

    public SensorReportType() {
    }


    /**
     * the ID of this report type
     */
    public String theId;


    /**
     * Get the ID of a concrete AbstractReportType
     */
    public String getId() {
        // This is null until setId is called.
        return theId;
    }

    /**
     * The same value is also writable through the public theId field.
     */
    public void setId(String id) {
        this.theId = id;
    }


    /**
     * Return the IHandler associated with the action for running a <i>sensor-oriented</i> report
     */
    public IHandler getRunReportActionHandler() {
        // A new handler instance is returned on every call.
        return new ReportPerspectiveReportHandler();
    }


    /**
     * Return the IHandler associated with the action for deleting a sensor report
     */
    public IHandler getDeleteActionHandler() {
        return new DeleteDeviceReportHandler();
    }
}
