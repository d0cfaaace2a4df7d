/*
 * Sends the client's error, warning and info messages to the Eclipse platform log through one
 * shared instance; the three public methods differ only in the IStatus severity they hand to the
 * private writer.
 */
package com.obmenix.isxc.logging;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * The client's log: every entry goes to the platform log of the bundle holding this class.
 */
public class Logger {
	/**
	 * Created when the class loads; the private constructor keeps it the only instance.
	 */
	private static final Logger INSTANCE = new Logger();

	private Logger() {
	}

	public static Logger getInstance() {
		return INSTANCE;
	}

	public void logError(String message, Throwable error) {
		log(IStatus.ERROR, message, error);
	}

	public void logInfo(String message, Throwable error) {
		log(IStatus.INFO, message, error);
	}

	public void logWarning(String message, Throwable error) {
		log(IStatus.WARNING, message, error);
	}

	/**
	 * An empty message is replaced by the error's own text, so the entry never reads blank.
	 */
	private void log(int severity, String message, Throwable error) {
		String text = message;
		if ((text == null || text.isEmpty()) && error != null) {
			text = error.toString();
		}
		ILog log = Platform.getLog(Logger.class);
		// A message that is still null here, because both message and error were null, is logged
		// as an empty string.
		log.log(new Status(severity, Logger.class, text == null ? "" : text, error)); //$NON-NLS-1$
	}
}
