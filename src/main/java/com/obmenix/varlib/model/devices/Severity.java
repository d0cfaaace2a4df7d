/*
 * Ranks severities by declaration order and gives each one a display text.
 */
package com.obmenix.varlib.model.devices;

/**
 * Severity of a sensor reading or an alert, from the mildest to the gravest. INFO is the severity
 * of a normal reading; ERROR and above are alerts, WARN is a warning only.
 */
public enum Severity {
	INFO("Normal"), //$NON-NLS-1$
	WARN("Warning"), //$NON-NLS-1$
	ERROR("Error"), //$NON-NLS-1$
	CRITICAL("Critical"), //$NON-NLS-1$
	FAILURE("Failure"); //$NON-NLS-1$

	private final String text;

	private Severity(String text) {
		this.text = text;
	}

	/** Rank from 0 (INFO) up; a graver severity has a higher rank. */
	public int getOrder() {
		// The rank is the constant's position, so reordering the constants changes every rank and
		// what isAlert accepts.
		return ordinal();
	}

	public String getText() {
		return text;
	}

	public boolean isAlert() {
		// Example: CRITICAL ranks above ERROR and is an alert; WARN ranks below it and is not.
		return compareTo(ERROR) >= 0;
	}
}
