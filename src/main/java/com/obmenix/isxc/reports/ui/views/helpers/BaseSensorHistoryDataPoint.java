package com.obmenix.isxc.reports.ui.views.helpers;

/**
 * Base type for sensor history data points.
 */
public class BaseSensorHistoryDataPoint {
}
