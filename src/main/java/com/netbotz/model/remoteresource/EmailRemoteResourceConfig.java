/*
 * Describes an e-mail destination: subject and body text, plus an address list that this config
 * owns and refills rather than replaces.
 */
package com.netbotz.model.remoteresource;

import com.obmenix.botzware.impl.nbVarStringListImpl;
import com.obmenix.botzware.interfaces.nbVarStringList;

/**
 * E-mail target: subject, message body and the addresses to send to.
 */
public class EmailRemoteResourceConfig extends RemoteResourceConfig {
	private String subject;
	private String message;
	/**
	 * Final and created once; getAddresses hands out this same list, so anyone holding it sees
	 * each later setAddresses.
	 */
	private final nbVarStringList addresses = new nbVarStringListImpl();

	@Override
	public String getType() {
		return "E-Mail";
	}

	public nbVarStringList getAddresses() {
		return addresses;
	}

	/**
	 * Copies the addresses, so a page that later clears its own list leaves these unchanged.
	 */
	public void setAddresses(nbVarStringList newAddresses) {
		// Cleared first, so a null argument leaves the list empty.
		addresses.clear();
		if (newAddresses != null) {
			addresses.addAll(newAddresses);
		}
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
