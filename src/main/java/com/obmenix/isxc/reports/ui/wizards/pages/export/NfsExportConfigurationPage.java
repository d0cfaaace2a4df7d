package com.obmenix.isxc.reports.ui.wizards.pages.export;

import org.eclipse.swt.widgets.Composite;

import com.obmenix.isxc.reports.ui.Messages;
import com.netbotz.model.export.ExportConfig;
import com.obmenix.isxc.widgetutils.ErrorMessagingWizardPage;

public class NfsExportConfigurationPage extends ErrorMessagingWizardPage {
	public static final String NAME = Messages.nfsExportConfigTitle;
	public NfsExportConfigurationPage(ExportConfig p0) {
		super(NAME);
		throw new UnsupportedOperationException("SKELETON");
	}
	public void createControl(Composite p0) {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void clearPage() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getExportNameText() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getHostNameText() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getProtocol() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getShareText() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getSubDirecotryText() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public String getVersion() {
		throw new UnsupportedOperationException("SKELETON");
	}
	public void setInitialFocus() {
		throw new UnsupportedOperationException("SKELETON");
	}
}
