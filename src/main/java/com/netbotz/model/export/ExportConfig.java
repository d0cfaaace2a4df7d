/*
 * Base of the export kinds, pairing a storage id with the RemoteResourceConfig that says where
 * data goes. getLabel reads through to that resource, and equals and hashCode depend on the id
 * alone.
 */
package com.netbotz.model.export;

import com.netbotz.model.remoteresource.RemoteResourceConfig;

/**
 * A named export: where scheduled report data is sent. Its name is the remote resource's label.
 * The id is given by whoever stores the config; two configs with the same id are equal, so a
 * viewer keeps its selection when the list is reloaded.
 */
public abstract class ExportConfig {
	private String id;
	private RemoteResourceConfig remoteResource;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The remote resource's label, or null while there is no resource.
	 */
	public String getLabel() {
		return remoteResource == null ? null : remoteResource.getLabel();
	}

	public RemoteResourceConfig getRemoteResource() {
		return remoteResource;
	}

	public void setRemoteResource(RemoteResourceConfig remoteResource) {
		this.remoteResource = remoteResource;
	}

	@Override
	public boolean equals(Object other) {
		// Configs not stored yet (no id) are equal only to themselves.
		if (this == other) {
			return true;
		}
		// The class must match exactly, so an FtpExportConfig never equals an HttpExportConfig
		// with the same id.
		if (id == null || other == null || other.getClass() != getClass()) {
			return false;
		}
		return id.equals(((ExportConfig) other).id);
	}

	@Override
	public int hashCode() {
		// A config with no id uses its identity hash, which agrees with equals, since equals then
		// matches only this object.
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}
}
