/*
 * Shows the calculated maximum of a summary point, or of the summary point behind a graph legend
 * item.
 */
package com.obmenix.isxc.reports.ui.views.labelproviders;

import com.obmenix.isxc.reports.ui.views.helpers.GraphLegendItem2;
import com.obmenix.isxc.reports.ui.views.helpers.SensorSummaryDataPoint;
import com.obmenix.varlib.model.sensors.CalculatedNumSensorValue;
import com.obmenix.varlib.model.sensors.CalculatedSensorValue;

public class SensorMaxValueLabelProvider extends TableReportLabelProvider {

	public SensorMaxValueLabelProvider() {
	}

	@Override
	public String getText(Object element) {
		String result = null;

		Object elem = element;
		// A legend item is unwrapped to its summary point so both element kinds share the branch
		// below.
		if (element instanceof GraphLegendItem2) {
			elem = ((GraphLegendItem2) element).getSensorSummaryDatapoint();
		}

		// Elements of any other type leave the result null.
		if (elem instanceof SensorSummaryDataPoint) {

			SensorSummaryDataPoint item = (SensorSummaryDataPoint) elem;

			try {

				CalculatedSensorValue csv = item.getCalcMax();

				// The maximum is shown only when it is non-null, numeric and has a valid display
				// value; any other case shows "--".
				if (csv != null && (csv instanceof CalculatedNumSensorValue)
						&& csv.isDisplayValueOk()) {
					result = csv.getDisplayValue();
				} else {
					result = "--";
				}

			} catch (Throwable e) {
				// any failure shows the placeholder value
				result = "--";
			}
		}

		return result;
	}
}
