package com.obmenix.isxc.widgetutils.paging;

import java.util.Observable;

public class ReportPageObservable extends Observable {
	public ReportPageObservable() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public long getPage() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setPage(int p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setTotalPages(int p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
