/*
 * Builds the columns of a JFace table or tree viewer and remembers how the user arranged them.
 * createColumns makes each column from its ColumnInfo, then restore reads the stored lines and
 * reapplies widths and display order. After that, every Move or Resize event of a column calls
 * save, which rewrites the whole preference value from the widget's current state. All widget work
 * dispatches on whether the control is a Tree or a Table; a viewer of any other kind fails with
 * ClassCastException.
 */
package com.obmenix.isxc.widgetutils.views.columns;

import com.obmenix.isxc.widgetutils.sorters.AbstractInvertableViewerSorter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.PlatformUI;

/**
 * Creates the columns of a table or tree viewer from ColumnInfos. Each column carries its
 * ColumnInfo under the widget data key COLUMN_INFO, sorts the viewer by the ColumnInfo's sorter
 * when its header is clicked (a second click inverts), and a column shown by default is hidden
 * (width 0, not resizable) otherwise. The column order and widths are kept in the workbench
 * preference store under the given key, one line "width id" a column in display order, and
 * restored when the columns are created.
 */
public class ColumnsInfo {

	/** Widget data key under which each column keeps its ColumnInfo. */
	private static final String COLUMN_INFO = "COLUMN_INFO"; //$NON-NLS-1$

	private final ColumnViewer viewer;

	private final String preferenceKey;

	private final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();

	/** True while columns are built, so that their first sizing is not stored. */
	private boolean creating;

	/** Stores the configuration whenever a column is moved or resized. */
	private final Listener saveListener = new Listener() {
		public void handleEvent(Event event) {
			// Without this check, the Resize fired by the first setWidth would store a value
			// naming only that column, overwriting the stored configuration before restore reads
			// it.
			if (!creating) {
				save();
			}
		}
	};

	/**
	 * @param viewer a TableViewer or TreeViewer
	 * @param preferenceKey the key the column configuration is stored under
	 */
	public ColumnsInfo(ColumnViewer viewer, String preferenceKey) {
		this.viewer = viewer;
		this.preferenceKey = preferenceKey;
	}

	/**
	 * Creates a column for each info, in list order, then applies the stored configuration.
	 *
	 * @param infos the columns to create
	 */
	public void createColumns(List<ColumnInfo> infos) {
		// The flag is set before any column exists, so no event during building or restoring
		// saves. The finally clears it even if restore throws; otherwise later moves and resizes
		// would never be stored.
		creating = true;
		try {
			for (ColumnInfo info : infos) {
				createColumn(info);
			}
			restore();
		} finally {
			creating = false;
		}
	}

	private void createColumn(final ColumnInfo info) {
		ViewerColumn viewerColumn;
		final Item column;
		if (viewer instanceof TreeViewer) {
			TreeViewerColumn treeViewerColumn = new TreeViewerColumn((TreeViewer) viewer, SWT.LEFT);
			treeViewerColumn.getColumn().setMoveable(true);
			viewerColumn = treeViewerColumn;
			column = treeViewerColumn.getColumn();
		} else {
			TableViewerColumn tableViewerColumn = new TableViewerColumn((TableViewer) viewer, SWT.LEFT);
			tableViewerColumn.getColumn().setMoveable(true);
			viewerColumn = tableViewerColumn;
			column = tableViewerColumn.getColumn();
		}
		viewerColumn.setLabelProvider(info.getLabelProvider());
		column.setText(info.getColumnName());
		column.setData(COLUMN_INFO, info);
		// A column neither enabled by default nor forced starts hidden, though restore may still
		// give it its stored width. Example: default width 100, defaultEnabled false and
		// forceDisplay false give width 0.
		setWidth(column, info.isDefaultEnabled() || info.isForceDisplay() ? info.getWidth() : 0);
		column.addListener(SWT.Move, saveListener);
		column.addListener(SWT.Resize, saveListener);
		if (info.getSorter() != null) {
			column.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					sortBy(column, info.getSorter());
				}
			});
		}
		columns.add(info);
	}

	/**
	 * Sorts by the column: ascending when it becomes the sort column, inverted when it already is.
	 */
	private void sortBy(Item column, AbstractInvertableViewerSorter sorter) {
		// Direction alternates per column. A click on a new sort column gives DOWN; a click on the
		// current sort column flips DOWN to UP, and UP back to DOWN, since any direction other
		// than DOWN keeps the default.
		int direction = SWT.DOWN;
		if (viewer.getControl() instanceof Tree) {
			Tree tree = (Tree) viewer.getControl();
			if (tree.getSortColumn() == column && tree.getSortDirection() == SWT.DOWN) {
				direction = SWT.UP;
			}
			tree.setSortColumn((TreeColumn) column);
			tree.setSortDirection(direction);
		} else {
			Table table = (Table) viewer.getControl();
			if (table.getSortColumn() == column && table.getSortDirection() == SWT.DOWN) {
				direction = SWT.UP;
			}
			table.setSortColumn((TableColumn) column);
			table.setSortDirection(direction);
		}
		sorter.setSortDirection(direction);
		// setComparator does nothing for the sorter already set, so that case refreshes.
		if (viewer.getComparator() == sorter) {
			viewer.refresh();
		} else {
			viewer.setComparator(sorter);
		}
	}

	/**
	 * @return the infos of the created columns, in creation order
	 */
	public List<ColumnInfo> getColumns() {
		return columns;
	}

	/**
	 * Stores the order and widths of the columns created here.
	 */
	private void save() {
		// Walks the columns in display order, not creation order, so the stored lines record where
		// the user dragged them. Example: columns name at 120 and status at 80, shown status
		// first, store "80 status\n120 name\n".
		Item[] items = getItems();
		StringBuilder value = new StringBuilder();
		for (int index : getColumnOrder()) {
			Object info = items[index].isDisposed() ? null : items[index].getData(COLUMN_INFO);
			if (info instanceof ColumnInfo) {
				value.append(getWidth(items[index])).append(' ').append(((ColumnInfo) info).getId()).append('\n');
			}
		}
		PlatformUI.getPreferenceStore().setValue(preferenceKey, value.toString());
	}

	/**
	 * Applies the stored order and widths. Stored columns come first in their stored order; the
	 * others follow in table order with their current width.
	 */
	private void restore() {
		String stored = PlatformUI.getPreferenceStore().getString(preferenceKey);
		if (stored.isEmpty()) {
			return;
		}
		Item[] items = getItems();
		List<Integer> order = new ArrayList<Integer>();
		// Each line is "width id", where the id is everything after the first space. A line
		// without a space, an unknown id, or a second line for the same column is skipped, so the
		// first line wins.
		for (String line : stored.split("\n")) { //$NON-NLS-1$
			int space = line.indexOf(' ');
			int index = space < 0 ? -1 : indexOf(items, line.substring(space + 1));
			if (index >= 0 && !order.contains(index)) {
				ColumnInfo info = (ColumnInfo) items[index].getData(COLUMN_INFO);
				int width = Integer.parseInt(line.substring(0, space));
				// A forced column stored at width 0 gets its default width back, so it cannot stay
				// hidden. Any other stored width, 0 included, is applied as is.
				setWidth(items[index], width == 0 && info.isForceDisplay() ? info.getWidth() : width);
				order.add(index);
			}
		}
		// setColumnOrder needs every column exactly once, so columns the stored value does not
		// name are appended in their current display order. Example: a, b, c at indexes 0 to 2 and
		// stored "80 c\n120 a" give the order 2, 0, 1.
		for (int index : getColumnOrder()) {
			if (!order.contains(index)) {
				order.add(index);
			}
		}
		int[] newOrder = new int[order.size()];
		for (int i = 0; i < newOrder.length; i++) {
			newOrder[i] = order.get(i);
		}
		if (viewer.getControl() instanceof Tree) {
			((Tree) viewer.getControl()).setColumnOrder(newOrder);
		} else {
			((Table) viewer.getControl()).setColumnOrder(newOrder);
		}
	}

	/**
	 * @return the index of the column with the id, or with it as its legacy id; -1 if none
	 */
	private static int indexOf(Item[] items, String id) {
		for (int i = 0; i < items.length; i++) {
			Object info = items[i].getData(COLUMN_INFO);
			// Matches the current id first. A ColumnInfo that also implements ILegacyColumn
			// matches its old id too, so a value stored before a rename still finds it, and the
			// next save writes the new id.
			if (info instanceof ColumnInfo && (id.equals(((ColumnInfo) info).getId())
					|| info instanceof ILegacyColumn && id.equals(((ILegacyColumn) info).getOldColumnId()))) {
				return i;
			}
		}
		return -1;
	}

	private Item[] getItems() {
		if (viewer.getControl() instanceof Tree) {
			return ((Tree) viewer.getControl()).getColumns();
		}
		return ((Table) viewer.getControl()).getColumns();
	}

	private int[] getColumnOrder() {
		if (viewer.getControl() instanceof Tree) {
			return ((Tree) viewer.getControl()).getColumnOrder();
		}
		return ((Table) viewer.getControl()).getColumnOrder();
	}

	private static int getWidth(Item column) {
		return column instanceof TreeColumn ? ((TreeColumn) column).getWidth() : ((TableColumn) column).getWidth();
	}

	/**
	 * Sets the width; a zero width hides the column, which then cannot be dragged open.
	 */
	private static void setWidth(Item column, int width) {
		// A zero width also makes the column not resizable, and a positive width makes it
		// resizable again. A hidden column therefore comes back only when code sets a width.
		if (column instanceof TreeColumn) {
			((TreeColumn) column).setWidth(width);
			((TreeColumn) column).setResizable(width > 0);
		} else {
			((TableColumn) column).setWidth(width);
			((TableColumn) column).setResizable(width > 0);
		}
	}
}
