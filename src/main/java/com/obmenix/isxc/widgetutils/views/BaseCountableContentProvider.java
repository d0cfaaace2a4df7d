package com.obmenix.isxc.widgetutils.views;

import java.util.List;

public abstract class BaseCountableContentProvider {
	protected List<Object> filteredInput;
	protected List<Object> input;
	public void dataChanged() {
		throw new UnsupportedOperationException("SKELETON");
	}
}
