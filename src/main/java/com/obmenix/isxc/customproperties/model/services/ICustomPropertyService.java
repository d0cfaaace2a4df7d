package com.obmenix.isxc.customproperties.model.services;

import com.netbotz.model.customprops.CustomProperty;
import com.netbotz.model.customprops.CustomPropertyKey;
import com.obmenix.isxc.customproperties.model.listeners.ICustomPropertyKeyListener;
import java.util.Collection;

public interface ICustomPropertyService {
	void addCustomPropertyKeyListener(ICustomPropertyKeyListener p0);
	CustomProperty getCustomProperty(String p0, String p1);
	Collection<CustomPropertyKey> getCustomPropertyKeys();
}
