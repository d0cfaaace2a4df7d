/*
 * Stores entries in three insertion-ordered maps, so the oldest message of each kind is the one
 * shown, and reports changes through java.util.Observable. The getters return the live maps, so a
 * caller that changes a map directly gets no notification.
 */
package com.obmenix.isxc.widgetutils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;

/**
 * Errors, warnings and infos of a page or dialog, each keyed by an id (the callers of this
 * plug-in record no warnings, so that map stays empty). Adding or removing an entry
 * notifies the observers; removeAll clears without notifying, so a caller can rebuild the list
 * and then call notifyAllObservers once.
 */
public class ObservableErrorList extends Observable {
	private final Map<String, String> errors = new LinkedHashMap<String, String>();
	private final Map<String, String> warnings = new LinkedHashMap<String, String>();
	private final Map<String, String> infos = new LinkedHashMap<String, String>();

	public ObservableErrorList() {
		super();
	}

	public void addError(String id, String message) {
		put(errors, id, message);
	}

	public void addInfo(String id, String message) {
		put(infos, id, message);
	}

	/**
	 * Removes the error with the given id.
	 */
	public void removeError(String id) {
		if (errors.remove(id) != null) {
			notifyAllObservers();
		}
	}

	/**
	 * Removes the error, warning and info with the given id.
	 */
	public void remove(String id) {
		boolean removed = errors.remove(id) != null;
		// The |= operator runs all three removals, whereas a short-circuit || would stop at the
		// first hit and leave the id in the later maps.
		removed |= warnings.remove(id) != null;
		removed |= infos.remove(id) != null;
		if (removed) {
			notifyAllObservers();
		}
	}

	/**
	 * Removes every entry without notifying the observers.
	 */
	public void removeAll() {
		errors.clear();
		warnings.clear();
		infos.clear();
	}

	/**
	 * Removes every entry and notifies the observers.
	 */
	public void clear() {
		removeAll();
		notifyAllObservers();
	}

	public Map<String, String> getErrors() {
		return errors;
	}

	public Map<String, String> getWarnings() {
		return warnings;
	}

	public Map<String, String> getInfos() {
		return infos;
	}

	/** @return the first error recorded, or null */
	public String getErrorMessage() {
		return first(errors);
	}

	/** @return the first warning recorded, or null */
	public String getWarningMessage() {
		return first(warnings);
	}

	/** @return the first info recorded, or null */
	public String getInfoMessage() {
		return first(infos);
	}

	/**
	 * Tells every observer that the list may have changed.
	 */
	public void notifyAllObservers() {
		// setChanged is required here, because notifyObservers does nothing unless the object has
		// been marked changed.
		setChanged();
		notifyObservers();
	}

	private void put(Map<String, String> map, String id, String message) {
		// Only a new id or a new message is a change worth telling.
		if (!map.containsKey(id) || !equal(map.get(id), message)) {
			// Re-adding an id with the same message does nothing. A new message for an existing id
			// replaces it in place without moving its position in the order.
			map.put(id, message);
			notifyAllObservers();
		}
	}

	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	private static String first(Map<String, String> map) {
		// Because of insertion order, this is the oldest entry still present.
		return map.isEmpty() ? null : map.values().iterator().next();
	}
}
