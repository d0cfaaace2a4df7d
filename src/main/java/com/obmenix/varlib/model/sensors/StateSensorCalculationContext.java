package com.obmenix.varlib.model.sensors;

import java.util.List;

public class StateSensorCalculationContext extends SensorCalculationContext {
	public List<StateSensorCalculationContext.StateEnumIndex> getDisplayStateEnumMappings(UserStateSensorFormatRequest p0) {
		throw new UnsupportedOperationException("SKELETON");
	}

	public static class StateEnumIndex {
		public Integer getStateIndex() {
			throw new UnsupportedOperationException("SKELETON");
		}
		public String getStateLabelString() {
			throw new UnsupportedOperationException("SKELETON");
		}
	}
}
