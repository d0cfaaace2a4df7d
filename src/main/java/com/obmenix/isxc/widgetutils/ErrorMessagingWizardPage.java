package com.obmenix.isxc.widgetutils;

import org.eclipse.jface.wizard.WizardPage;

public abstract class ErrorMessagingWizardPage extends WizardPage {
	public ErrorMessagingWizardPage(String p0) {
		super(p0);
		throw new UnsupportedOperationException("SKELETON");
	}
	public ObservableErrorList getErrorList() {
		throw new UnsupportedOperationException("SKELETON");
	}
}
