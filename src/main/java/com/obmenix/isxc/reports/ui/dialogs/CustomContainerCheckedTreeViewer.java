/*
 * Check clicks and programmatic calls both go through setState, which writes two element sets, and
 * then through updateItems, which copies those sets onto the visible TreeItems. A change of filter
 * text recomputes every shown container from its now-visible children, deepest first, and then
 * repaints. The check and gray getters are overridden to read the sets, so the sets, not the
 * widgets, decide what a caller sees. Any refresh, item update or check event ends by repainting
 * from the sets, so an item never keeps a state the sets do not hold.
 */
package com.obmenix.isxc.reports.ui.dialogs;

import com.obmenix.isxc.widgetutils.views.CustomViewerFilterBar;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.dialogs.ContainerCheckedTreeViewer;

/**
 * A ContainerCheckedTreeViewer whose check states survive the filter bar hiding and showing rows.
 * The states are kept per element rather than per tree item: checking an element checks it and
 * all its children the filter lets through, shown or not yet expanded, and leaves hidden children
 * as they were. A container is checked when all its shown children are checked, grayed when only
 * some are. Elements hidden by the filter keep their state and count in getCheckedElements.
 */
public class CustomContainerCheckedTreeViewer extends ContainerCheckedTreeViewer {

	/**
	 * Holds every checked element, matched by equals and hashCode; a partly checked container is
	 * in this set and in grayedElements at once.
	 */
	private final Set<Object> checkedElements = new HashSet<Object>();

	/**
	 * Holds the containers whose children are only partly checked; setSubtreeState removes every
	 * element it touches, and only updateContainer adds to it.
	 */
	private final Set<Object> grayedElements = new HashSet<Object>();

	/**
	 * @param parent the parent composite
	 * @param style the tree style
	 * @param filterBar the filter bar that filters this tree; its refresh runs before the
	 *            containers here are brought in line with the children it then shows
	 */
	public CustomContainerCheckedTreeViewer(Composite parent, int style, CustomViewerFilterBar filterBar) {
		super(parent, style);
		filterBar.getFilterText().addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Containers are recomputed first so that updateItems then paints the new states;
				// in the reverse order the items would show the states from before the filter
				// changed.
				updateContainers(getTree().getItems());
				updateItems(getTree().getItems());
			}
		});
	}

	/**
	 * A click on a check box: records the new state before the listeners hear of it.
	 */
	@Override
	protected void fireCheckStateChanged(CheckStateChangedEvent event) {
		// The sets are updated before super fires, so a listener that calls getChecked or
		// getGrayed already sees the new value, recomputed ancestors included.
		setState(event.getElement(), event.getChecked());
		updateItems(getTree().getItems());
		super.fireCheckStateChanged(event);
	}

	/**
	 * The items already show the recorded states, so the item-based update of the superclass is
	 * not wanted.
	 */
	@Override
	protected void doCheckStateChanged(Object element) {
		updateItems(getTree().getItems());
	}

	@Override
	public boolean setChecked(Object element, boolean state) {
		setState(element, state);
		updateItems(getTree().getItems());
		// The state is recorded even when no item shows the element; the result only tells whether
		// one does.
		return findItem(element) != null;
	}

	@Override
	public void setCheckedElements(Object[] elements) {
		// Replaces the whole state: elements not passed end up unchecked unless a container
		// recompute below checks them, and all gray marks are dropped first.
		checkedElements.clear();
		grayedElements.clear();
		for (Object element : elements) {
			setState(element, true);
		}
		updateItems(getTree().getItems());
	}

	@Override
	public boolean getChecked(Object element) {
		return checkedElements.contains(element);
	}

	@Override
	public boolean getGrayed(Object element) {
		return grayedElements.contains(element);
	}

	/**
	 * @return the checked elements, grayed ones and ones hidden by the filter included
	 */
	@Override
	public Object[] getCheckedElements() {
		return checkedElements.toArray();
	}

	@Override
	public Object[] getGrayedElements() {
		return grayedElements.toArray();
	}

	/**
	 * New and refreshed items take the recorded state of their element.
	 */
	@Override
	protected void doUpdateItem(Item item, Object element) {
		super.doUpdateItem(item, element);
		// Items may already be disposed while a refresh runs, and only TreeItems carry a check
		// box, so other Item kinds are left alone.
		if (item instanceof TreeItem && !item.isDisposed()) {
			((TreeItem) item).setChecked(checkedElements.contains(element));
			((TreeItem) item).setGrayed(grayedElements.contains(element));
		}
	}

	/**
	 * A refresh restores the states of the items it kept only, so every item is set again.
	 */
	@Override
	protected void preservingSelection(Runnable updateCode) {
		super.preservingSelection(updateCode);
		// Runs after the superclass has restored what it kept, so the recorded states win on every
		// item, new ones included.
		updateItems(getTree().getItems());
	}

	/**
	 * Checks or unchecks the element and its filtered children, then updates the containers
	 * above each place the element is shown.
	 */
	private void setState(Object element, boolean state) {
		setSubtreeState(element, state);
		// An element may appear in several places, so every item showing it has its ancestors
		// recomputed, nearest parent first; each container then reads children that are already up
		// to date.
		for (Widget widget : findItems(element)) {
			if (widget instanceof TreeItem) {
				for (TreeItem parent = ((TreeItem) widget).getParentItem(); parent != null; parent = parent.getParentItem()) {
					updateContainer(parent.getData());
				}
			}
		}
	}

	/**
	 * Recurses only through the children the filter lets through, so hidden children keep their
	 * state. The gray mark is removed because a subtree set as a whole is uniform.
	 */
	private void setSubtreeState(Object element, boolean state) {
		if (state) {
			checkedElements.add(element);
		} else {
			checkedElements.remove(element);
		}
		grayedElements.remove(element);
		for (Object child : getFilteredChildren(element)) {
			setSubtreeState(child, state);
		}
	}

	/**
	 * Sets a container's state from its filtered children; one without any keeps its state.
	 */
	private void updateContainer(Object container) {
		// A container with no visible children keeps whatever state it had, because there is
		// nothing to derive a new one from.
		Object[] children = getFilteredChildren(container);
		if (children.length == 0) {
			return;
		}
		boolean all = true;
		boolean any = false;
		for (Object child : children) {
			boolean checked = checkedElements.contains(child);
			boolean grayed = grayedElements.contains(child);
			// Example: child A is checked, child B is checked and grayed; all becomes false and
			// any becomes true, so the container is checked and grayed. If both are unchecked, the
			// container is cleared.
			all &= checked && !grayed;
			any |= checked || grayed;
		}
		if (all) {
			checkedElements.add(container);
			grayedElements.remove(container);
		} else if (any) {
			checkedElements.add(container);
			grayedElements.add(container);
		} else {
			checkedElements.remove(container);
			grayedElements.remove(container);
		}
	}

	/**
	 * Updates the containers shown in the tree from their children as the filter now lets them
	 * through, the deepest first.
	 */
	private void updateContainers(TreeItem[] items) {
		// Recursing before updating means deeper containers are settled before their parent reads
		// them.
		for (TreeItem item : items) {
			updateContainers(item.getItems());
			if (item.getData() != null) {
				updateContainer(item.getData());
			}
		}
	}

	/**
	 * Shows the recorded states on the items.
	 */
	private void updateItems(TreeItem[] items) {
		for (TreeItem item : items) {
			Object element = item.getData();
			// Items whose data is null are skipped together with their children.
			if (element != null) {
				item.setChecked(checkedElements.contains(element));
				item.setGrayed(grayedElements.contains(element));
				updateItems(item.getItems());
			}
		}
	}
}
