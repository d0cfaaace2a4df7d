package com.obmenix.isxc.reports.ui;

import com.obmenix.isxc.logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class DirectResourceBundle extends PropertyResourceBundle {
	/** Name of resource bundle. */
	private static final String BUNDLE_NAME = "com.obmenix.isxc.reports.ui.resource";
	/**
	 * Loaded once when the class initialises; if the bundle cannot be found, getBundle throws and
	 * the class cannot be used.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = getBundle(BUNDLE_NAME);

	/** The logger associated with this class. */
	private static final Logger LOGGER = Logger.getInstance();
	/** String: "". */
	private static final String EMPTY_STRING = "";

	/**
	 * Create a resource bundle.
	 * 
	 * @param inputStream
	 *            An <InputStream> for the bundle.
	 * @exception IOException
	 *                Thrown if attempting to read the properties information
	 *                throws an <IOException>.
	 */
	public DirectResourceBundle(InputStream inputStream) throws IOException {
		super(inputStream);
	}

	/**
	 * Get a resouce bundle string.
	 * 
	 * @param key
	 *            Key used to locate string.
	 * @return Resource string.
	 */
	public static String getStringDirect(String key) {

		String result = null;

		try {
			// A missing key is logged and gives an empty string instead of an exception, so
			// callers never get null; a null key is not caught.
			result = RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			LOGGER.logError(e.getKey()
					+ " could not be located in the resource bundle.", e);
		}

		if (result == null) {
			result = EMPTY_STRING;
		}

		return result;
	}

}
