package com.obmenix.isxc.widgetutils.export;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Collection;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.TableViewer;

public class ExportTableTxtAction extends Action {
	protected ColumnViewer viewer;
	public ExportTableTxtAction(TableViewer p0, IViewerExportProvider p1) {
		throw new UnsupportedOperationException("SKELETON");
	}
	protected void writeItems(String p0, IProgressMonitor p1, Collection p2, BufferedWriter p3) throws IOException {
		throw new UnsupportedOperationException("SKELETON");
	}
}
