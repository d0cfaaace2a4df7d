package com.obmenix.isxc.widgetutils.comparators;

import org.eclipse.jface.viewers.ViewerComparator;

public class DeviceGroupComparator extends ViewerComparator {
}
