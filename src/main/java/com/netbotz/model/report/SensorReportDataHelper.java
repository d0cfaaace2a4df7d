package com.netbotz.model.report;

import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorData;
import com.obmenix.varlib.model.sensors.SensorSummaryData;

/**
 * Turns the readings of a sensor into report data.
 */
public interface SensorReportDataHelper {
	/**
	 * The readings up to endTime summarized: the last value, min, max, average and delta (last
	 * minus first); null when there is no such reading.
	 */
	SensorSummaryData summarizeSensorData(Sensor sensor, SensorData data, long endTime);
}
