package com.netbotz.model.export;


public class HttpExportConfig extends ExportConfig {
}
