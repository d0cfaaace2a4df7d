package com.obmenix.botzware.interfaces;

import com.obmenix.botzware.impl.nbVarStringImpl;

public interface nbVarStringList {
	void add(nbVarStringImpl p0);
	void addAll(nbVarStringList p0);
	void clear();
	boolean isEmpty();
	void remove(nbVarStringImpl p0);
	int size();
}
