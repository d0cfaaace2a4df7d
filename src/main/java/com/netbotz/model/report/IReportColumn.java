package com.netbotz.model.report;


public interface IReportColumn {
	String getColumnHeaderOrNlsKey();
}
