/*
 * Operations on an ordered list of string variables, with removal by identity and export to an
 * array.
 */
package com.obmenix.botzware.interfaces;

import com.obmenix.botzware.impl.nbVarStringImpl;

/**
 * An ordered list of string variables; the same value may occur more than once.
 */
public interface nbVarStringList {
	/**
	 * Appends to the end of the list.
	 */
	void add(nbVarStringImpl value);
	/** Appends every element of the other list, in its order. */
	void addAll(nbVarStringList values);
	void clear();
	boolean isEmpty();
	/** Removes that element (the same object), if present. */
	void remove(nbVarStringImpl value);
	/**
	 * The number of elements, duplicates counted.
	 */
	int size();
	/** The elements in list order, in a new array. */
	nbVarStringImpl[] toArray();
}
