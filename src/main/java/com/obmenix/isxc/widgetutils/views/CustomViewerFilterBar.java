/*
 * A composite that pairs a filter text box with a row count label. The bar acts only after
 * setViewer and setFilter have been called. Each text change then goes through runFilter, which
 * passes the text to the ColumnViewerFilter and either puts the filter into the tree content
 * provider's filter map or adds it to the viewer. The count label is driven from outside: whoever
 * does the filtering calls updateCount, and the label pattern can be set before or after the
 * counts.
 */
package com.obmenix.isxc.widgetutils.views;

import java.text.MessageFormat;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A bar with a filter text box and a label counting the shown rows. When it runs its filter
 * (setRunFilterBarFilter(true)), each change of the text is given to the ColumnViewerFilter and
 * the viewer is refreshed: through the tree content provider's filters when one is set, else as a
 * viewer filter. Otherwise a content provider listening to getFilterText() does the filtering and
 * reports the counts through updateCount.
 */
public class CustomViewerFilterBar extends Composite {

	private final StyledText filterText;

	private final Label countLabel;

	/** The count label's pattern: {0} the shown rows, {1} all rows. */
	private String labelFormat = ""; //$NON-NLS-1$

	private int shownCount;

	private int totalCount;

	private ColumnViewer viewer;

	private ColumnViewerFilter filter;

	private BaseCountableTreeContentProvider contentProvider;

	private boolean runFilterBarFilter = true;

	/**
	 * @param parent the parent composite
	 * @param style the composite style
	 */
	public CustomViewerFilterBar(Composite parent, int style) {
		super(parent, style);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		setLayout(layout);

		filterText = new StyledText(this, SWT.SINGLE | SWT.BORDER);
		filterText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		filterText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// The flag is read on every change, so switching it off stops filtering without
				// removing the listener.
				if (runFilterBarFilter) {
					runFilter();
				}
			}
		});

		countLabel = new Label(this, SWT.NONE);
		countLabel.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
	}

	/**
	 * Applies the current text to the filter and refreshes the viewer.
	 */
	private void runFilter() {
		// Until setViewer and setFilter are called, text changes have no effect.
		if (filter == null || viewer == null) {
			return;
		}
		filter.setFilterText(filterText.getText());
		if (contentProvider != null) {
			// The tree content provider filters the children itself, keeping containers whose
			// children match.
			if (isFilterActive()) {
				// The entry is keyed by this bar, so each bar adds or removes only its own filter.
				// An empty text removes the entry, so no filter runs needlessly.
				contentProvider.filters.put(this, filter);
			} else {
				contentProvider.filters.remove(this);
			}
			// The refresh makes the viewer call getChildren again, which re-runs the filters.
			viewer.refresh();
		} else if (!containsFilter()) {
			// addFilter refreshes the viewer itself. The filter then stays installed, and an empty
			// text lets every row pass.
			viewer.addFilter(filter);
		} else {
			viewer.refresh();
		}
	}

	private boolean containsFilter() {
		for (ViewerFilter viewerFilter : viewer.getFilters()) {
			if (viewerFilter == filter) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the text box holding the filter text
	 */
	public StyledText getFilterText() {
		return filterText;
	}

	/**
	 * @return whether a filter text is entered, so that rows may be hidden
	 */
	public boolean isFilterActive() {
		// A blank text counts as inactive, matching setFilterText, which finds no words in it.
		return !filterText.getText().trim().isEmpty();
	}

	/**
	 * @param contentProvider the tree content provider that filters the viewer's children
	 */
	public void setContentProvider(BaseCountableTreeContentProvider contentProvider) {
		this.contentProvider = contentProvider;
	}

	/**
	 * @param filter the filter that the text is given to
	 */
	public void setFilter(ColumnViewerFilter filter) {
		this.filter = filter;
	}

	/**
	 * @param labelFormat the count label's pattern: {0} the shown rows, {1} all rows
	 */
	public void setLabelFormat(String labelFormat) {
		this.labelFormat = labelFormat == null ? "" : labelFormat; //$NON-NLS-1$
		// Redraws the label with the last counts, so the pattern may be set after updateCount.
		updateCount(shownCount, totalCount);
	}

	/**
	 * @param runFilterBarFilter true to filter the viewer on each text change, false when a
	 *            content provider listening to the text does the filtering
	 */
	public void setRunFilterBarFilter(boolean runFilterBarFilter) {
		this.runFilterBarFilter = runFilterBarFilter;
	}

	/**
	 * @param viewer the viewer whose rows are filtered
	 */
	public void setViewer(ColumnViewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * Shows the counts in the label.
	 *
	 * @param shown the rows left by the filter
	 * @param total all rows
	 */
	public void updateCount(int shown, int total) {
		shownCount = shown;
		totalCount = total;
		if (!countLabel.isDisposed()) {
			// Example: the pattern {0} of {1} with 3 and 120 shows 3 of 120, and an empty pattern
			// clears the label.
			countLabel.setText(labelFormat.isEmpty() ? "" //$NON-NLS-1$
					: MessageFormat.format(labelFormat, Integer.valueOf(shown), Integer.valueOf(total)));
			// Lays the bar out again so the label takes the width of its new text.
			layout();
		}
	}
}
