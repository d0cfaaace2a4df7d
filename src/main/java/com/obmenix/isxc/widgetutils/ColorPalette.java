/*
 * Holds a fixed, ordered table of named java.awt colours in one shared instance that is built when
 * the class loads. The order of the add calls in the constructor is the palette order, and a flag
 * on each call also lists that name among the main colours. Lookups go by exact name, and nothing
 * can add colours after construction.
 */
package com.obmenix.isxc.widgetutils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The client's named colours. Graphs take them in palette order: the mid shades first, then the
 * dark and the light ones. The main colours are the mid shades.
 */
public class ColorPalette {
	private static final ColorPalette INSTANCE = new ColorPalette();

	/**
	 * LinkedHashMap keeps insertion order, which getColors relies on to return names in palette
	 * order.
	 */
	private final Map<String, java.awt.Color> colors = new LinkedHashMap<String, java.awt.Color>();
	private final List<String> mainColors = new ArrayList<String>();

	private ColorPalette() {
		add("SCHNEIDER_MID_GREEN", 0x3DCD58, true); //$NON-NLS-1$
		add("SCHNEIDER_MID_BLUE", 0x42B4E6, true); //$NON-NLS-1$
		add("SCHNEIDER_MID_RED", 0xDC0A0A, true); //$NON-NLS-1$
		add("SCHNEIDER_MID_ORANGE", 0xE47F00, true); //$NON-NLS-1$
		add("SCHNEIDER_MID_YELLOW", 0xFFD100, true); //$NON-NLS-1$
		add("SCHNEIDER_DARK_GREEN", 0x009530, false); //$NON-NLS-1$
		add("SCHNEIDER_DARK_BLUE", 0x0087CD, false); //$NON-NLS-1$
		add("SCHNEIDER_DARK_RED", 0xB10043, false); //$NON-NLS-1$
		add("SCHNEIDER_DARK_ORANGE", 0xC05600, false); //$NON-NLS-1$
		add("SCHNEIDER_DARK_YELLOW", 0xC8A400, false); //$NON-NLS-1$
		add("SCHNEIDER_LIGHT_GREEN", 0x9ADE7F, false); //$NON-NLS-1$
		add("SCHNEIDER_LIGHT_BLUE", 0x9FD9F2, false); //$NON-NLS-1$
		add("SCHNEIDER_LIGHT_RED", 0xF08080, false); //$NON-NLS-1$
		add("SCHNEIDER_LIGHT_ORANGE", 0xFFB366, false); //$NON-NLS-1$
		add("SCHNEIDER_LIGHT_YELLOW", 0xFFE97F, false); //$NON-NLS-1$
	}

	private void add(String name, int rgb, boolean main) {
		// Color(int) reads the low 24 bits as red, green and blue and sets full opacity.
		colors.put(name, new java.awt.Color(rgb));
		if (main) {
			mainColors.add(name);
		}
	}

	public static ColorPalette getInstance() {
		return INSTANCE;
	}

	/**
	 * @return the colour of that name, null for a name the palette does not hold
	 */
	public java.awt.Color getAWTColor(String name) {
		return colors.get(name);
	}

	/**
	 * @return every colour name in palette order
	 */
	public List<String> getColors() {
		// A fresh copy is returned on each call, so changing the result cannot affect the palette.
		return Collections.unmodifiableList(new ArrayList<String>(colors.keySet()));
	}

	/**
	 * @return the names of the main colours, in palette order
	 */
	public List getMainColors() {
		// This is a read-only view of the live list rather than a copy. The list is only filled in
		// the constructor.
		return Collections.unmodifiableList(mainColors);
	}
}
