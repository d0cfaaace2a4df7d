package com.netbotz.model.export;

/**
 * Sends report data by e-mail; its remote resource is a EmailRemoteResourceConfig.
 */
public class EmailExportConfig extends ExportConfig {
}
