package com.netbotz.model.export;

/**
 * Copies report data to a Windows (SMB) share; its remote resource is a SmbRemoteResourceConfig.
 */
public class SmbExportConfig extends ExportConfig {
}
