/*
 * Checks that a wizard page's error list decides both the message the page shows and whether it
 * counts as complete. Entries are added and removed by key; while any remain the page is
 * incomplete, and the earliest remaining one is shown. Info entries block completion too but
 * appear as an INFORMATION message rather than an error. removeAll empties the list without
 * telling the page, which only updates after notifyAllObservers. The last test checks the error a
 * date range composite reports when its start falls after its end.
 */
package com.obmenix.isxc.reports.ui.tests.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obmenix.isxc.widgetutils.ErrorMessagingWizardPage;
import com.obmenix.isxc.widgetutils.ObservableErrorList;
import com.obmenix.isxc.widgetutils.RelativeAndRangeTimeComposite;
import com.netbotz.model.report.ReportDate;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * The error list of a wizard page decides what the page shows and whether it is complete.
 */
class ErrorListTest {

	/** A page with no controls: only its error handling is looked at. */
	private static class Page extends ErrorMessagingWizardPage {
		Page() {
			super("page"); //$NON-NLS-1$
		}

		public void createControl(Composite parent) {
			// not shown
		}
	}

	@Test
	void errorShowsAndKeepsPageIncompleteUntilRemoved() {
		Page page = new Page();
		ObservableErrorList list = page.getErrorList();
		// With no entries a new page is complete.
		assertTrue(page.isPageComplete());

		list.addError("blankName", "Name must not be blank"); //$NON-NLS-1$ //$NON-NLS-2$
		list.addError("badPort", "Bad port"); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(page.isPageComplete());
		// With two errors the first one added is shown.
		assertEquals("Name must not be blank", page.getErrorMessage()); //$NON-NLS-1$

		list.removeError("blankName"); //$NON-NLS-1$
		// Removing the shown error shows the next one left.
		assertEquals("Bad port", page.getErrorMessage()); //$NON-NLS-1$
		assertFalse(page.isPageComplete());

		// remove takes the same key as removeError; once the list is empty both messages are null
		// and the page completes.
		list.remove("badPort"); //$NON-NLS-1$
		assertNull(page.getErrorMessage());
		assertNull(list.getErrorMessage());
		assertTrue(page.isPageComplete());
	}

	@Test
	void infoAlsoKeepsPageIncomplete() {
		Page page = new Page();
		page.getErrorList().addInfo("choose", "Choose a device"); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(page.isPageComplete());
		// An info entry is not an error, so the error message stays null.
		assertNull(page.getErrorMessage());
		assertEquals("Choose a device", page.getMessage()); //$NON-NLS-1$
		assertEquals(IMessageProvider.INFORMATION, page.getMessageType());

		// clear, unlike removeAll below, tells the page at once.
		page.getErrorList().clear();
		assertTrue(page.isPageComplete());
		assertNull(page.getMessage());
	}

	@Test
	void removeAllWaitsForNotifyAllObservers() {
		Page page = new Page();
		ObservableErrorList list = page.getErrorList();
		list.addError("date", "Bad date"); //$NON-NLS-1$ //$NON-NLS-2$
		list.removeAll();
		assertTrue(list.getErrors().isEmpty());
		// The list is already empty, but the page still holds its old state.
		assertFalse(page.isPageComplete(), "not told yet"); //$NON-NLS-1$
		list.notifyAllObservers();
		assertTrue(page.isPageComplete());
	}

	@Test
	void dateRangeStartingAfterItsEndIsAnError() {
		Shell shell = new Shell(Display.getDefault());
		try {
			RelativeAndRangeTimeComposite dates = new RelativeAndRangeTimeComposite(shell, SWT.NONE);
			dates.setRelativeSelection(new StructuredSelection(ReportDate.RelativeDate.LASTWEEK));
			assertEquals(new ReportDate(ReportDate.RelativeDate.LASTWEEK), dates.getRelativeSelection());
			dates.setRelativeSelection(new StructuredSelection(ReportDate.CalendarDate.THISMONTH));
			assertEquals(new ReportDate(ReportDate.CalendarDate.THISMONTH), dates.getRelativeSelection());
			// Rounds 1,700,000,000,000 down to a whole minute: 1,699,999,980,000.
			long noon = 1_700_000_000_000L / 60_000 * 60_000;
			// Start one hour after end makes a reversed range.
			dates.setStartDate(noon + 3_600_000);
			dates.setEndDate(noon);
			// The reversed range counts only while range mode is on.
			assertFalse(dates.hasError(), "relative dates are used"); //$NON-NLS-1$
			dates.setUseRelative(false);
			dates.setUseRange(true);
			assertTrue(dates.hasError());
			assertTrue(dates.getErrorMessage().length() > 0);
			// End now two hours after noon, an hour after the start, so the range is valid.
			dates.setEndDate(noon + 7_200_000);
			assertFalse(dates.hasError());
			assertEquals(noon + 3_600_000, dates.getStartTime());
			assertEquals(noon + 7_200_000, dates.getEndTime());
		} finally {
			shell.dispose();
		}
	}
}
