package com.netbotz.model.report;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ReportEntry {
	public ReportEntry() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public ReportEntry(ReportEntry p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public List<IReportColumn> getColumns() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getCron() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public char getDelimiter() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public Set<String> getDeviceGroupIds() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public Set<String> getDeviceIds() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public long getEndTime() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public Long getEndTime(Long p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getExport() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getId() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public Map<String,String> getInternalSettings() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getLabel() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public Locale getLocale() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public ReportDate getReportDate() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public ReportFilter getReportFilter() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public ReportType getReportType() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public Collection<String> getSensorIds() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public Set<String> getSensorTypes() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public long getStartTime() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public Long getStartTime(Long p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public List<IReportColumn> getSummaryColumns() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public boolean includeReportTotal() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public boolean isEnabled() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public boolean isHighlightAlerts() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setColumns(List<IReportColumn> p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setCron(String p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setDelimiter(char p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setDeviceGroupIds(Collection<String> p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setDeviceIds(Collection<String> p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setEnabled(boolean p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setExport(String p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setHighlightAlerts(boolean p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setId(String p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setIncludeReportTotal(boolean p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setInternalSettings(Map<String,String> p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setLabel(String p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setLocale(Locale p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setReportDate(ReportDate p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setReportFilter(ReportFilter p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setReportType(ReportType p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setSensorIds(Collection<String> p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setSensorTypes(Collection<String> p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setSummaryColumns(List<IReportColumn> p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
