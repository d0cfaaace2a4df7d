/*
 * A one-column GridLayout stacks the two wrapping labels, each filling the width, with the main
 * message in the JFace banner font.
 */
package com.obmenix.isxc.widgetutils;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A plain area showing a bold message with a sub-message under it, used where a view has nothing
 * else to show.
 */
public class InformationAreaComposite extends Composite {
	private final Label messageLabel;
	private final Label subMessageLabel;

	public InformationAreaComposite(Composite parent, int style) {
		super(parent, style);
		setLayout(new GridLayout());
		messageLabel = new Label(this, SWT.WRAP);
		messageLabel.setFont(JFaceResources.getBannerFont());
		// Filling and grabbing the horizontal space lets SWT.WRAP break long text at the
		// composite's width.
		messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		subMessageLabel = new Label(this, SWT.WRAP);
		subMessageLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
	}

	public void setMessage(String message) {
		messageLabel.setText(message == null ? "" : message); //$NON-NLS-1$
		// layout() measures the label again, since a longer text may need more lines than the old
		// one did.
		layout();
	}

	public void setSubMessage(String subMessage) {
		subMessageLabel.setText(subMessage == null ? "" : subMessage); //$NON-NLS-1$
		layout();
	}
}
