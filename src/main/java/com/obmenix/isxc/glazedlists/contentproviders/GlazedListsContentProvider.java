/*
 * Feeds a JFace structured viewer from three chained GlazedLists lists: source holds every input
 * row, sortedList orders it, and filteredList narrows it by the filter words. A single listener on
 * filteredList refreshes the viewer and the bar's count whenever sorting or filtering changes the
 * shown rows, except while inputChanged is refilling the source. In use, construct with a
 * filterator, call setFilterBar, and let the viewer call inputChanged and getElements. Subclasses
 * hook in through rowsChanged and inputReplaced.
 */
package com.obmenix.isxc.glazedlists.contentproviders;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.TextFilterator;
import ca.odell.glazedlists.event.ListEvent;
import ca.odell.glazedlists.event.ListEventListener;
import ca.odell.glazedlists.matchers.TextMatcherEditor;

import com.obmenix.isxc.widgetutils.views.CustomViewerFilterBar;
import com.obmenix.isxc.widgetutils.views.ICustomViewerFilterBarNotify;

import java.util.Arrays;
import java.util.Collection;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Content provider over GlazedLists: the input (a Collection or an array) is copied into an event
 * list, sorted by an optional comparator and filtered by the words of a filter bar's text, each
 * of which must occur in one of the strings the TextFilterator gives an element. The viewer shows
 * the filtered rows, and the filter bar counts them against all rows.
 *
 * @param <E> the type of the rows
 */
public class GlazedListsContentProvider<E> implements IStructuredContentProvider {

	/** All rows of the input. */
	protected final EventList<E> source = new BasicEventList<E>();

	/** The rows in comparator order; source order while no comparator is set. */
	protected final SortedList<E> sortedList = new SortedList<E>(source, null);

	/** Matches the rows against the filter text. */
	protected final TextMatcherEditor<E> matcherEditor;

	/** The sorted rows that match the filter text. */
	protected final FilterList<E> filteredList;

	/** The viewer, known from the first inputChanged. */
	protected Viewer viewer;

	/**
	 * Null until setFilterBar runs; after that it is used for the row counts and for detaching the
	 * text listener in dispose.
	 */
	private CustomViewerFilterBar filterBar;

	/**
	 * Null means no one is told when filtering finishes.
	 */
	private ICustomViewerFilterBarNotify filterNotify;

	/** True while the input is copied in, so its list events make one change, not two. */
	private boolean updatingInput;

	/**
	 * Kept in a field so that dispose removes the same listener instance that setFilterBar added.
	 * The widget is cast to StyledText, so the bar's filter text control must be one.
	 */
	private final ModifyListener filterTextListener = new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			setFilterText(((StyledText) e.widget).getText());
		}
	};

	/**
	 * @param filterator gives the strings of a row that the filter text is matched against
	 */
	public GlazedListsContentProvider(TextFilterator<E> filterator) {
		// The filter list is built on the sorted list, so filtered rows are already in comparator
		// order.
		matcherEditor = new TextMatcherEditor<E>(filterator);
		filteredList = new FilterList<E>(sortedList, matcherEditor);
		// Through this listener, a new filter text or a new comparator becomes a viewer refresh
		// and a count update.
		filteredList.addListEventListener(new ListEventListener<E>() {
			public void listChanged(ListEvent<E> listChanges) {
				// During inputChanged, clear and addAll each fire events; they are ignored here,
				// and inputReplaced reports the new input once instead.
				if (!updatingInput) {
					rowsChanged();
				}
			}
		});
	}

	/**
	 * Filters the rows by the bar's text from now on.
	 *
	 * @param filterBar the filter bar
	 * @param filterNotify told after each filtering; may be null
	 */
	public void setFilterBar(CustomViewerFilterBar filterBar, ICustomViewerFilterBarNotify filterNotify) {
		this.filterBar = filterBar;
		this.filterNotify = filterNotify;
		filterBar.getFilterText().addModifyListener(filterTextListener);
	}

	/**
	 * Filters the rows by the words of the text.
	 */
	protected void setFilterText(String text) {
		// Trimming first keeps split from producing an empty leading word for text such as " a".
		String trimmed = text.trim();
		// Blank text gives an empty word array, which matches every row; "rack   12" becomes
		// {"rack", "12"}, and a row must contain both.
		matcherEditor.setFilterText(trimmed.isEmpty() ? new String[0] : trimmed.split("\\s+")); //$NON-NLS-1$
		if (filterNotify != null) {
			// Runs after the matcher is updated, so the filtered list already reflects the new
			// text when the notify is called.
			filterNotify.doFilterCompleteAction();
		}
	}

	/**
	 * Called when the shown rows change through filtering or sorting: refreshes the viewer.
	 */
	protected void rowsChanged() {
		// The viewer is null before the first inputChanged and may outlive its control, so both
		// are checked before refreshing.
		if (viewer != null && !viewer.getControl().isDisposed()) {
			viewer.refresh();
		}
		// The count is updated even when there is no viewer yet.
		updateCount();
	}

	/**
	 * Shows the filtered and total row counts in the filter bar.
	 */
	protected void updateCount() {
		// Skipped until setFilterBar runs and once the bar is disposed; the second number counts
		// all source rows regardless of the filter.
		if (filterBar != null && !filterBar.isDisposed()) {
			filterBar.updateCount(filteredList.size(), source.size());
		}
	}

	/**
	 * Copies the new input's rows into the source list.
	 */
	@SuppressWarnings("unchecked")
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Remembered so rowsChanged can refresh this viewer later.
		this.viewer = viewer;
		// Set before the source is touched so the filtered-list listener stays quiet through clear
		// and addAll; the finally clears it even if copying throws, or later filter changes would
		// never refresh the viewer.
		updatingInput = true;
		try {
			// Any input that is neither a Collection nor an array, including null, leaves the
			// source empty.
			source.clear();
			if (newInput instanceof Collection) {
				// The elements are copied into the source, so later changes to the input
				// collection show only after inputChanged runs again.
				source.addAll((Collection<E>) newInput);
			} else if (newInput instanceof Object[]) {
				// Arrays of any reference type pass the Object[] check; a primitive array does not
				// and gives no rows.
				source.addAll(Arrays.asList((E[]) newInput));
			}
		} finally {
			updatingInput = false;
		}
		// Runs after updatingInput is cleared, so a subclass can treat the new rows as one change.
		inputReplaced();
	}

	/**
	 * Called once the rows of a new input are in; the viewer refreshes itself after inputChanged.
	 */
	protected void inputReplaced() {
		updateCount();
	}

	/**
	 * @return the sorted rows that match the filter text
	 */
	public Object[] getElements(Object inputElement) {
		// The argument is not used; rows always come from filteredList, so the result follows the
		// latest input, sort and filter.
		return filteredList.toArray();
	}

	@Override
	public void dispose() {
		// The check avoids touching a disposed widget, which SWT rejects with an exception.
		if (filterBar != null && !filterBar.getFilterText().isDisposed()) {
			filterBar.getFilterText().removeModifyListener(filterTextListener);
		}
	}
}
