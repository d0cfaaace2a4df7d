/*
 * Lays out the perspective around a hidden editor area. A left folder stacks the report list,
 * device groups and saved reports, and a bottom folder holds the alerts. A placeholder folder
 * above receives report views when they open.
 */
package com.obmenix.isxc.cannedreports;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IPlaceholderFolderLayout;

/**
 * The canned-reports perspective: the canned-reports list, the device groups and the saved
 * reports on the left, the alerts at the bottom, and the main area where report views open. No
 * editor area.
 */
public class CannedReportsPerspective implements IPerspectiveFactory {
	public static final String ID = "com.obmenix.isxc.cannedreports.perspective"; //$NON-NLS-1$
	public static final String LEFT_FOLDER = "left"; //$NON-NLS-1$
	public static final String BOTTOM_FOLDER = "bottom"; //$NON-NLS-1$
	public static final String MAIN_FOLDER = "main"; //$NON-NLS-1$

	@Override
	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		// The hidden editor area remains the reference that every folder is placed against.
		layout.setEditorAreaVisible(false);
		// The left folder takes a quarter of the width.
		IFolderLayout left = layout.createFolder(LEFT_FOLDER, IPageLayout.LEFT, 0.25f, editorArea);
		left.addView("com.obmenix.isxc.cannedreports.views.reportlist"); //$NON-NLS-1$
		left.addView("com.obmenix.isxc.device.ui.views.devicegroupview"); //$NON-NLS-1$
		left.addView("com.obmenix.isxc.reports.ui.reportsview"); //$NON-NLS-1$
		// The part above keeps 70% of the height, so the alerts get the lower 30%.
		layout.createFolder(BOTTOM_FOLDER, IPageLayout.BOTTOM, 0.7f, editorArea)
				.addView("com.obmenix.isxc.alerts.ui.views.alertsview"); //$NON-NLS-1$
		IPlaceholderFolderLayout main = layout.createPlaceholderFolder(MAIN_FOLDER, IPageLayout.TOP, 0.5f, editorArea);
		// The ":*" suffix matches any secondary id, so every instance of these report views opens
		// in this folder.
		main.addPlaceholder("com.obmenix.isxc.reports.ui.views.overview:*"); //$NON-NLS-1$
		main.addPlaceholder("com.obmenix.isxc.reports.ui.views.rawdataview:*"); //$NON-NLS-1$
		main.addPlaceholder("com.obmenix.isxc.reports.ui.views.summarydataview:*"); //$NON-NLS-1$
	}
}
