package com.netbotz.model.export;

/**
 * Posts report data to an HTTP(S) URL; its remote resource is a HttpRemoteResourceConfig.
 */
public class HttpExportConfig extends ExportConfig {
}
