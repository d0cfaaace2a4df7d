/*
 * Static helpers for severities: a comparison by their order value and their display text.
 */
package com.obmenix.isxc.device.ui.utils;

import com.obmenix.varlib.model.devices.Severity;

/**
 * Ordering and text of severities.
 */
public class SeverityHelper {
	/** Orders severities from the mildest to the gravest. */
	public static int compare(Severity first, Severity second) {
		// Integer.compare gives the sign with no subtraction overflow; a null severity throws.
		return Integer.compare(first.getOrder(), second.getOrder());
	}

	public static String getText(Severity severity) {
		return severity.getText();
	}
}
