/*
 * Reuses the whole CSV export flow, swapping in a tab delimiter, a txt extension and unquoted
 * fields.
 */
package com.obmenix.isxc.widgetutils.export;

import org.eclipse.jface.viewers.TableViewer;

/**
 * Exports the rows of a table to a tab-separated text file, like the CSV export but with plain,
 * unquoted fields.
 */
public class ExportTableTxtAction extends ExportTableCSVAction {
	public ExportTableTxtAction(TableViewer viewer, IViewerExportProvider exportProvider) {
		super(viewer, exportProvider);
		setText("Export to Text File..."); //$NON-NLS-1$
	}

	@Override
	protected String getDelimiter() {
		return "\t"; //$NON-NLS-1$
	}

	@Override
	protected String getFileExtension() {
		return "txt"; //$NON-NLS-1$
	}

	/** Tabs and line breaks inside a text would break the layout, so they become spaces. */
	@Override
	protected String formatField(String text) {
		// Example: a\tb\r\nc becomes "a b  c" with two spaces. A null text becomes an empty field,
		// so every line still has one tab per shown column.
		return text == null ? "" : text.replaceAll("[\\t\\r\\n]", " "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
