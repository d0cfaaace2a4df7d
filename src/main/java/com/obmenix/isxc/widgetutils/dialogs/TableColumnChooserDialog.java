package com.obmenix.isxc.widgetutils.dialogs;

import com.obmenix.isxc.widgetutils.views.columns.ColumnInfo;
import java.util.List;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.widgets.Shell;

public class TableColumnChooserDialog extends Dialog {
	public TableColumnChooserDialog(Shell p0, CheckboxTableViewer p1, List<ColumnInfo> p2) {
		super(p0);
		throw new UnsupportedOperationException("SKELETON");
	}
}
