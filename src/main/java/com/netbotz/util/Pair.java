/*
 * A mutable holder of two values, with no equals or hashCode of its own.
 */
package com.netbotz.util;

/**
 * Two values kept together; both are public and may be null.
 */
public class Pair<A, B> {
	public A first;
	public B second;

	public Pair(A first, B second) {
		this.first = first;
		this.second = second;
	}
}
