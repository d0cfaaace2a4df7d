/*
 * Holds one process-wide view of the server host and the current User, filled from system
 * properties when the singleton is created and again on each readSettings call. All accessors
 * synchronize on the instance, so values written by readSettings on one thread are seen by getters
 * on another.
 */
package com.obmenix.isxc.login;

/**
 * The connection of the client to its central server: the server's host and the signed-in user.
 * The sign-in is stood in for by settings (Java system properties), read by {@link #readSettings()}:
 * isxc.server.host (default localhost), isxc.user.name (default admin), isxc.user.admin (default true).
 */
public class ServerConnectionData {
	public static final String HOST_PROPERTY = "isxc.server.host"; //$NON-NLS-1$
	public static final String USER_NAME_PROPERTY = "isxc.user.name"; //$NON-NLS-1$
	public static final String USER_ADMIN_PROPERTY = "isxc.user.admin"; //$NON-NLS-1$

	private static final ServerConnectionData INSTANCE = new ServerConnectionData();

	private String host;
	private User user;

	private ServerConnectionData() {
		// Reading in the constructor puts the values in place before getInstance first returns.
		readSettings();
	}

	public static ServerConnectionData getInstance() {
		return INSTANCE;
	}

	/**
	 * Signs in as the settings say.
	 */
	public synchronized void readSettings() {
		host = System.getProperty(HOST_PROPERTY, "localhost"); //$NON-NLS-1$
		user = new User(System.getProperty(USER_NAME_PROPERTY, "admin"), //$NON-NLS-1$
				Boolean.parseBoolean(System.getProperty(USER_ADMIN_PROPERTY, "true"))); //$NON-NLS-1$
	}

	public synchronized String getHost() {
		return host;
	}

	public synchronized User getUser() {
		return user;
	}
}
