/*
 * Opens the export configuration wizard and returns the export configurations re-read from the
 * reports service when the user finishes with OK, or null otherwise. The wizard is first given the
 * current configurations. These come from the EXPORT_LIST command parameter when it is present,
 * and otherwise from the service.
 */
package com.obmenix.isxc.reports.ui.handlers;

import com.obmenix.isxc.reports.model.IDeviceReportsService;
import com.obmenix.isxc.reports.ui.dialogs.ExportWizardDialog;
import com.obmenix.isxc.reports.ui.wizards.CreateExportConfigurationWizard;
import com.netbotz.model.export.ExportConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class AddExportHandler extends AbstractHandler {

	public static final String ID = "com.obmenix.isxc.reports.ui.command.addexport";

	/**
	 * Parameter key whose value is cast unchecked to a List of ExportConfig.
	 */
	public static final String EXPORT_LIST = "com.obmenix.isxc.reports.ui.export.exportlistparam";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		List<ExportConfig> result = null;

		// Get list of current export configurations
		Object parameter = event.getParameters().get(EXPORT_LIST);
		Collection<ExportConfig> exportConfigs = null;
		if(parameter == null) {
			exportConfigs = getLatestExports();
		} else {
			@SuppressWarnings("unchecked")
			List<ExportConfig> paramList = (List<ExportConfig>) parameter;
			exportConfigs = paramList;
		}
		
		CreateExportConfigurationWizard editExportWizard = new CreateExportConfigurationWizard();
		ExportWizardDialog dialog = new ExportWizardDialog( 
				HandlerUtil.getActiveShell(event), 
				editExportWizard);
		dialog.addPageChangedListener(editExportWizard);
		// The dialog is created before setExportConfigs and opened only after it, so the
		// configurations are in place when the pages appear.
		dialog.create();
		dialog.setExportConfigs(exportConfigs);
		final int returnCode = dialog.open();
		
		// Only return back on success (as user might want to cancel).
		if (returnCode == Window.OK) {
			result = getLatestExports();
		}

		return result;
	}

	private List<ExportConfig> getLatestExports() {
		// Collects the service's configurations into a new ArrayList, so callers receive a List of
		// their own.
		List<ExportConfig> exportConfigs = new ArrayList<ExportConfig>();
		IDeviceReportsService basicReportService = (IDeviceReportsService) PlatformUI
				.getWorkbench().getService(IDeviceReportsService.class);
		exportConfigs.addAll(basicReportService.getExportConfigurations());
		return exportConfigs;
	}

}
