package com.obmenix.isxc.widgetutils.export;

import java.util.Collection;

/**
 * What a table export needs from the table's owner.
 */
public interface IViewerExportProvider {
	/** @return every row element to export */
	Collection getData();

	/** @return the file name offered in the save dialog, without extension */
	String getDefaultFileName();
}
