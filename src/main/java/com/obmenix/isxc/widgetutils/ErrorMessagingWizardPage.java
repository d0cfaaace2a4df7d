/*
 * Observes its own ObservableErrorList, registering in the constructor and unregistering in
 * dispose, and turns every change into the page's message and completion state. Subclasses only
 * add or remove entries, and update redraws the page from the whole list each time.
 */
package com.obmenix.isxc.widgetutils;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;

/**
 * A wizard page that shows the most severe entry of its error list: an error in the error line,
 * else a warning or info as the page message. The page stays incomplete while any entry stands.
 */
public abstract class ErrorMessagingWizardPage extends WizardPage implements Observer {
	private final ObservableErrorList errorList = new ObservableErrorList();

	public ErrorMessagingWizardPage(String pageName) {
		super(pageName);
		errorList.addObserver(this);
	}

	public ObservableErrorList getErrorList() {
		return errorList;
	}

	/**
	 * Called by the error list whenever it changes.
	 */
	public void update(Observable observable, Object arg) {
		if (!errorList.getErrors().isEmpty()) {
			// The page message is cleared so that only the error line shows. Each branch resets
			// the other kind of message so a stale one does not remain visible.
			setMessage(null);
			setErrorMessage(errorList.getErrorMessage());
			setPageComplete(false);
		} else if (!errorList.getWarnings().isEmpty()) {
			setErrorMessage(null);
			setMessage(errorList.getWarningMessage(), IMessageProvider.WARNING);
			setPageComplete(false);
		} else if (!errorList.getInfos().isEmpty()) {
			setErrorMessage(null);
			setMessage(errorList.getInfoMessage(), IMessageProvider.INFORMATION);
			setPageComplete(false);
		} else {
			// With no message the wizard shows the page description again.
			setErrorMessage(null);
			setMessage(null);
			setPageComplete(true);
		}
	}

	@Override
	public void dispose() {
		// Unregistering first means a later change to a list still held elsewhere does not call
		// back into a disposed page.
		errorList.deleteObserver(this);
		super.dispose();
	}
}
