package com.obmenix.isxc.widgetutils;

import org.eclipse.swt.widgets.Composite;

public class InformationAreaComposite extends Composite {
	public InformationAreaComposite(Composite p0, int p1) {
		super(p0, p1);
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setMessage(String p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setSubMessage(String p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
}
