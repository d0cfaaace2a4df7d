/*
 * Writes every row of an IViewerExportProvider's data to a delimited file. run asks for a file
 * name in a save dialog, then calls exportToFile inside a cancellable progress dialog that runs on
 * a worker thread. exportToFile writes the header line, and writeItems then writes the rows in
 * batches. Every widget read (column order, widths, header texts, label texts) happens inside
 * Display.syncExec on the UI thread, while file writing stays on the worker. Subclasses change the
 * output through getDelimiter, getFileExtension and formatField, which every header and cell
 * passes through.
 */
package com.obmenix.isxc.widgetutils.export;

import com.obmenix.isxc.reports.ui.Messages;

import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Exports the rows of a table (all of the provider's data, not only the page shown) to a CSV file.
 * Only columns of non-zero width are written, in their display order. Every field is quoted and
 * followed by the delimiter, the last one of a line included.
 */
public class ExportTableCSVAction extends Action {
	/** Rows formatted per trip to the UI thread. */
	private static final int ROWS_PER_BATCH = 500;

	protected ColumnViewer viewer;
	private final IViewerExportProvider exportProvider;
	/**
	 * Taken at construction so that exportToFile, running on the progress dialog's worker thread,
	 * can hand widget reads to the UI thread through syncExec.
	 */
	private final Display display;

	public ExportTableCSVAction(TableViewer viewer, IViewerExportProvider exportProvider) {
		super("Export to CSV File..."); //$NON-NLS-1$
		this.viewer = viewer;
		this.exportProvider = exportProvider;
		this.display = viewer.getControl().getDisplay();
	}

	/** @return the text between two fields */
	protected String getDelimiter() {
		return ","; //$NON-NLS-1$
	}

	/** @return the file name extension, without the dot */
	protected String getFileExtension() {
		return "csv"; //$NON-NLS-1$
	}

	/** @return a cell or header text as written to the file: quoted, inner quotes doubled */
	protected String formatField(String text) {
		// Example: the text say "hi" becomes "say ""hi""" with the outer quotes added, and a null
		// text becomes an empty quoted field.
		return '"' + (text == null ? "" : text.replace("\"", "\"\"")) + '"'; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Asks for the file and writes it in a cancellable progress dialog.
	 */
	@Override
	public void run() {
		Shell shell = viewer.getControl().getShell();
		FileDialog dialog = new FileDialog(shell, SWT.SAVE);
		dialog.setFilterExtensions(new String[] { "*." + getFileExtension(), "*.*" }); //$NON-NLS-1$ //$NON-NLS-2$
		dialog.setOverwrite(true);
		String defaultName = exportProvider.getDefaultFileName();
		if (defaultName != null) {
			dialog.setFileName(defaultName + '.' + getFileExtension());
		}
		final String fileName = dialog.open();
		if (fileName == null) {
			return;
		}
		try {
			// fork true runs the lambda outside the UI thread, so the UI stays responsive, and
			// cancelable true adds a Cancel button that sets monitor.isCanceled. The IOException
			// is wrapped because the runnable may throw only InvocationTargetException or
			// InterruptedException.
			new ProgressMonitorDialog(shell).run(true, true, monitor -> {
				try {
					exportToFile(fileName, monitor);
				} catch (IOException e) {
					throw new InvocationTargetException(e);
				}
			});
		} catch (InvocationTargetException e) {
			MessageDialog.openError(shell, Messages.errorTitle, String.valueOf(e.getCause().getMessage()));
		} catch (InterruptedException e) {
			// cancelled: nothing more to do
		}
	}

	/**
	 * Writes the header line and every row of the provider's data to the file; a cancelled export
	 * leaves no file. May run outside the UI thread.
	 */
	public void exportToFile(String fileName, IProgressMonitor monitor) throws IOException {
		Collection items = exportProvider.getData();
		// The total work is the row count, so each monitor.worked call in writeItems advances the
		// bar by the number of rows written.
		monitor.beginTask(Messages.exportingMsg, items.size());
		Path path = Paths.get(fileName);
		// The try block closes the writer before the deletion below runs, so a cancelled export
		// deletes a closed file.
		try (BufferedWriter writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
			final StringBuilder header = new StringBuilder();
			// Header texts come from the table columns and must be read on the UI thread, so the
			// builder is filled there and written here.
			display.syncExec(() -> exportHeaders(getDelimiter(), header, getColumnOrder()));
			writer.write(header.toString());
			writer.newLine();
			writeItems(getDelimiter(), monitor, items, writer);
		} finally {
			monitor.done();
		}
		// After a cancel, writeItems stops at the next batch boundary and leaves a partial file,
		// which is removed here.
		if (monitor.isCanceled()) {
			Files.deleteIfExists(path);
		}
	}

	/**
	 * @return the viewer's column indices in display order
	 */
	protected int[] getColumnOrder() {
		return ((TableViewer) viewer).getTable().getColumnOrder();
	}

	/**
	 * Appends the header of each shown column, followed by the delimiter. Runs in the UI thread.
	 */
	protected void exportHeaders(String exportDelimiter, StringBuilder exportFileString, int[] columnOrder) {
		for (int column : columnOrder) {
			if (isShown(column)) {
				exportFileString.append(formatField(((TableViewer) viewer).getTable().getColumn(column).getText()));
				exportFileString.append(exportDelimiter);
			}
		}
	}

	/**
	 * Writes one line per item, the texts coming from each shown column's label provider. Stops
	 * early when the monitor is cancelled. May run outside the UI thread.
	 */
	protected void writeItems(String exportDelimiter, IProgressMonitor monitor, Collection items,
			BufferedWriter writer) throws IOException {
		final Object[] rows = items.toArray();
		// Example with 1200 rows: the batches cover 0 to 500, 500 to 1000 and 1000 to 1200. Each
		// batch is formatted in one syncExec call, and cancel is checked before each one.
		for (int start = 0; start < rows.length && !monitor.isCanceled(); start += ROWS_PER_BATCH) {
			final int from = start;
			final int to = Math.min(rows.length, start + ROWS_PER_BATCH);
			final StringBuilder lines = new StringBuilder();
			display.syncExec(() -> {
				int[] columnOrder = getColumnOrder();
				for (int i = from; i < to; i++) {
					appendRow(lines, rows[i], columnOrder, exportDelimiter);
				}
			});
			// Writing happens after syncExec returns, so the UI thread never waits on file output.
			writer.write(lines.toString());
			monitor.worked(to - from);
		}
	}

	private void appendRow(StringBuilder lines, Object item, int[] columnOrder, String exportDelimiter) {
		for (int column : columnOrder) {
			if (isShown(column)) {
				CellLabelProvider provider = viewer.getLabelProvider(column);
				// A column whose provider is not a ColumnLabelProvider gives a null text, which is
				// written as an empty field.
				String text = provider instanceof ColumnLabelProvider ? ((ColumnLabelProvider) provider).getText(item) : null;
				lines.append(formatField(text)).append(exportDelimiter);
			}
		}
		// Rows end with the platform line separator, the same one writer.newLine used for the
		// header line.
		lines.append(System.lineSeparator());
	}

	/** Columns of zero width are hidden and not exported. */
	private boolean isShown(int column) {
		return ((TableViewer) viewer).getTable().getColumn(column).getWidth() != 0;
	}
}
