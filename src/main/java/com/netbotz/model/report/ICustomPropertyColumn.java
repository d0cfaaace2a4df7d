/*
 * Extends a report column with the id of the custom property key it shows and with whether the
 * value is read from the device or from the sensor.
 */
package com.netbotz.model.report;

/**
 * A column showing one custom property, read from the sensor's device or from the sensor.
 */
public interface ICustomPropertyColumn extends IReportColumn {
	ICustomPropertyColumn.AssociationType getAssociationType();
	String getCustomPropertyKeyId();

	/** Whether the property is read from the device or from the sensor. */
	public enum AssociationType {
		DEVICE, SENSOR;
	}
}
