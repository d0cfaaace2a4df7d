/*
 * Adds no state to Device; only the class tells a pod from a bot.
 */
package com.obmenix.varlib.model.devices;

/**
 * A sensor pod plugged into a bot; getParentId() names that bot.
 */
public class Pod extends Device {
	public Pod(String id, String label, String parentId, String type, String hostname, String model,
			String location, boolean maintenanceMode) {
		super(id, label, parentId, type, hostname, model, location, maintenanceMode);
	}
}
