package com.netbotz.model.report;


public interface ICustomPropertyColumn extends IReportColumn {
	ICustomPropertyColumn.AssociationType getAssociationType();
	String getCustomPropertyKeyId();

	public enum AssociationType {
		DEVICE, SENSOR;
	}
}
