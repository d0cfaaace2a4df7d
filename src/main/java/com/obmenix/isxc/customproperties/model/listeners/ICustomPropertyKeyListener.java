/*
 * Callbacks for changes to the set of custom property keys, with one key passed to each call.
 */
package com.obmenix.isxc.customproperties.model.listeners;

import com.netbotz.model.customprops.CustomPropertyKey;

public interface ICustomPropertyKeyListener {
	void keyAdded(CustomPropertyKey customPropertyKey);
	void keyChanged(CustomPropertyKey customPropertyKey);
	void keyRemoved(CustomPropertyKey customPropertyKey);
}
