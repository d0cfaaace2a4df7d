package com.obmenix.isxc.widgetutils;

import java.util.List;

public class ColorPalette {
	public static ColorPalette getInstance() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public java.awt.Color getAWTColor(String p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public List<String> getColors() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public List getMainColors() {
		throw new UnsupportedOperationException("SKELETON");
	}
}
