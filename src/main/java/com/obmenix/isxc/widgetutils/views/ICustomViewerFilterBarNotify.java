package com.obmenix.isxc.widgetutils.views;


public interface ICustomViewerFilterBarNotify {
	void doFilterCompleteAction();
}
