package com.obmenix.isxc.reports.ui.tests.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obmenix.isxc.widgetutils.ErrorMessagingWizardPage;
import com.obmenix.isxc.widgetutils.ObservableErrorList;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.widgets.Composite;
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
		assertTrue(page.isPageComplete());

		list.addError("blankName", "Name must not be blank"); //$NON-NLS-1$ //$NON-NLS-2$
		list.addError("badPort", "Bad port"); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(page.isPageComplete());
		assertEquals("Name must not be blank", page.getErrorMessage()); //$NON-NLS-1$

		list.removeError("blankName"); //$NON-NLS-1$
		assertEquals("Bad port", page.getErrorMessage()); //$NON-NLS-1$
		assertFalse(page.isPageComplete());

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
		assertNull(page.getErrorMessage());
		assertEquals("Choose a device", page.getMessage()); //$NON-NLS-1$
		assertEquals(IMessageProvider.INFORMATION, page.getMessageType());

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
		assertFalse(page.isPageComplete(), "not told yet"); //$NON-NLS-1$
		list.notifyAllObservers();
		assertTrue(page.isPageComplete());
	}
}
