package com.obmenix.isxc.widgetutils.export;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;

public class ExportMenuAction extends Action {
	public ExportMenuAction(String p0, String p1) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public MenuManager getMenuManager() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setDefaultAction(IAction p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
