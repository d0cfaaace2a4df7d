package com.netbotz.model.export;


public class NfsExportConfig extends ExportConfig {
}
