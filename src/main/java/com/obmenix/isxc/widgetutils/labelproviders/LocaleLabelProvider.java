package com.obmenix.isxc.widgetutils.labelproviders;

import org.eclipse.jface.viewers.LabelProvider;

public class LocaleLabelProvider extends LabelProvider {
}
