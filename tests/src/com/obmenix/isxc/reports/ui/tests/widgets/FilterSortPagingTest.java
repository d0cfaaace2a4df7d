/*
 * Checks the table helpers: a filter matching text against visible columns, header sorting that a
 * second click inverts, comparators whose direction can be flipped, and a content provider that
 * shows filtered, sorted rows 500 at a time. Each test builds its tables on a fresh Shell, opened
 * before and disposed after it. Rows are "name=value" strings, and each column shows one side of
 * the "=", so a test can predict what each column holds.
 */
package com.obmenix.isxc.reports.ui.tests.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obmenix.isxc.glazedlists.contentproviders.PageableGlazedListsContentProvider;
import com.obmenix.isxc.widgetutils.comparators.GenericTextComparator;
import com.obmenix.isxc.widgetutils.comparators.LocaleComparator;
import com.obmenix.isxc.widgetutils.sorters.GenericHostnameSorter;
import com.obmenix.isxc.widgetutils.sorters.GenericTextSorter;
import com.obmenix.isxc.widgetutils.sorters.NumberSorter;
import com.obmenix.isxc.widgetutils.sorters.TableSortSelectionListener;
import com.obmenix.isxc.widgetutils.views.ColumnViewerFilter;
import com.obmenix.isxc.widgetutils.views.CustomViewerFilterBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The rules the table jobs rest on: text filtering over the visible columns, sorting that a second
 * header click inverts, and paging of the pageable GlazedLists provider in 500-row pages.
 */
class FilterSortPagingTest {

	private Shell shell;

	@BeforeEach
	void openShell() {
		shell = new Shell(Display.getDefault());
	}

	@AfterEach
	void closeShell() {
		shell.dispose();
	}

	/**
	 * Adapts a String function into a label provider; every element is cast to String, so it suits
	 * only string rows.
	 */
	private static ColumnLabelProvider label(Function<String, String> text) {
		return new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return text.apply((String) element);
			}
		};
	}

	/** A table of "name=value" rows with a name column and a value column. */
	private TableViewer table(Object input) {
		TableViewer viewer = new TableViewer(shell, SWT.NONE);
		for (int i = 0; i < 2; i++) {
			// A fresh variable per loop pass, because the lambda needs an effectively final copy
			// of i.
			int part = i;
			TableViewerColumn column = new TableViewerColumn(viewer, SWT.LEFT);
			column.setLabelProvider(label(row -> row.split("=")[part]));
			column.getColumn().setWidth(100);
		}
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setInput(input);
		return viewer;
	}

	private static List<Object> shown(TableViewer viewer) {
		List<Object> rows = new ArrayList<>();
		for (TableItem item : viewer.getTable().getItems()) {
			rows.add(item.getData());
		}
		return rows;
	}

	@Test
	void filterMatchesEveryWordInSomeVisibleColumn() {
		TableViewer viewer = table(new String[] { "alpha=1", "alpha=2", "beta=1" });
		ColumnViewerFilter filter = new ColumnViewerFilter(viewer);
		// Case and extra spaces are ignored; the words "alpha" and "1" must each appear in some
		// column, which only alpha=1 satisfies.
		filter.setFilterText(" ALPHA  1 ");
		assertTrue(filter.select("alpha=1"));
		assertFalse(filter.select("alpha=2"));
		assertFalse(filter.select("beta=1"));
		// A hidden (zero-width) column is not searched.
		viewer.getTable().getColumn(1).setWidth(0);
		// "1" was only in the value column, which is now hidden.
		assertFalse(filter.select("alpha=1"));
		// An empty filter lets every row through.
		filter.setFilterText("");
		assertTrue(filter.select("beta=1"));

		CustomViewerFilterBar bar = new CustomViewerFilterBar(shell, SWT.NONE);
		// The value column is widened again before the bar is attached, so both columns are
		// searched.
		viewer.getTable().getColumn(1).setWidth(100);
		bar.setFilter(filter);
		bar.setViewer(viewer);
		bar.getFilterText().setText("be");
		assertTrue(bar.isFilterActive());
		assertEquals(Arrays.asList("beta=1"), shown(viewer));
		bar.getFilterText().setText("");
		assertFalse(bar.isFilterActive());
		assertEquals(3, shown(viewer).size());
	}

	@Test
	void headerClickSortsAndSecondClickInverts() {
		TableViewer viewer = table(new String[] { "b=10", "c=9", "a=n/a" });
		TableSortSelectionListener byName = new TableSortSelectionListener(viewer, viewer.getTable().getColumn(0),
				new GenericTextSorter(label(row -> row.split("=")[0])), SWT.DOWN, false);
		new TableSortSelectionListener(viewer, viewer.getTable().getColumn(1),
				new NumberSorter(label(row -> row.split("=")[1])), SWT.DOWN, false);
		// The name column sorts ascending first.
		byName.chooseColumnForSorting();
		assertEquals(Arrays.asList("a=n/a", "b=10", "c=9"), shown(viewer));
		// Clicking the same header inverts the order; here SWT.UP means descending.
		viewer.getTable().getColumn(0).notifyListeners(SWT.Selection, new Event());
		assertEquals(Arrays.asList("c=9", "b=10", "a=n/a"), shown(viewer));
		assertEquals(SWT.UP, viewer.getTable().getSortDirection());
		// Another column starts ascending: numbers by value, then text.
		viewer.getTable().getColumn(1).notifyListeners(SWT.Selection, new Event());
		// Ascending by value puts 9 before 10, then the non-numeric "n/a" last.
		assertEquals(Arrays.asList("c=9", "b=10", "a=n/a"), shown(viewer));
		// A second click on the value header inverts it.
		viewer.getTable().getColumn(1).notifyListeners(SWT.Selection, new Event());
		assertEquals(Arrays.asList("a=n/a", "b=10", "c=9"), shown(viewer));

		TableViewer hosts = table(new String[] { "10.0.0.10=x", "host=x", "10.0.0.9=x" });
		new TableSortSelectionListener(hosts, hosts.getTable().getColumn(0),
				new GenericHostnameSorter(label(row -> row.split("=")[0])), SWT.DOWN, false).chooseColumnForSorting();
		assertEquals(Arrays.asList("10.0.0.9=x", "10.0.0.10=x", "host=x"), shown(hosts));
	}

	@Test
	void comparatorsInvert() {
		GenericTextComparator comparator = new GenericTextComparator(label(row -> row));
		List<Object> rows = new ArrayList<>(Arrays.asList("b", "a", "c"));
		rows.sort(comparator);
		assertEquals(Arrays.asList("a", "b", "c"), rows);
		// SWT.UP reverses the comparator, as with the header sort.
		comparator.setSortDirection(SWT.UP);
		rows.sort(comparator);
		assertEquals(Arrays.asList("c", "b", "a"), rows);

		List<Object> locales = new ArrayList<>(Arrays.asList(Locale.GERMAN, "Server locale", Locale.ENGLISH));
		locales.sort(new LocaleComparator());
		// The non-Locale entry sorts ahead of the Locale objects.
		assertEquals("Server locale", locales.get(0));
	}

	@Test
	void pageableProviderPagesFilteredSortedRows() {
		List<String> rows = new ArrayList<>();
		// Zero-padded names keep text order equal to index order.
		for (int i = 0; i < 1234; i++) {
			rows.add(String.format("row%04d", i));
		}
		PageableGlazedListsContentProvider<String> provider =
				new PageableGlazedListsContentProvider<>((strings, row) -> strings.add(row), 500);
		CustomViewerFilterBar bar = new CustomViewerFilterBar(shell, SWT.NONE);
		bar.setLabelFormat("{0} of {1}");
		bar.setRunFilterBarFilter(false);
		provider.setFilterBar(bar);
		AtomicInteger pageControlUpdates = new AtomicInteger();
		provider.setPageControlUpdateRunnable(pageControlUpdates::incrementAndGet);
		TableViewer viewer = new TableViewer(shell, SWT.NONE);
		viewer.setContentProvider(provider);
		viewer.setInput(rows);

		assertEquals(1234, provider.getTotalAmount());
		// Only the first page of 500 rows is in the table.
		assertEquals(500, viewer.getTable().getItemCount());
		// Pages count from 1; page 3 holds rows 1000 to 1233, which is 234 rows.
		provider.setPage(3);
		assertEquals(234, viewer.getTable().getItemCount());
		assertEquals("row1000", viewer.getTable().getItem(0).getData());
		// A page past the end stays on the last page, so row1000 is still first.
		provider.setPage(9);
		assertEquals("row1000", viewer.getTable().getItem(0).getData());
		// The runnable must have run on each page change; "at least" allows extra calls.
		assertTrue(pageControlUpdates.get() >= 3);

		// Filtering goes back to the first page of the matching rows.
		bar.getFilterText().setText("row00");
		// "row00" matches row0000 to row0099, which is 100 rows, all on one page.
		assertEquals(100, provider.getFilteredAmount());
		assertEquals(100, viewer.getTable().getItemCount());
		assertEquals("row0000", viewer.getTable().getItem(0).getData());

		GenericTextComparator descending = new GenericTextComparator(label(row -> row));
		descending.setSortDirection(SWT.UP);
		// The descending comparator applies to the filtered rows, putting row0099 first.
		provider.setComparator((a, b) -> descending.compare(a, b));
		assertEquals("row0099", viewer.getTable().getItem(0).getData());
		// Clearing the filter keeps the comparator, so all 1234 rows are back with row1233 first.
		bar.getFilterText().setText("");
		assertEquals(1234, provider.getFilteredAmount());
		assertEquals("row1233", viewer.getTable().getItem(0).getData());
	}
}
