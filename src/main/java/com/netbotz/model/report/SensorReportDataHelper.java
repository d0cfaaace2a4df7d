package com.netbotz.model.report;

import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorData;
import com.obmenix.varlib.model.sensors.SensorSummaryData;

public interface SensorReportDataHelper {
	SensorSummaryData summarizeSensorData(Sensor p0, SensorData p1, long p2);
}
