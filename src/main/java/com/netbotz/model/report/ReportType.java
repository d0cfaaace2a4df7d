/*
 * The three forms a report can take: summary, table or graph.
 */
package com.netbotz.model.report;


public enum ReportType {
	SUMMARY, TABLE, GRAPH;
}
