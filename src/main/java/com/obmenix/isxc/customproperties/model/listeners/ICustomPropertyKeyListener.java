package com.obmenix.isxc.customproperties.model.listeners;

import com.netbotz.model.customprops.CustomPropertyKey;

public interface ICustomPropertyKeyListener {
	void keyAdded(CustomPropertyKey p0);
	void keyChanged(CustomPropertyKey p0);
	void keyRemoved(CustomPropertyKey p0);
}
