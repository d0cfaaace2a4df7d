package com.obmenix.botzware.impl;

import com.obmenix.botzware.interfaces.nbVarStringList;

public class nbVarStringListImpl implements nbVarStringList {
	public void add(nbVarStringImpl p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void addAll(nbVarStringList p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void clear() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public boolean isEmpty() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void remove(nbVarStringImpl p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public int size() {
		throw new UnsupportedOperationException("SKELETON");
	}
}
