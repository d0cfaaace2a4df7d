package com.netbotz.util;


public class Pair<A, B> {
	public A first;
	public B second;
	public Pair(A p0, B p1) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
