/*
 * Keeps the immutable description of one device as the server reports it. Bot and Pod extend it:
 * Bot adds a server flag, and Pod adds nothing.
 */
package com.obmenix.varlib.model.devices;

/**
 * A monitoring device known to the server: a bot (a monitoring appliance or the server itself)
 * or a pod (a sensor pod plugged into a bot).
 */
public class Device {
	private final String id;
	private final String label;
	private final String parentId;
	private final String type;
	private final String hostname;
	private final String model;
	private final String location;
	private final boolean maintenanceMode;

	/**
	 * parentId is the id of the bot a pod is plugged into, null for a bot.
	 */
	public Device(String id, String label, String parentId, String type, String hostname, String model,
			String location, boolean maintenanceMode) {
		this.id = id;
		this.label = label;
		this.parentId = parentId;
		this.type = type;
		this.hostname = hostname;
		this.model = model;
		this.location = location;
		this.maintenanceMode = maintenanceMode;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public String getParentId() {
		return parentId;
	}

	public String getType() {
		return type;
	}

	public String getHostname() {
		return hostname;
	}

	public String getModel() {
		return model;
	}

	public String getLocation() {
		return location;
	}

	/**
	 * The maintenance flag as it was when the device was read; it never changes on this object.
	 */
	public boolean getMaintenanceMode() {
		return maintenanceMode;
	}

	/**
	 * Returns the label, so anything that prints or concatenates a device shows its label.
	 */
	@Override
	public String toString() {
		return label;
	}
}
