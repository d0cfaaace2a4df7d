package com.obmenix.isxc.widgetutils;

import com.netbotz.model.report.ReportDate;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;

public class RelativeAndRangeTimeComposite extends Composite {
	public RelativeAndRangeTimeComposite(Composite p0, int p1) {
		super(p0, p1);
		throw new UnsupportedOperationException("SKELETON");
	}
	public void addSelectionListener(SelectionListener p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void adjustTimeControlEnablement2() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public long getEndTime() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getErrorId() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getErrorMessage() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public ReportDate getRelativeSelection() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public long getStartTime() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public boolean hasError() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void removeSelectionListener(SelectionListener p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setEndDate(long p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setRelativeSelection(StructuredSelection p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setStartDate(long p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setUseRange(boolean p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setUseRelative(boolean p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public boolean useRange() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public boolean useRelative() {
		throw new UnsupportedOperationException("SKELETON");
	}
}
