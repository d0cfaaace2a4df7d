/*
 * Both reads connect to the central server again on every call, using the host from
 * ServerConnectionData. A failed read is logged and returns either a null value or the previous
 * keys. getCustomPropertyKeys swaps the stored key map under the object's lock, then compares the
 * new map with the old one outside the lock. Listeners are called on the caller's thread. The
 * first successful read sends no events.
 */
package com.obmenix.isxc.customproperties.model.services;

import com.netbotz.model.customprops.CustomProperty;
import com.netbotz.model.customprops.CustomPropertyKey;
import com.obmenix.isxc.customproperties.model.listeners.ICustomPropertyKeyListener;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.server.standin.CentralServer;
import com.obmenix.isxc.server.standin.ServerData.PropertyKeyRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The custom properties of the central server's devices and sensors. Each read of the keys asks
 * the server again; the key listeners are told of each key added, renamed or removed since the
 * previous read.
 */
public class CustomPropertyService implements ICustomPropertyService {
	/**
	 * Copy-on-write, so a listener can be added or removed, even from inside a callback, while an
	 * event loop is iterating, without a ConcurrentModificationException.
	 */
	private final List<ICustomPropertyKeyListener> listeners = new CopyOnWriteArrayList<ICustomPropertyKeyListener>();
	/** the keys of the previous read, by id; null before the first */
	private Map<String, CustomPropertyKey> keys;

	@Override
	public void addCustomPropertyKeyListener(ICustomPropertyKeyListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeCustomPropertyKeyListener(ICustomPropertyKeyListener listener) {
		listeners.remove(listener);
	}

	/**
	 * The value of the property keyed keyId of a device or sensor, null when it has none.
	 */
	@Override
	public CustomProperty getCustomProperty(String objectId, String keyId) {
		try {
			String value = CentralServer.connect(ServerConnectionData.getInstance().getHost()).getPropertyValue(objectId, keyId);
			// A missing value stays null rather than becoming an empty property.
			return value == null ? null : new CustomProperty(value);
		} catch (RuntimeException e) {
			Logger.getInstance().logError("A custom property could not be read from the central server", e); //$NON-NLS-1$
			// Any runtime failure is logged and returned as null, so callers cannot tell it apart
			// from a property that has no value.
			return null;
		}
	}

	@Override
	public Collection<CustomPropertyKey> getCustomPropertyKeys() {
		// The linked map keeps the server's order. A repeated id keeps its first position but
		// takes the name from its last record.
		Map<String, CustomPropertyKey> read = new LinkedHashMap<String, CustomPropertyKey>();
		try {
			for (PropertyKeyRecord record : CentralServer.connect(ServerConnectionData.getInstance().getHost()).getPropertyKeys()) {
				read.put(record.id(), new CustomPropertyKey(record.id(), record.name()));
			}
		} catch (RuntimeException e) {
			Logger.getInstance().logError("The custom property keys could not be read from the central server", e); //$NON-NLS-1$
			synchronized (this) {
				// On failure, returns a copy of the last good keys, or an empty list before any
				// success. The stored map and the listeners are left untouched.
				return keys == null ? new ArrayList<CustomPropertyKey>() : new ArrayList<CustomPropertyKey>(keys.values());
			}
		}
		Map<String, CustomPropertyKey> previous;
		// The swap happens under the lock so concurrent callers each see a whole map; the
		// comparison below then works only on local references.
		synchronized (this) {
			previous = keys;
			keys = read;
		}
		// Skipped on the first read, so the initial keys raise no events. Example: previous
		// {a:"Room"} and read {a:"Rack", b:"Row"} give keyChanged(a) and keyAdded(b). A key found
		// only in previous gives keyRemoved.
		if (previous != null) {
			for (CustomPropertyKey key : read.values()) {
				CustomPropertyKey old = previous.get(key.getId());
				for (ICustomPropertyKeyListener listener : listeners) {
					if (old == null) {
						listener.keyAdded(key);
					} else if (!old.getPropertyName().equals(key.getPropertyName())) {
						listener.keyChanged(key);
					}
				}
			}
			// Removals are reported after all additions and changes, each removal to every
			// listener.
			for (CustomPropertyKey old : previous.values()) {
				if (!read.containsKey(old.getId())) {
					for (ICustomPropertyKeyListener listener : listeners) {
						listener.keyRemoved(old);
					}
				}
			}
		}
		return new ArrayList<CustomPropertyKey>(read.values());
	}
}
