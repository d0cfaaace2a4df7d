/*
 * Builds a drop-down menu action from a text and a tool tip, passing null as the third argument of
 * DropDownMenuAction.
 */
package com.obmenix.isxc.widgetutils.export;

import com.obmenix.isxc.widgetutils.actions.DropDownMenuAction;

/**
 * The export drop-down of a table: its menu lists the export formats, the button runs the default
 * one.
 */
public class ExportMenuAction extends DropDownMenuAction {
	public ExportMenuAction(String text, String toolTipText) {
		super(text, toolTipText, null);
	}
}
