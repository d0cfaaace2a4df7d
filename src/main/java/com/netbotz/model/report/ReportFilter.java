package com.netbotz.model.report;


public class ReportFilter {
}
