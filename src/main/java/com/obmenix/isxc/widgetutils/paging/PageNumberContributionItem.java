/*
 * A tool bar item that shows the page model's current and total pages in a label and rewrites the
 * text on every notification. fill builds the label inside a separator tool item. Updates that
 * arrive before fill, or after the label is disposed, are ignored.
 */
package com.obmenix.isxc.widgetutils.paging;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Shows "Page n of m" in a tool bar and follows the page observable.
 */
public class PageNumberContributionItem extends ContributionItem implements Observer {
	private static final String FORMAT = "Page {0} of {1}"; //$NON-NLS-1$

	private final ReportPageObservable pageObservable;
	private Label label;

	public PageNumberContributionItem(ReportPageObservable pageObservable) {
		this.pageObservable = pageObservable;
		pageObservable.addObserver(this);
	}

	@Override
	public void fill(ToolBar parent, int index) {
		// fill can run again when the tool bar is rebuilt, so the previous label is disposed
		// first.
		if (label != null && !label.isDisposed()) {
			label.dispose();
		}
		ToolItem item = new ToolItem(parent, SWT.SEPARATOR, index);
		label = new Label(parent, SWT.CENTER);
		// Wide enough for large page counts, so the text never gets cut.
		label.setText(NLS.bind(FORMAT, "00000", "00000")); //$NON-NLS-1$ //$NON-NLS-2$
		item.setWidth(label.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
		item.setControl(label);
		updateText();
	}

	/**
	 * @return the text shown, e.g. "Page 2 of 5"; page 0 when there are no pages
	 */
	public String getText() {
		int total = pageObservable.getTotalPages();
		// Example: a total of 0 gives "Page 0 of 0", whatever page the model holds.
		long page = total == 0 ? 0 : pageObservable.getPage();
		return NLS.bind(FORMAT, page, total);
	}

	public void update(Observable observable, Object arg) {
		updateText();
	}

	private void updateText() {
		if (label != null && !label.isDisposed()) {
			label.setText(getText());
		}
	}

	@Override
	public void dispose() {
		// Stops notifications to this item before its label goes away.
		pageObservable.deleteObserver(this);
		if (label != null && !label.isDisposed()) {
			label.dispose();
		}
		super.dispose();
	}
}
