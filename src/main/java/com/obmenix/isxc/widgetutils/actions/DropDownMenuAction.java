/*
 * A JFace action shown as a tool bar drop-down, acting as its own menu creator. The arrow builds
 * its menu from the held MenuManager, to which callers add items. A click on the button itself
 * goes to an optional default action, but only when isEnabled finds that action enabled.
 */
package com.obmenix.isxc.widgetutils.actions;

import org.eclipse.core.commands.Command;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * A tool bar drop-down: the arrow shows the items of its menu manager, the button runs the
 * default action when that is enabled.
 */
public class DropDownMenuAction extends Action implements IMenuCreator {
	private final MenuManager menuManager = new MenuManager();
	/**
	 * Null until setDefaultAction is called; while null, clicks on the button do nothing.
	 */
	private IAction defaultAction;

	public DropDownMenuAction(String text, String toolTipText, ImageDescriptor image) {
		// AS_DROP_DOWN_MENU makes the tool bar ask the menu creator, set below, for the arrow's
		// menu.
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
		// Both run paths check enablement at the time of the click, because a command's state can
		// change without the button being updated.
		if (defaultAction != null && isEnabled(defaultAction)) {
			defaultAction.run();
		}
	}

	@Override
	public void runWithEvent(Event event) {
		if (defaultAction != null && isEnabled(defaultAction)) {
			defaultAction.runWithEvent(event);
		}
	}

	/**
	 * An action of a command is enabled while its command is, as the command's menu items show it;
	 * another action while it says so itself.
	 */
	private static boolean isEnabled(IAction action) {
		if (action.getActionDefinitionId() == null) {
			return action.isEnabled();
		}
		// Before the command's state is read, it is updated with the handler service's current
		// evaluation context.
		Command command = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand(action.getActionDefinitionId());
		command.setEnabled(PlatformUI.getWorkbench().getService(IHandlerService.class).getCurrentState());
		return command.isEnabled();
	}

	public Menu getMenu(Control parent) {
		// The manager makes its menu once and refreshes the items on each call.
		return menuManager.createContextMenu(parent);
	}

	/**
	 * Returns null, so the action offers no cascading submenu when it is placed inside another
	 * menu.
	 */
	public Menu getMenu(Menu parent) {
		return null;
	}

	public void dispose() {
		// Disposing the manager disposes the menu it created for the tool bar.
		menuManager.dispose();
	}
}
