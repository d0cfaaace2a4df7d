/*
 * A dialog listing a table's columns as check boxes in display order, with up and down buttons to
 * reorder them. Each table column is matched to a ColumnInfo through widget data stored under a
 * key, and columns are compared by id. The list starts from the table's current order and
 * visibility. okPressed writes the result back as column widths and a new column order.
 */
package com.obmenix.isxc.widgetutils.dialogs;

import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.widgetutils.WidgetUtils;
import com.obmenix.isxc.widgetutils.views.columns.ColumnInfo;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Lets the user choose which columns of a table show and in which order. On OK the table's
 * columns get the choice: hidden ones width 0, shown ones their width back, and the new order
 * (the table's ColumnsInfo stores it as the columns move and resize).
 */
public class TableColumnChooserDialog extends Dialog {
	/** Widget data key under which each table column carries its ColumnInfo. */
	private static final String COLUMN_INFO = "COLUMN_INFO"; //$NON-NLS-1$

	private final CheckboxTableViewer tableViewer;
	/**
	 * Every column the chooser may offer, including those the table does not currently show in its
	 * column order.
	 */
	private final List<ColumnInfo> columns;
	/** The columns in the order the list shows them. */
	private final List<ColumnInfo> order = new ArrayList<ColumnInfo>();
	private CheckboxTableViewer list;
	private Button upButton;
	private Button downButton;

	public TableColumnChooserDialog(Shell parentShell, CheckboxTableViewer tableViewer, List<ColumnInfo> columns) {
		super(parentShell);
		this.tableViewer = tableViewer;
		this.columns = columns;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(WidgetUtils.getColumnChooserItemText().replace("...", "")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(2, false));
		Label label = new Label(area, SWT.NONE);
		label.setText(Messages.chooseColumns);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		list = CheckboxTableViewer.newCheckList(area, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		GridData listData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2);
		listData.heightHint = 250;
		listData.widthHint = 220;
		list.getTable().setLayoutData(listData);
		list.setContentProvider(ArrayContentProvider.getInstance());
		// Each ColumnInfo is shown by its column name.
		list.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return ((ColumnInfo) element).getColumnName();
			}
		});
		// Shown in the table's current display order, each checked when it shows now.
		Table table = tableViewer.getTable();
		// getColumnOrder gives creation indices in display order; columns without a ColumnInfo are
		// left out of the list.
		for (int index : table.getColumnOrder()) {
			ColumnInfo info = findInfo(table.getColumn(index));
			if (info != null) {
				order.add(info);
			}
		}
		for (ColumnInfo info : columns) {
			// Columns not found in the table are appended, matched by id rather than by identity.
			if (order.stream().noneMatch(shown -> shown.getId().equals(info.getId()))) {
				order.add(info);
			}
		}
		list.setInput(order);
		for (ColumnInfo info : order) {
			TableColumn column = findColumn(info);
			// A column is checked if it must always show or if it exists with a width above 0; a
			// width of 0 means hidden.
			list.setChecked(info, info.isForceDisplay() || column != null && column.getWidth() > 0);
		}
		list.addSelectionChangedListener(event -> updateButtons());
		// A column that must always show cannot be unchecked.
		list.addCheckStateListener(event -> {
			// Undoing the uncheck right away keeps forced columns checked whatever the user
			// clicks.
			if (!event.getChecked() && ((ColumnInfo) event.getElement()).isForceDisplay()) {
				list.setChecked(event.getElement(), true);
			}
		});

		upButton = new Button(area, SWT.PUSH);
		upButton.setText(Messages.moveUpButtonText);
		upButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		upButton.addListener(SWT.Selection, event -> move(-1));
		downButton = new Button(area, SWT.PUSH);
		downButton.setText(Messages.moveDownButtonText);
		downButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, true));
		downButton.addListener(SWT.Selection, event -> move(1));
		updateButtons();
		return area;
	}

	private ColumnInfo selected() {
		return (ColumnInfo) ((IStructuredSelection) list.getSelection()).getFirstElement();
	}

	private void updateButtons() {
		// With no selection, indexOf(null) is -1, so both buttons are disabled.
		int index = order.indexOf(selected());
		upButton.setEnabled(index > 0);
		downButton.setEnabled(index >= 0 && index < order.size() - 1);
	}

	/** Moves the selected column by the given number of places. */
	private void move(int by) {
		ColumnInfo info = selected();
		int index = order.indexOf(info);
		order.remove(index);
		// The buttons are disabled at the ends of the list, so index + by stays within range.
		order.add(index + by, info);
		list.refresh();
		updateButtons();
	}

	@Override
	protected void okPressed() {
		Table table = tableViewer.getTable();
		List<Integer> newOrder = new ArrayList<Integer>();
		for (ColumnInfo info : order) {
			TableColumn column = findColumn(info);
			if (column == null) {
				continue;
			}
			newOrder.add(table.indexOf(column));
			// Unchecked columns are hidden with width 0 and cannot be resized, so the user cannot
			// drag them back into view.
			if (!list.getChecked(info)) {
				column.setWidth(0);
				column.setResizable(false);
			} else if (column.getWidth() == 0) {
				column.setResizable(true);
				// A column shown again gets its stored width, or 100 if none is stored.
				column.setWidth(info.getWidth() > 0 ? info.getWidth() : 100);
			}
		}
		// Columns without a ColumnInfo keep their place at the end.
		for (int index : table.getColumnOrder()) {
			// SWT's setColumnOrder needs every column index exactly once, so indices not yet
			// placed are appended.
			if (!newOrder.contains(index)) {
				newOrder.add(index);
			}
		}
		table.setColumnOrder(newOrder.stream().mapToInt(Integer::intValue).toArray());
		// The table is changed before the dialog closes; Cancel leaves the table untouched.
		super.okPressed();
	}

	private static ColumnInfo findInfo(TableColumn column) {
		Object data = column.getData(COLUMN_INFO);
		return data instanceof ColumnInfo ? (ColumnInfo) data : null;
	}

	/**
	 * Searches the table's columns by ColumnInfo id and returns null if the table has no such
	 * column.
	 */
	private TableColumn findColumn(ColumnInfo info) {
		for (TableColumn column : tableViewer.getTable().getColumns()) {
			ColumnInfo columnInfo = findInfo(column);
			if (columnInfo != null && columnInfo.getId().equals(info.getId())) {
				return column;
			}
		}
		return null;
	}
}
