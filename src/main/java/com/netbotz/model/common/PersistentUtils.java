package com.netbotz.model.common;


public class PersistentUtils {
	public static String createId(String p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
