/*
 * Immutable pairing of a user's name and admin flag; ServerConnectionData builds a new one on
 * every settings read.
 */
package com.obmenix.isxc.login;

/**
 * The signed-in user of the client.
 */
public class User {
	private final String name;
	private final boolean admin;

	public User(String name, boolean admin) {
		this.name = name;
		this.admin = admin;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return true when the user may change what other users see (reports, export configurations)
	 */
	public boolean isAdmin() {
		return admin;
	}
}
