/*
 * Collects the settings for one export destination (FTP, e-mail, HTTP, Windows share or NFS)
 * through a JFace wizard and hands the finished configuration to the reports service. The
 * no-argument constructor starts on a type-choice page and builds a new config at finish. The
 * other constructor edits the given config in place and opens directly on the page for its remote
 * resource type. All six pages are added up front and receive the same config reference, which is
 * null for a new config. performFinish works out the type, copies the matching page's fields onto
 * the config and passes it to IDeviceReportsService.createExportConfiguration, while pageChanged
 * switches help context and focus as the user moves between pages.
 */
package com.obmenix.isxc.reports.ui.wizards;

import com.obmenix.isxc.reports.model.IDeviceReportsService;
import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.wizards.pages.export.ChooseExportConfigTypePage;
import com.obmenix.isxc.reports.ui.wizards.pages.export.EmailExportConfigurationPage;
import com.obmenix.isxc.reports.ui.wizards.pages.export.FtpExportConfigurationPage;
import com.obmenix.isxc.reports.ui.wizards.pages.export.HttpExportConfigurationPage;
import com.obmenix.isxc.reports.ui.wizards.pages.export.NfsExportConfigurationPage;
import com.obmenix.isxc.reports.ui.wizards.pages.export.WindowsExportConfigurationPage;
import com.netbotz.model.export.EmailExportConfig;
import com.netbotz.model.export.ExportConfig;
import com.netbotz.model.export.FtpExportConfig;
import com.netbotz.model.export.HttpExportConfig;
import com.netbotz.model.export.NfsExportConfig;
import com.netbotz.model.export.SmbExportConfig;
import com.netbotz.model.remoteresource.EmailRemoteResourceConfig;
import com.netbotz.model.remoteresource.FtpRemoteResourceConfig;
import com.netbotz.model.remoteresource.HttpRemoteResourceConfig;
import com.netbotz.model.remoteresource.NfsRemoteResourceConfig;
import com.netbotz.model.remoteresource.SmbRemoteResourceConfig;

import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;

/**
 * 
 *The wizard for create or edit export configuration
 */
public class CreateExportConfigurationWizard extends Wizard implements IPageChangedListener {
	/**
	 * Sentinel text compared with a page's password field at finish. While the field still equals
	 * it, the stored password is left untouched, so editing a config without retyping its password
	 * keeps the old one.
	 */
	public static final String DEFAULT_PASSWORD = "DEFAULT_PASSWORD";
	/**
	 * Null for a new config until performFinish creates one; in edit mode it is the caller's own
	 * object and is changed directly.
	 */
	private ExportConfig exportConfig;

	/**
	 * Fixed by the chosen constructor. It decides the starting page, the window title, and whether
	 * performFinish builds a new config or takes the type from the existing one.
	 */
	private final boolean isNewExportConfig;
	/**
	 * Starts false and changes only through setFinished, so Finish stays disabled until some
	 * caller enables it.
	 */
	private boolean canFinish; 
	/**
	 * Stored by createPageControls and reused by pageChanged to retarget help, so pageChanged
	 * depends on createPageControls having run first.
	 */
	private Composite pageContainer;

	/**
	 * Creates a new wizard to edit an existing export
	 * 
	 * @param exportConfig export configuration
	 */
	public CreateExportConfigurationWizard(ExportConfig exportConfig) {
		this.exportConfig = exportConfig;
		this.isNewExportConfig = false;
	}

	/**
	 * Creates a new wizard to create a new export
	 */
	public CreateExportConfigurationWizard() {
		this.exportConfig = null;
		this.isNewExportConfig = true;
	}

	/** {@inheritDoc} */
	@Override
	public void createPageControls(Composite pageContainer) { 

		// Saved before the super call builds the page controls, so the container is already on
		// hand by the time pages are shown and pageChanged runs.
		this.pageContainer = pageContainer;

		super.createPageControls(pageContainer);

		// Help starts on the type-choice context whichever page opens first; pageChanged replaces
		// it for each page shown.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(pageContainer, "com.obmenix.isxc.reports.ui.CreateExportConfigurationWizard_ChooseExportConfigTypePage_ContextId");
		setHelpAvailable(true);
	}

	/**
	 * Adds all wizard dialog pages
	 */
	@Override
	public void addPages() {
		// Pages are fetched later by their NAME constants, so each type page must be added here
		// for getStartingPage and performFinish to find it.
		addPage(new ChooseExportConfigTypePage(Messages.chooseExportTypeTitle));
		// Every type page gets the same exportConfig reference, which is null in create mode.
		addPage(new FtpExportConfigurationPage(exportConfig));
		addPage(new EmailExportConfigurationPage(exportConfig));
		addPage(new HttpExportConfigurationPage(exportConfig));
		addPage(new WindowsExportConfigurationPage(exportConfig));
		addPage(new NfsExportConfigurationPage(exportConfig));
		setWindowTitle(isNewExportConfig ? Messages.addExportWizardLabel : Messages.editExportWizardLabel);
	}
	
	/** {@inheritDoc} */
	@Override
	public IWizardPage getStartingPage() {
		if(isNewExportConfig)
		{
			return getPage(ChooseExportConfigTypePage.NAME);
		}
		else
		{
			// In edit mode the remote resource type string picks the page; for example a resource
			// of type "NFS" opens on the NFS page. Matches are exact and case-sensitive, and an
			// unmatched type falls through to the choice page.
			if(exportConfig.getRemoteResource().getType().equals("FTP")) {
				return getPage(FtpExportConfigurationPage.NAME);
			} else if(exportConfig.getRemoteResource().getType().equals("E-Mail"))
			{
				return getPage(EmailExportConfigurationPage.NAME);
			} else if(exportConfig.getRemoteResource().getType().equals("HTTP"))
			{
				return getPage(HttpExportConfigurationPage.NAME);
			} else if(exportConfig.getRemoteResource().getType().equals("Windows"))
			{
				return getPage(WindowsExportConfigurationPage.NAME);
			}else if(exportConfig.getRemoteResource().getType().equals("NFS"))
			{
				return getPage(NfsExportConfigurationPage.NAME);
			}
			else
			{
				return getPage(ChooseExportConfigTypePage.NAME);
			}
		}
	}

	/**
	 * Replaces the default JFace rule, which checks whether every page is complete. Finish here
	 * depends only on the flag set through setFinished.
	 */
	public boolean canFinish() {
		return canFinish;
	}

	/**
	 * Sets the boolean that indicates if this wizard can finish
	 * 
	 * @param done Boolean indicating if the wizard is able to finish
	 */
	public void setFinished(boolean done) {
		// Pages call this to enable or disable Finish; the wizard container reads the result
		// through canFinish.
		canFinish = done;
	}

	/** {@inheritDoc} */
	@Override
	public boolean performFinish()  {
		// Ends up holding one of the Messages export labels. In create mode it is whatever the
		// choice page returns, so those choices must equal the Messages strings for any block
		// below to match.
		String type = null;
		if(isNewExportConfig)
		{
			type = ((ChooseExportConfigTypePage) getPage(ChooseExportConfigTypePage.NAME)).getChoice();
		}
		else
		{
			// Edit mode takes the label from the config's class rather than from the resource type
			// string used by getStartingPage; an SmbExportConfig maps to the Windows label.
			if(exportConfig instanceof FtpExportConfig){
				type = Messages.ftpExport;
			}
			else if(exportConfig instanceof EmailExportConfig)
			{
				type = Messages.emailExport;
			}
			else if(exportConfig instanceof HttpExportConfig)
			{
				type = Messages.httpExport;
			}
			else if(exportConfig instanceof SmbExportConfig)
			{
				type = Messages.windowsExport;
			}
			else if(exportConfig instanceof NfsExportConfig)
			{
				type = Messages.nfsExport;
			}

		}
		// Each type block runs when type equals its label; the blocks are separate ifs tested one
		// after another, each reading only its own page.
		if(type.equals(Messages.ftpExport))
		{
			if(isNewExportConfig)
			{
				// A fresh config is given a matching remote resource before any field is set,
				// because the lines below reach the resource through getRemoteResource and cast it
				// to the FTP resource type.
				exportConfig = new FtpExportConfig();
				exportConfig.setRemoteResource(new FtpRemoteResourceConfig());	
			}

			((FtpExportConfig) exportConfig).getRemoteResource().setLabel(((FtpExportConfigurationPage) getPage(FtpExportConfigurationPage.NAME)).getExportNameText());
			((FtpExportConfig) exportConfig).getRemoteResource().setServer(((FtpExportConfigurationPage) getPage(FtpExportConfigurationPage.NAME)).getHostNameText());
			((FtpExportConfig) exportConfig).getRemoteResource().setPort(((FtpExportConfigurationPage) getPage(FtpExportConfigurationPage.NAME)).getPortText());
			((FtpRemoteResourceConfig) ((FtpExportConfig) exportConfig).getRemoteResource()).setPassive(((FtpExportConfigurationPage) getPage(FtpExportConfigurationPage.NAME)).getPassiveTransferButton());
			
			// The password is copied only when the field differs from DEFAULT_PASSWORD. An
			// untouched field that still shows the sentinel keeps the saved password, while any
			// value the user types replaces it.
			if (!DEFAULT_PASSWORD
					.equals(((FtpExportConfigurationPage) getPage(FtpExportConfigurationPage.NAME))
							.getPasswordText())) {
				((FtpExportConfig) exportConfig).getRemoteResource()
						.setPassword(((FtpExportConfigurationPage) getPage(
								FtpExportConfigurationPage.NAME))
								.getPasswordText());
			}
			
			((FtpExportConfig) exportConfig).getRemoteResource().setUserName(((FtpExportConfigurationPage) getPage(FtpExportConfigurationPage.NAME)).getUsernameText());
			((FtpExportConfig) exportConfig).setTarget(((FtpExportConfigurationPage) getPage(FtpExportConfigurationPage.NAME)).getTargetDirectoryText());

		}
		if(type.equals(Messages.windowsExport))
		{
			if(isNewExportConfig)
			{
				// Same order as the FTP block: the Windows share config is created together with
				// its SMB resource so that the SMB-specific casts below succeed.
				exportConfig = new SmbExportConfig();
				exportConfig.setRemoteResource(new SmbRemoteResourceConfig());

			} 
			((SmbExportConfig) exportConfig).getRemoteResource().setLabel(((WindowsExportConfigurationPage) getPage(WindowsExportConfigurationPage.NAME)).getExportNameText());
			((SmbExportConfig) exportConfig).getRemoteResource().setServer(((WindowsExportConfigurationPage) getPage(WindowsExportConfigurationPage.NAME)).getHostNameText());
			((SmbExportConfig) exportConfig).getRemoteResource().setUserName(((WindowsExportConfigurationPage) getPage(WindowsExportConfigurationPage.NAME)).getUsernameText());
			// Same sentinel rule as the FTP block. Domain, share, subdirectory and security are
			// then set on the SMB resource.
			if (!DEFAULT_PASSWORD
					.equals(((WindowsExportConfigurationPage) getPage(WindowsExportConfigurationPage.NAME))
							.getPasswordText())) {
				((SmbExportConfig) exportConfig).getRemoteResource()
						.setPassword(((WindowsExportConfigurationPage) getPage(
								WindowsExportConfigurationPage.NAME))
								.getPasswordText());
			}

			((SmbRemoteResourceConfig) ((SmbExportConfig) exportConfig).getRemoteResource()).setDomain(((WindowsExportConfigurationPage) getPage(WindowsExportConfigurationPage.NAME)).getDomainText());
			((SmbRemoteResourceConfig) ((SmbExportConfig) exportConfig).getRemoteResource()).setShare(((WindowsExportConfigurationPage) getPage(WindowsExportConfigurationPage.NAME)).getShareText());
			((SmbRemoteResourceConfig) ((SmbExportConfig) exportConfig).getRemoteResource()).setDirectory(((WindowsExportConfigurationPage) getPage(WindowsExportConfigurationPage.NAME)).getSubDirecotryText());
			((SmbRemoteResourceConfig) ((SmbExportConfig) exportConfig).getRemoteResource()).setSecurity(((WindowsExportConfigurationPage) getPage(WindowsExportConfigurationPage.NAME)).getSecurity());

		}
		if(type.equals(Messages.nfsExport))
		{
			if(isNewExportConfig)
			{
				// The NFS block copies label, server, share, directory, version and protocol. It
				// sets no user name or password.
				exportConfig = new NfsExportConfig();
				exportConfig.setRemoteResource(new NfsRemoteResourceConfig());

			}
			
			((NfsExportConfig) exportConfig).getRemoteResource().setLabel(((NfsExportConfigurationPage) getPage(NfsExportConfigurationPage.NAME)).getExportNameText());
			((NfsExportConfig) exportConfig).getRemoteResource().setServer(((NfsExportConfigurationPage) getPage(NfsExportConfigurationPage.NAME)).getHostNameText());
			((NfsRemoteResourceConfig) ((NfsExportConfig) exportConfig).getRemoteResource()).setShare(((NfsExportConfigurationPage) getPage(NfsExportConfigurationPage.NAME)).getShareText());
			((NfsRemoteResourceConfig) ((NfsExportConfig) exportConfig).getRemoteResource()).setDirectory(((NfsExportConfigurationPage) getPage(NfsExportConfigurationPage.NAME)).getSubDirecotryText());
			((NfsRemoteResourceConfig) ((NfsExportConfig) exportConfig).getRemoteResource()).setVersion(((NfsExportConfigurationPage) getPage(NfsExportConfigurationPage.NAME)).getVersion());
			((NfsRemoteResourceConfig) ((NfsExportConfig) exportConfig).getRemoteResource()).setProtocol(((NfsExportConfigurationPage) getPage(NfsExportConfigurationPage.NAME)).getProtocol());

		}
		if(type.equals(Messages.httpExport))
		{
			if(isNewExportConfig)
			{
				// For HTTP, the page's target URL text is stored as the resource's server, and the
				// authentication flag and SSL choice are set on the HTTP resource.
				exportConfig = new HttpExportConfig();
				exportConfig.setRemoteResource(new HttpRemoteResourceConfig());
				
			}
			((HttpExportConfig) exportConfig).getRemoteResource().setLabel(((HttpExportConfigurationPage) getPage(HttpExportConfigurationPage.NAME)).getExportNameText());
			((HttpExportConfig) exportConfig).getRemoteResource().setServer(((HttpExportConfigurationPage) getPage(HttpExportConfigurationPage.NAME)).getTargetUrlText());
			((HttpRemoteResourceConfig) ((HttpExportConfig) exportConfig).getRemoteResource()).setAuthenticated(((HttpExportConfigurationPage) getPage(HttpExportConfigurationPage.NAME)).getAuthenticationButton());
			((HttpExportConfig) exportConfig).getRemoteResource().setUserName(((HttpExportConfigurationPage) getPage(HttpExportConfigurationPage.NAME)).getUsernameText());
			// Same sentinel rule for the HTTP password, which is applied after the user name has
			// been set.
			if (!DEFAULT_PASSWORD
					.equals(((HttpExportConfigurationPage) getPage(HttpExportConfigurationPage.NAME))
							.getPasswordText())) {
				((HttpExportConfig) exportConfig).getRemoteResource()
						.setPassword(((HttpExportConfigurationPage) getPage(
								HttpExportConfigurationPage.NAME))
								.getPasswordText());
			}
			((HttpRemoteResourceConfig) ((HttpExportConfig) exportConfig).getRemoteResource()).setSslType(((HttpExportConfigurationPage) getPage(HttpExportConfigurationPage.NAME)).getSslChoice());	
		}
		if(type.equals(Messages.emailExport))
		{
			if(isNewExportConfig)
			{
				// E-mail copies label, subject, body and address list only. It sets no server or
				// credentials.
				exportConfig = new EmailExportConfig();
				exportConfig.setRemoteResource(new EmailRemoteResourceConfig());
			}
			((EmailExportConfig) exportConfig).getRemoteResource().setLabel(((EmailExportConfigurationPage) getPage(EmailExportConfigurationPage.NAME)).getExportNameText());
			((EmailRemoteResourceConfig) ((EmailExportConfig) exportConfig).getRemoteResource()).setSubject(((EmailExportConfigurationPage) getPage(EmailExportConfigurationPage.NAME)).getSubjectText());
			((EmailRemoteResourceConfig) ((EmailExportConfig) exportConfig).getRemoteResource()).setMessage(((EmailExportConfigurationPage) getPage(EmailExportConfigurationPage.NAME)).getBodyText());
			((EmailRemoteResourceConfig) ((EmailExportConfig) exportConfig).getRemoteResource()).setAddresses(((EmailExportConfigurationPage) getPage(EmailExportConfigurationPage.NAME)).getEmailAddressList());

		}
		// The service is looked up from the workbench at finish time, and the same
		// createExportConfiguration call handles both new and edited configs.
		IDeviceReportsService service = (IDeviceReportsService) PlatformUI.getWorkbench()
				.getService(IDeviceReportsService.class);
		service.createExportConfiguration(exportConfig);
		// Always true, so the dialog closes once the service call returns without throwing.
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public void pageChanged(PageChangedEvent event) {
		// Dispatches on the selected page's class. Each branch points the container's help at that
		// page's context id and moves keyboard focus into the page.
		if(event.getSelectedPage() instanceof ChooseExportConfigTypePage) {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(pageContainer, "com.obmenix.isxc.reports.ui.CreateExportConfigurationWizard_ChooseExportConfigTypePage_ContextId");
			((ChooseExportConfigTypePage) event.getSelectedPage()).setInitialFocus();
		}
		else if(event.getSelectedPage() instanceof EmailExportConfigurationPage) {
			// The e-mail page gets its own help context; focus goes to the page's initial control.
			PlatformUI.getWorkbench().getHelpSystem().setHelp(pageContainer, "com.obmenix.isxc.reports.ui.CreateExportConfigurationWizard_EmailExportConfigurationPage_ContextId");
			((EmailExportConfigurationPage) event.getSelectedPage()).setInitialFocus();
		} 
		else if(event.getSelectedPage() instanceof FtpExportConfigurationPage) {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(pageContainer, "com.obmenix.isxc.reports.ui.CreateExportConfigurationWizard_FtpExportConfigurationPage_ContextId");
			((FtpExportConfigurationPage) event.getSelectedPage()).setInitialFocus();
		} 
		else if(event.getSelectedPage() instanceof HttpExportConfigurationPage) {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(pageContainer, "com.obmenix.isxc.reports.ui.CreateExportConfigurationWizard_HttpExportConfigurationPage_ContextId");
			((HttpExportConfigurationPage) event.getSelectedPage()).setInitialFocus();
		} 
		else if(event.getSelectedPage() instanceof NfsExportConfigurationPage) {
			// NFS and Windows pages follow the same pattern with their own context ids.
			PlatformUI.getWorkbench().getHelpSystem().setHelp(pageContainer, "com.obmenix.isxc.reports.ui.CreateExportConfigurationWizard_NfsExportConfigurationPage_ContextId");
			((NfsExportConfigurationPage) event.getSelectedPage()).setInitialFocus();
		}
		else if(event.getSelectedPage() instanceof WindowsExportConfigurationPage) {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(pageContainer, "com.obmenix.isxc.reports.ui.CreateExportConfigurationWizard_WindowsExportConfigurationPage_ContextId");
			((WindowsExportConfigurationPage) event.getSelectedPage()).setInitialFocus();
		}
	}
}
