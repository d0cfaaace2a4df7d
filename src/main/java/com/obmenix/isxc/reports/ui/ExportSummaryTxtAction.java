/*
 * Writes a table viewer's rows as delimiter-separated text and can add a labelled summary row
 * holding a total delta value. The parent export action runs the export and calls back into this
 * subclass for the header cells and the column display order. The overridden writeItems lets the
 * parent write the data rows, then builds one more row on the UI thread and writes it. The summary
 * row appears only if setUseTotalDeltaValue(true) was called first, and its value goes into the
 * cell chosen by setDeltaColumnIndex.
 */
package com.obmenix.isxc.reports.ui;

import com.obmenix.isxc.widgetutils.export.ExportTableTxtAction;
import com.obmenix.isxc.widgetutils.export.IViewerExportProvider;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;

public class ExportSummaryTxtAction extends ExportTableTxtAction {
    /**
     * Defaults to false, in which case writeItems adds nothing beyond the parent's rows.
     */
    private boolean useTotalDelta;
    /**
     * Added after the text "Total Delta:" inside the quotes. If it is never set, string
     * concatenation makes the cell read Total Delta:null.
     */
    private String totalDeltaValue;
    /**
     * A position in display order, counted over all displayed columns including zero-width ones.
     * It defaults to 0.
     */
    private int deltaColumnIndex;

    /**
     * Filled by the anonymous runnable, which cannot assign a local of writeItems, so the value is
     * kept in a field.
     */
    private int[] columnOrder;

    /**
     * Build the export action.
     * 
     * @param viewer
     *            The tree/table to assoated with the export.
     * @param tep
     *            The label provider.
     */
    public ExportSummaryTxtAction(TableViewer viewer, IViewerExportProvider tep) {
        super(viewer, tep);
    }

    public void setDeltaColumnIndex(int index) {
        deltaColumnIndex = index;
    }

    public void setTotalDeltaValue(String totalDeltaValue) {
        this.totalDeltaValue = totalDeltaValue;
    }

    public void setUseTotalDeltaValue(boolean useTotalDelta) {
        this.useTotalDelta = useTotalDelta;
    }

    /**
     * Export data item headers.
     * 
     * @param exportDelimiter
     *            The export data delimeter string.
     * @param exportFileString
     *            String builder that is written to the export file.
     * @param columnOrder
     *            The column numbers in the viewer.
     */
    protected void exportHeaders(String exportDelimiter,
            StringBuilder exportFileString, int[] columnOrder) {
        // Follows display order. A zero-width column is treated as hidden and contributes neither
        // its quoted title nor the trailing delimiter.
        for (int i = 0; i < columnOrder.length; i++) {
            boolean isVisible = true;

            if (viewer instanceof TableViewer) {
                if (((TableViewer) viewer).getTable().getColumn(columnOrder[i])
                        .getWidth() == 0) {
                    isVisible = false;
                }
            }

            if (isVisible) {
                exportFileString.append("\""
                        + ((TableViewer) viewer).getTable()
                                .getColumn(columnOrder[i]).getText() + "\"");
                exportFileString.append(exportDelimiter);
            }
        }
    }

    /**
     * @see com.obmenix.isxc.widgetutils.export.ExportTableTxtAction#getColumnOrder()
     */
    protected int[] getColumnOrder() {
        // The array maps display position to model column number. For example, {1, 2, 0} means the
        // first visible slot shows model column 1.
        return ((TableViewer) viewer).getTable().getColumnOrder();
    }

    protected void writeItems(final String exportDelimiter,
            final IProgressMonitor monitor, Collection tableItems,
            BufferedWriter writer) throws IOException {
        // Runs the parent's row writing first, so the summary row always comes after the data
        // rows.
        super.writeItems(exportDelimiter, monitor, tableItems, writer);
        if (useTotalDelta) {
            // Skipped when the user cancelled, so a partial export has no summary line.
            if (!monitor.isCanceled()) {
                final StringBuffer sb = new StringBuffer();
                // Cleared for each export before the runnable loads the current order.
                columnOrder = new int[0];
                // Builds the total delta row on the UI thread
                Display.getDefault().syncExec(new Runnable() {
                    public void run() {
                        columnOrder = getColumnOrder();

                        for (int i = 0; i < columnOrder.length; i++) {
                            boolean isVisible = true;

                            if (viewer instanceof TreeViewer) {
                                if (((TreeViewer) viewer).getTree()
                                        .getColumn(columnOrder[i]).getWidth() == 0) {
                                    isVisible = false;
                                }
                            } else if (viewer instanceof TableViewer) {
                                if (((TableViewer) viewer).getTable()
                                        .getColumn(columnOrder[i]).getWidth() == 0) {
                                    isVisible = false;
                                }
                            }

                            // A cell is written only when the column is visible and its provider
                            // is a ColumnLabelProvider. Otherwise the column gets no cell and no
                            // delimiter.
                            if (isVisible) {
                                CellLabelProvider clp = viewer
                                        .getLabelProvider(columnOrder[i]);
                                if (clp instanceof ColumnLabelProvider) {
                                    // The check uses the display position i, not columnOrder[i].
                                    // With order {1, 2, 0} and index 0, the labelled value sits
                                    // under model column 1.
                                    if (i == deltaColumnIndex) {
                                        sb.append("\"Total Delta:"
                                                + totalDeltaValue + "\"");
                                    } else {
                                        sb.append("\"\"");
                                    }
                                    sb.append(exportDelimiter);
                                }
                            }
                        }
                    }
                });
                // Every cell the loop adds, including the last, ends with the delimiter.
                writer.write(sb.toString());
            }
        }

    }

}
