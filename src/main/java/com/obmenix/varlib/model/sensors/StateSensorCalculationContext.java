/*
 * Holds a copy of a state sensor's names for calculateState, which maps a rounded reading to the
 * name at that index. It also lists the names as index and name pairs for a graph's state axis.
 */
package com.obmenix.varlib.model.sensors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Calculation context of a state sensor: its state names, a reading being the index of one.
 */
public class StateSensorCalculationContext extends SensorCalculationContext {
	private final List<String> stateNames;

	public StateSensorCalculationContext(List<String> stateNames) {
		super(""); //$NON-NLS-1$
		// Copied so the names a calculation sees cannot change under it; getStateNames gives only
		// a read-only view.
		this.stateNames = new ArrayList<String>(stateNames);
	}

	public List<String> getStateNames() {
		return Collections.unmodifiableList(stateNames);
	}

	/**
	 * The states in display order, the order of the state axis of a graph. The format request does
	 * not change it.
	 */
	public List<StateSensorCalculationContext.StateEnumIndex> getDisplayStateEnumMappings(UserStateSensorFormatRequest formatRequest) {
		// Index i pairs with name i, so names Open and Closed give (0, Open) and (1, Closed); each
		// call builds a new list.
		List<StateEnumIndex> result = new ArrayList<StateEnumIndex>(stateNames.size());
		for (int i = 0; i < stateNames.size(); i++) {
			result.add(new StateEnumIndex(i, stateNames.get(i)));
		}
		return result;
	}

	/**
	 * One state: its index (the reading that means it) and its name.
	 */
	public static class StateEnumIndex {
		private final Integer stateIndex;
		private final String stateLabelString;

		public StateEnumIndex(Integer stateIndex, String stateLabelString) {
			this.stateIndex = stateIndex;
			this.stateLabelString = stateLabelString;
		}

		public Integer getStateIndex() {
			return stateIndex;
		}

		public String getStateLabelString() {
			return stateLabelString;
		}
	}
}
