package com.obmenix.isxc.cannedreports.reports;

import org.eclipse.core.commands.IHandler;

public abstract class AbstractReportType {
	public IHandler getDeleteActionHandler() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getId() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public IHandler getRunReportActionHandler() {
		throw new UnsupportedOperationException("SKELETON");
	}
}
