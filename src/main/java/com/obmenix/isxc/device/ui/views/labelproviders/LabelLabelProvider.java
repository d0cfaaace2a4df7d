package com.obmenix.isxc.device.ui.views.labelproviders;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class LabelLabelProvider extends ColumnLabelProvider {
}
