package com.netbotz.model.customprops;


public class CustomPropertyKey {
	public String getId() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getPropertyName() {
		throw new UnsupportedOperationException("SKELETON");
	}
}
