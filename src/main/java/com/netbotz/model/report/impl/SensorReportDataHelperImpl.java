package com.netbotz.model.report.impl;

import com.netbotz.model.report.ReportFilter;
import com.netbotz.model.report.SensorReportDataHelper;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorData;
import com.obmenix.varlib.model.sensors.SensorHistory;
import com.obmenix.varlib.model.sensors.SensorSummaryData;
import com.obmenix.varlib.model.sensors.SensorValueCalculator;

public class SensorReportDataHelperImpl implements SensorReportDataHelper {
	public SensorReportDataHelperImpl(SensorValueCalculator p0, Object p1, boolean p2) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public double[] calculateTrendline(Sensor p0, SensorData p1) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public SensorHistory filterSensorData(Sensor p0, SensorData p1, ReportFilter p2) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public SensorHistory generateSensorHistory(Sensor p0, SensorData p1) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public SensorSummaryData summarizeSensorData(Sensor p0, SensorData p1, long p2) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
