package com.obmenix.isxc.widgetutils.views;

/**
 * Told when the text of a CustomViewerFilterBar has been applied to the rows.
 */
public interface ICustomViewerFilterBarNotify {

	/**
	 * Called after the rows have been filtered by the new filter text.
	 */
	void doFilterCompleteAction();
}
