/*
 * Makes ids for stored objects by appending a random UUID string to the caller's prefix.
 */
package com.netbotz.model.common;

import java.util.UUID;

/**
 * Helpers for objects that are stored.
 */
public class PersistentUtils {
	/**
	 * A new id that no other call returns: the prefix followed by a random UUID.
	 */
	public static String createId(String prefix) {
		return prefix + UUID.randomUUID().toString();
	}
}
