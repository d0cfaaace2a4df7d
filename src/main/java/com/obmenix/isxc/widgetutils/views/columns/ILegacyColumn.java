package com.obmenix.isxc.widgetutils.views.columns;


public interface ILegacyColumn {
	String getOldColumnId();
}
