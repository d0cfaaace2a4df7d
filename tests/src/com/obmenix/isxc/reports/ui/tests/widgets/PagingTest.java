/*
 * Checks that the four paging actions and the page number item all follow one shared page
 * observable. Moving the page through an action notifies every observer, and each action enables
 * itself only when its move is possible from the current page.
 */
package com.obmenix.isxc.reports.ui.tests.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obmenix.isxc.widgetutils.paging.FirstPageAction;
import com.obmenix.isxc.widgetutils.paging.LastPageAction;
import com.obmenix.isxc.widgetutils.paging.NextPageAction;
import com.obmenix.isxc.widgetutils.paging.PageNumberContributionItem;
import com.obmenix.isxc.widgetutils.paging.PreviousPageAction;
import com.obmenix.isxc.widgetutils.paging.ReportPageObservable;

import org.junit.jupiter.api.Test;

/**
 * The paging actions move the page and enable themselves by position; the item shows it.
 */
class PagingTest {

	@Test
	void actionsMoveThePageAndFollowIt() {
		ReportPageObservable pages = new ReportPageObservable();
		FirstPageAction first = new FirstPageAction(pages);
		PreviousPageAction previous = new PreviousPageAction(pages);
		NextPageAction next = new NextPageAction(pages);
		LastPageAction last = new LastPageAction(pages);
		PageNumberContributionItem number = new PageNumberContributionItem(pages);
		// An array so the observer lambda can change the count.
		int[] told = new int[1];
		pages.addObserver((o, arg) -> told[0]++);

		// Before any total is set the item reads page 0 of 0 and nothing can move forward.
		assertEquals("Page 0 of 0", number.getText()); //$NON-NLS-1$
		assertFalse(next.isEnabled());
		assertFalse(last.isEnabled());

		// Setting a total moves to page 1, where only forward moves are possible.
		pages.setTotalPages(3);
		assertEquals("Page 1 of 3", number.getText()); //$NON-NLS-1$
		assertFalse(first.isEnabled());
		assertFalse(previous.isEnabled());
		assertTrue(next.isEnabled());
		assertTrue(last.isEnabled());

		next.run();
		assertEquals(2, pages.getPage());
		assertTrue(first.isEnabled());
		assertTrue(next.isEnabled());

		last.run();
		assertEquals(3, pages.getPage());
		assertEquals("Page 3 of 3", number.getText()); //$NON-NLS-1$
		assertFalse(next.isEnabled());
		assertFalse(last.isEnabled());

		previous.run();
		assertEquals(2, pages.getPage());
		first.run();
		assertEquals(1, pages.getPage());
		assertFalse(previous.isEnabled());
		// Five notifications: setting the total, then next, last, previous and first.
		assertEquals(5, told[0]);
	}
}
