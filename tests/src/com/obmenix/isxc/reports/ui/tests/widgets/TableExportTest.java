/*
 * Checks table export against a JFace TableViewer whose third column has zero width. Each test
 * builds a fresh table in makeTable, exports through a CSV or text action into a per-test
 * temporary directory, reads the file back as UTF-8 and compares it line by line. Rows come from
 * the provider, not the viewer's input, so both rows are expected even though the viewer holds
 * only one. The shell is disposed after each test.
 */
package com.obmenix.isxc.reports.ui.tests.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.obmenix.isxc.widgetutils.export.ExportTableCSVAction;
import com.obmenix.isxc.widgetutils.export.ExportTableTxtAction;
import com.obmenix.isxc.widgetutils.export.IViewerExportProvider;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A table exported to CSV and to text: shown columns only, in display order, all rows.
 */
class TableExportTest {
	/**
	 * The second row holds a quote, a comma and a tab to exercise escaping, and "secret" only ever
	 * sits in the zero-width column.
	 */
	private static final List<String[]> ROWS = Arrays.asList(new String[] { "rack 1", "21.5", "secret" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			new String[] { "door \"A\", left", "off\tline", "secret" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	@TempDir
	Path dir;

	private Shell shell;
	private TableViewer viewer;
	/**
	 * The export reads its rows from getData, so this list, not the viewer input, decides which
	 * rows are written.
	 */
	private final IViewerExportProvider provider = new IViewerExportProvider() {
		public Collection getData() {
			return ROWS;
		}

		public String getDefaultFileName() {
			return "SensorData"; //$NON-NLS-1$
		}
	};

	@BeforeEach
	void makeTable() {
		shell = new Shell(Display.getDefault());
		viewer = new TableViewer(shell, SWT.NONE);
		String[] headers = { "Device", "Value", "Hidden" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		for (int i = 0; i < headers.length; i++) {
			final int index = i;
			TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
			column.getColumn().setText(headers[i]);
			// Width 0 marks the third column as hidden, and both export tests expect it left out.
			column.getColumn().setWidth(i == 2 ? 0 : 80);
			column.setLabelProvider(new ColumnLabelProvider() {
				@Override
				public String getText(Object element) {
					// Each row is a String[], so column i shows element i.
					return ((String[]) element)[index];
				}
			});
		}
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		// Only the first row is on the shown page; the export still writes both.
		viewer.setInput(ROWS.subList(0, 1));
	}

	@AfterEach
	void disposeTable() {
		shell.dispose();
	}

	/**
	 * The text action is accepted here because it is a subclass of the CSV action.
	 */
	private List<String> export(ExportTableCSVAction action) throws IOException {
		Path file = dir.resolve("export"); //$NON-NLS-1$
		action.exportToFile(file.toString(), new NullProgressMonitor());
		return Files.readAllLines(file, StandardCharsets.UTF_8);
	}

	@Test
	void csvQuotesFieldsAndSkipsHiddenColumns() throws IOException {
		List<String> lines = export(new ExportTableCSVAction(viewer, provider));
		// Every field is quoted and followed by a comma, so lines end in a comma. Inner quotes are
		// doubled, so door "A", left becomes "door ""A"", left", and the tab stays inside its
		// quotes.
		assertEquals(Arrays.asList("\"Device\",\"Value\",", //$NON-NLS-1$
				"\"rack 1\",\"21.5\",", //$NON-NLS-1$
				"\"door \"\"A\"\", left\",\"off\tline\","), lines); //$NON-NLS-1$
	}

	@Test
	void textSeparatesWithTabsInDisplayOrder() throws IOException {
		viewer.getTable().setColumnOrder(new int[] { 1, 0, 2 });
		List<String> lines = export(new ExportTableTxtAction(viewer, provider));
		// Columns follow the display order set above, and the tab inside a value becomes a space
		// so it cannot be read as a separator.
		assertEquals(Arrays.asList("Value\tDevice\t", //$NON-NLS-1$
				"21.5\track 1\t", //$NON-NLS-1$
				"off line\tdoor \"A\", left\t"), lines); //$NON-NLS-1$
	}

	@Test
	void cancelledExportLeavesNoFile() throws IOException {
		Path file = dir.resolve("cancelled"); //$NON-NLS-1$
		NullProgressMonitor monitor = new NullProgressMonitor();
		// The monitor is cancelled before the export starts, so no file should be created.
		monitor.setCanceled(true);
		new ExportTableCSVAction(viewer, provider).exportToFile(file.toString(), monitor);
		assertFalse(Files.exists(file));
	}
}
