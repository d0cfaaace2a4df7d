package com.obmenix.isxc.device.ui.utils;

import com.obmenix.varlib.model.devices.Severity;

public class SeverityHelper {
	public static int compare(Severity p0, Severity p1) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public static String getText(Severity p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
