package com.obmenix.isxc.sensors.model.sensors;

import com.obmenix.varlib.model.sensors.Sensor;

public class SensorTypeFilter {
	public static SensorTypeFilter.IFilter getFilter(Sensor p0) {
		throw new UnsupportedOperationException("SKELETON");
	}

	public enum Filter implements SensorTypeFilter.IFilter {
		AIRFLOW, AUDIO, AMP_DETECTOR, COMMUNICATION_SENSOR, DEW_POINT, DOOR, DRY_CONTACT, ENERGY_KWH, HUMIDITY, MOTION_SENSOR, POWER_VA, POWER_KVA, POWER_WATTS, POWER_KWATTS, TEMPERATURE, VOLTAGE;
		public String getClassPath() {
			throw new UnsupportedOperationException("SKELETON");
		}
		public String getLabel() {
			throw new UnsupportedOperationException("SKELETON");
		}
	}

	public enum GenericFilter implements SensorTypeFilter.IFilter {
		OTHER_NUMERIC, OTHER_STATE;
		public String getClassPath() {
			throw new UnsupportedOperationException("SKELETON");
		}
		public String getLabel() {
			throw new UnsupportedOperationException("SKELETON");
		}
	}

	public interface IFilter {
		String getClassPath();
		String getLabel();
	}
}
