package com.netbotz.model.customprops;


public class CustomProperty {
	public String getValue() {
		throw new UnsupportedOperationException("SKELETON");
	}
}
