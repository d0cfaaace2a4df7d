package com.obmenix.botzware.impl;


public class nbVarStringImpl {
	public nbVarStringImpl() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setValue(String p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
