package com.netbotz.model.export;

/**
 * Copies report data to an NFS share; its remote resource is a NfsRemoteResourceConfig.
 */
public class NfsExportConfig extends ExportConfig {
}
