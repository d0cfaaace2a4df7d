/*
 * Keeps string variables in insertion order with duplicates allowed, backed by one ArrayList the
 * object owns.
 */
package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarStringList;

import java.util.ArrayList;
import java.util.List;

/**
 * nbVarStringList kept in an ArrayList.
 */
public class nbVarStringListImpl implements nbVarStringList {
	/**
	 * Holds the caller's objects themselves, not copies.
	 */
	private final List<nbVarStringImpl> values = new ArrayList<nbVarStringImpl>();

	public void add(nbVarStringImpl value) {
		values.add(value);
	}

	public void addAll(nbVarStringList other) {
		// Reads the other list first, so adding a list to itself doubles it.
		for (nbVarStringImpl value : other.toArray()) {
			values.add(value);
		}
	}

	public void clear() {
		values.clear();
	}

	public boolean isEmpty() {
		return values.isEmpty();
	}

	public void remove(nbVarStringImpl value) {
		// nbVarStringImpl keeps Object.equals, so this removes that very element.
		values.remove(value);
	}

	public int size() {
		return values.size();
	}

	public nbVarStringImpl[] toArray() {
		// The array passed in is sized to the list, so it is filled and returned; changing it
		// leaves the list unchanged.
		return values.toArray(new nbVarStringImpl[values.size()]);
	}
}
