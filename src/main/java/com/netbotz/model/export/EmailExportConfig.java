package com.netbotz.model.export;


public class EmailExportConfig extends ExportConfig {
}
