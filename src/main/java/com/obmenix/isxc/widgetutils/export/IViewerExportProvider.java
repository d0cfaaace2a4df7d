package com.obmenix.isxc.widgetutils.export;

import java.util.Collection;

public interface IViewerExportProvider {
	Collection getData();
	String getDefaultFileName();
}
