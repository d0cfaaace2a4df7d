/*
 * Contract for reading custom property values and keys and for subscribing to key changes. In
 * CustomPropertyService, listener events arise only from getCustomPropertyKeys.
 */
package com.obmenix.isxc.customproperties.model.services;

import com.netbotz.model.customprops.CustomProperty;
import com.netbotz.model.customprops.CustomPropertyKey;
import com.obmenix.isxc.customproperties.model.listeners.ICustomPropertyKeyListener;
import java.util.Collection;

public interface ICustomPropertyService {
	void addCustomPropertyKeyListener(ICustomPropertyKeyListener listener);
	void removeCustomPropertyKeyListener(ICustomPropertyKeyListener listener);
	CustomProperty getCustomProperty(String objectId, String keyId);
	Collection<CustomPropertyKey> getCustomPropertyKeys();
}
