/*
 * Adds paging on top of the filtered list: getElements returns only the current page's rows, and
 * every row change either resets to page 1 or hands control to the caller's task, then updates the
 * bar count. Callers move between pages with setPage and size their page controls from
 * getFilteredAmount and getTotalAmount.
 */
package com.obmenix.isxc.glazedlists.contentproviders;

import ca.odell.glazedlists.TextFilterator;

import com.obmenix.isxc.widgetutils.views.CustomViewerFilterBar;

import java.util.Comparator;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * A GlazedListsContentProvider that shows one page of the sorted, filtered rows at a time. Pages
 * are numbered from 1. Whenever the rows change (new input, filter text or comparator), the
 * default list-changed task runs, or else the first page is shown; each setPage runs the page
 * control update runnable.
 *
 * @param <E> the type of the rows
 */
public class PageableGlazedListsContentProvider<E> extends GlazedListsContentProvider<E> implements
		IStructuredContentProvider {

	/**
	 * Must be positive, since setPage divides by it.
	 */
	private final int pageSize;

	/** The page shown, from 1. */
	private int page = 1;

	/**
	 * Null unless set; when set, rowsChanged runs it instead of resetting to page 1, so the page
	 * stays as it was unless the task calls setPage.
	 */
	private Runnable defaultListChangedTask;

	private Runnable pageControlUpdateRunnable;

	/**
	 * @param filterator gives the strings of a row that the filter text is matched against
	 * @param pageSize the rows on a page
	 */
	public PageableGlazedListsContentProvider(TextFilterator<E> filterator, int pageSize) {
		super(filterator);
		this.pageSize = pageSize;
	}

	/**
	 * @return the number of rows that match the filter text
	 */
	public int getFilteredAmount() {
		return filteredList.size();
	}

	/**
	 * @return the number of all rows
	 */
	public int getTotalAmount() {
		return source.size();
	}

	/**
	 * Sorts the rows; the comparator is applied again even when it is the one already set, so a
	 * changed sort direction takes effect.
	 *
	 * @param comparator the row order, or null for the input order
	 */
	public void setComparator(Comparator<E> comparator) {
		sortedList.setComparator(comparator);
	}

	/**
	 * @param task run whenever the rows change, in place of showing the first page
	 */
	public void setDefaultListChangedTask(Runnable task) {
		this.defaultListChangedTask = task;
	}

	/**
	 * Filters the rows by the bar's text from now on.
	 *
	 * @param filterBar the filter bar
	 */
	public void setFilterBar(CustomViewerFilterBar filterBar) {
		setFilterBar(filterBar, null);
	}

	/**
	 * Shows a page and runs the page control update runnable.
	 *
	 * @param page the page, from 1; kept within the pages there are
	 */
	public void setPage(int page) {
		// Ceiling of rows over page size, at least 1: 25 rows at 10 per page gives (25 + 9) / 10 =
		// 3 pages, and 0 rows still gives one empty page.
		int pages = Math.max(1, (getFilteredAmount() + pageSize - 1) / pageSize);
		// Out-of-range pages are clamped, not rejected: asking for page 5 of 3 shows page 3, and 0
		// or a negative page shows page 1.
		this.page = Math.min(Math.max(page, 1), pages);
		if (viewer != null && !viewer.getControl().isDisposed()) {
			viewer.refresh();
		}
		if (pageControlUpdateRunnable != null) {
			pageControlUpdateRunnable.run();
		}
	}

	/**
	 * @param runnable run after each page change to update the page controls
	 */
	public void setPageControlUpdateRunnable(Runnable runnable) {
		this.pageControlUpdateRunnable = runnable;
	}

	@Override
	protected void rowsChanged() {
		// Here the base class's refresh is replaced by setPage, which refreshes the viewer itself.
		if (defaultListChangedTask != null) {
			defaultListChangedTask.run();
		} else {
			setPage(1);
		}
		// Called directly because this override does not call the base version.
		updateCount();
	}

	@Override
	protected void inputReplaced() {
		// The base class only updates the count for a new input; here a new input counts as any
		// other row change, so the page is reset too.
		rowsChanged();
	}

	/**
	 * @return the rows of the current page
	 */
	@Override
	public Object[] getElements(Object inputElement) {
		// The start is capped at the row count, so a page past the end, possible when rows shrink
		// under a custom list-changed task, gives an empty array instead of an exception; 25 rows
		// on page 3 of size 10 gives rows 20 to 25.
		int from = Math.min((page - 1) * pageSize, filteredList.size());
		int to = Math.min(from + pageSize, filteredList.size());
		return filteredList.subList(from, to).toArray();
	}
}
