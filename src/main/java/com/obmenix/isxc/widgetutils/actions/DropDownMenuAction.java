package com.obmenix.isxc.widgetutils.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;

/**
 * A tool bar drop-down: the arrow shows the items of its menu manager, the button runs the
 * default action when that is enabled.
 */
public class DropDownMenuAction extends Action implements IMenuCreator {
	private final MenuManager menuManager = new MenuManager();
	private IAction defaultAction;

	public DropDownMenuAction(String text, String toolTipText, ImageDescriptor image) {
		super(text, IAction.AS_DROP_DOWN_MENU);
		setToolTipText(toolTipText);
		setImageDescriptor(image);
		setMenuCreator(this);
	}

	public MenuManager getMenuManager() {
		return menuManager;
	}

	public void setDefaultAction(IAction defaultAction) {
		this.defaultAction = defaultAction;
	}

	@Override
	public void run() {
		if (defaultAction != null && defaultAction.isEnabled()) {
			defaultAction.run();
		}
	}

	@Override
	public void runWithEvent(Event event) {
		if (defaultAction != null && defaultAction.isEnabled()) {
			defaultAction.runWithEvent(event);
		}
	}

	public Menu getMenu(Control parent) {
		// The manager makes its menu once and refreshes the items on each call.
		return menuManager.createContextMenu(parent);
	}

	public Menu getMenu(Menu parent) {
		return null;
	}

	public void dispose() {
		menuManager.dispose();
	}
}
