/*
 * Adds to Device a single flag, fixed at construction, that tells the server apart from the other
 * bots.
 */
package com.obmenix.varlib.model.devices;

/**
 * A device that stands on its own on the network: a monitoring appliance, or the server itself.
 */
public class Bot extends Device {
	private final boolean server;

	public Bot(String id, String label, String parentId, String type, String hostname, String model,
			String location, boolean maintenanceMode, boolean server) {
		super(id, label, parentId, type, hostname, model, location, maintenanceMode);
		this.server = server;
	}

	public boolean isServer() {
		return server;
	}
}
