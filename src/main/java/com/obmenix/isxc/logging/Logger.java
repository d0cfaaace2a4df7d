package com.obmenix.isxc.logging;


public class Logger {
	public static Logger getInstance() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void logError(String p0, Throwable p1) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void logInfo(String p0, Throwable p1) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void logWarning(String p0, Throwable p1) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
