/*
 * Base for report kinds in the canned-reports list. The list gives each kind its id through setId,
 * then runs or deletes that kind's reports through the two handlers the kind returns.
 */
package com.obmenix.isxc.cannedreports.reports;

import org.eclipse.core.commands.IHandler;

/**
 * A kind of report in the canned-reports list. The list runs or deletes a report of this type with
 * the handlers it gives, the report being the event's trigger.
 */
public abstract class AbstractReportType {
	public abstract String getId();
	/** Set by the list from the id its contribution gives. */
	public abstract void setId(String id);
	public abstract IHandler getRunReportActionHandler();
	public abstract IHandler getDeleteActionHandler();
}
