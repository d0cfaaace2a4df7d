/*
 * Supplies the text of a report table column that shows one custom property's value. getText
 * accepts history points, sensor summary points and bare sensors, and takes the sensor from each.
 * It then asks the custom property service for the property with the configured id. The lookup
 * uses the sensor's pod id when the column is associated with devices, and the sensor's own id
 * when it is associated with sensors. The service is fetched from the workbench once, in the
 * constructor, and reused for every cell.
 */
package com.obmenix.isxc.reports.ui.labelproviders;

import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.obmenix.isxc.reports.ui.views.helpers.HistoryDataPoint;
import com.obmenix.isxc.reports.ui.views.helpers.SensorSummaryDataPoint;
import com.obmenix.isxc.reports.ui.views.labelproviders.TableReportLabelProvider;
import com.obmenix.varlib.model.sensors.Sensor;
import com.netbotz.model.customprops.CustomProperty;
import com.netbotz.model.report.ICustomPropertyColumn;
import com.netbotz.model.report.ICustomPropertyColumn.AssociationType;

import org.eclipse.ui.PlatformUI;

public class CustomPropertyLabelProvider extends TableReportLabelProvider
{
	private final String customPropertyId;
	private final ICustomPropertyColumn.AssociationType type;
	private final ICustomPropertyService customPropertyService;
	public CustomPropertyLabelProvider(String customPropertyId, AssociationType type)
	{
		super();
		this.type = type;
		this.customPropertyId = customPropertyId;		
		// The workbench must already be running when this provider is constructed, because the
		// service is resolved here and never looked up again.
		customPropertyService = (ICustomPropertyService)PlatformUI.getWorkbench().getService(ICustomPropertyService.class);
	}
	@Override
	public String getText(Object element)
	{
		// The empty string is what the cell shows for unsupported element types, for association
		// types other than DEVICE and SENSOR, and when the service finds no property.
		String result = "";
		if(element instanceof HistoryDataPoint)
		{
			HistoryDataPoint historyElement = (HistoryDataPoint)element;
			CustomProperty customProperty = null;
			// The type must not be null, since equals is called on it; the same DEVICE-or-SENSOR
			// choice is repeated for each element kind below.
			if(type.equals(AssociationType.DEVICE))
			{
				customProperty = customPropertyService.getCustomProperty(historyElement.getSensor().getPodId(), customPropertyId);
			}
			else if(type.equals(AssociationType.SENSOR))
			{
				customProperty = customPropertyService.getCustomProperty(historyElement.getSensor().getId(), customPropertyId);
			}
			if(customProperty != null)
			{
				result = customProperty.getValue();
			}
		}
		else if(element instanceof SensorSummaryDataPoint)
		{
			SensorSummaryDataPoint historyElement = (SensorSummaryDataPoint)element;
			CustomProperty customProperty = null;
			if(type.equals(AssociationType.DEVICE))
			{
				customProperty = customPropertyService.getCustomProperty(historyElement.getSensor().getPodId(), customPropertyId);
			}
			else if(type.equals(AssociationType.SENSOR))
			{
				customProperty = customPropertyService.getCustomProperty(historyElement.getSensor().getId(), customPropertyId);
			}
			if(customProperty != null)
			{
				result = customProperty.getValue();
			}
		}
		else if(element instanceof Sensor)
		{
			Sensor sensor = (Sensor)element;
			CustomProperty customProperty = null;
			if(type.equals(AssociationType.DEVICE))
			{
				customProperty = customPropertyService.getCustomProperty(sensor.getPodId(), customPropertyId);
			}
			else if(type.equals(AssociationType.SENSOR))
			{
				customProperty = customPropertyService.getCustomProperty(sensor.getId(), customPropertyId);
			}
			if(customProperty != null)
			{
				result = customProperty.getValue();
			}
		}
		return result;
	}
}
