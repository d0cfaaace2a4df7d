package com.netbotz.model.export;


public class SmbExportConfig extends ExportConfig {
}
