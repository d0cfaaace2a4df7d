package com.netbotz.model.report;

import com.netbotz.model.customprops.CustomPropertyKey;
import java.util.Collection;
import java.util.List;

public class ReportColumnFactory {
	public static List<IReportColumn> getColumns(Collection<CustomPropertyKey> p0, int p1) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public static List<IReportColumn> getDefaultColumns() {
		throw new UnsupportedOperationException("SKELETON");
	}
}
