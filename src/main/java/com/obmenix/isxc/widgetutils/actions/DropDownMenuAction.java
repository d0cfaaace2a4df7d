package com.obmenix.isxc.widgetutils.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;

public class DropDownMenuAction extends Action {
	public DropDownMenuAction(String p0, String p1, ImageDescriptor p2) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public MenuManager getMenuManager() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setDefaultAction(IAction p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
