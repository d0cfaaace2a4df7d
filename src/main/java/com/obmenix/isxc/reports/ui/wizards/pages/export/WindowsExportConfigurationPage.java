package com.obmenix.isxc.reports.ui.wizards.pages.export;

import com.obmenix.isxc.reports.model.IDeviceReportsService;
import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.wizards.CreateExportConfigurationWizard;
import com.obmenix.isxc.reports.ui.wizards.utils.ConfigPageTextValidators;
import com.obmenix.isxc.widgetutils.ErrorMessagingWizardPage;
import com.obmenix.isxc.widgetutils.WidgetUtils;
import com.netbotz.model.export.ExportConfig;
import com.netbotz.model.export.SmbExportConfig;
import com.netbotz.model.remoteresource.SmbRemoteResourceConfig;
import com.netbotz.model.remoteresource.SmbSecurityMode;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Wizard page that creates or edits an SMB export configuration. As fields change, it switches the
 * wizard's finish flag and the test button on or off. Editing an existing config writes into the
 * object passed in; a new config builds its own.
 */
public class WindowsExportConfigurationPage extends ErrorMessagingWizardPage {

    public static final String NAME = Messages.windowsExportConfigTitle;

    public static final String BLANK = "";

    private SmbExportConfig exportConfig;

    /**
     * Keeps track of whether or not exportConfig corresponds to an existing configuration
     */
    private boolean isNewConfig;

    /**
     * Has the test export failed?
     */
    private boolean failed;

    /**
     * Name to display for this config
     */
    private Text exportNameText;

    /**
     * Hostname of the server
     */
    private Text hostNameText;

    /**
     * Local username on the server to use
     */
    private Text usernameText;

    /**
     * The password for the username
     */
    private Text passwordText;

    /**
     * Duplicate of the password for verification
     */
    private Text verifyPasswordText;

    /**
     * The domain for SMB security
     */
    private Text domainText;

    /**
     * The share to use
     */
    private Text shareText;

    /**
     * The sub-directory to use, blank if in root
     */
    private Text subDirectoryText;

    /**
     * Used to set the security mode
     */
    private Combo securityCombo;

    /**
     * Test the export configuration
     */
    private Button testExportButton;

    /**
     * Constructor - saves export config and initial setup of page
     * 
     * @param exportConfig The existing ExportConfig to edit. If it is not an SmbExportConfig, a new Export
     *            Configuration is to be created
     */
    public WindowsExportConfigurationPage(ExportConfig exportConfig) {

        // Construct parent
        super(NAME);

        // Set page name
        setTitle(NAME);

        // Set descriptive message
        setDescription(Messages.exportDescription);

        // Save the export config locally
        if (exportConfig instanceof SmbExportConfig) {
            // The page edits this object in place during a test, so changes reach the caller's
            // config.
            this.exportConfig = (SmbExportConfig) exportConfig;
            isNewConfig = false;
        } else {
            // The remote resource of this placeholder config is not read here. testExport replaces
            // it with one that has a remote resource, and createControl reads its fields only for
            // existing configs.
            this.exportConfig = new SmbExportConfig();
            isNewConfig = true;
        }
    }

    /**
     * Create the pages contents
     */
    @Override
    public void createControl(Composite parent) {

        // An existing config opens with every field filled in, so Finish is allowed before any
        // edit. New configs wait until isPageComplete passes.
        if (!isNewConfig) {
            ((CreateExportConfigurationWizard) getWizard()).setFinished(true);
        }

        // Create the primary composite to contain the page elements
        Composite pageArea = new Composite(parent, SWT.NONE);

        // Create new grid layout
        GridLayout layout = new GridLayout();

        // Set the layout
        pageArea.setLayout(layout);

        // Create new group for the export settings
        Group credentialsGroup = new Group(pageArea, SWT.NONE);

        // 2 columns for table to fill width of group
        credentialsGroup.setLayout(new GridLayout(2, false));

        // Lay out the group as per standard practice
        credentialsGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        // Set the group name
        credentialsGroup.setText(Messages.exportEntrySettingsLabel);

        // Create the export name label
        Label exportNameLabel = new Label(credentialsGroup, SWT.READ_ONLY);

        // Lay it out
        exportNameLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        // Set its text a little differently
        exportNameLabel.setText(Messages.exportNameLabel + ':');

        // Create the export name text area
        exportNameText = new Text(credentialsGroup, SWT.BORDER);

        // Lay it out
        exportNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        if (!isNewConfig) {
            // SWT's setText rejects null, so an existing config must have a non-null label,
            // server, user name, domain, share and directory. The listeners are added only after
            // this pre-fill, so loading values runs no validation.
            exportNameText.setText(exportConfig.getRemoteResource().getLabel());
        }

        // Add listeners to verify the export name
        exportNameText.addModifyListener(new ModifyListener() {
            // Every field re-validates on each change, then asks the container to refresh Back,
            // Next and Finish through isPageComplete.
            @Override
            public void modifyText(ModifyEvent e) {
                ConfigPageTextValidators.verifyExportNameText(exportNameText,
                                WindowsExportConfigurationPage.this);
                // updateButtons calls isPageComplete, which also switches the test button and the
                // wizard's finish flag.
                getWizard().getContainer().updateButtons();
            }
        });

        // e.text is only the text being inserted, not the whole field. Any typed or pasted chunk
        // that fails the alphanumeric check is dropped entirely.
        exportNameText.addVerifyListener(new VerifyListener() {
            @Override
            public void verifyText(VerifyEvent e) {
                e.doit = ConfigPageTextValidators.verifyOnlyAlphaNumericChars(e.text);
            }
        });

        // Create the host name label
        Label hostNameLabel = new Label(credentialsGroup, SWT.READ_ONLY);

        // Lay it out
        hostNameLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        // Set its text a little differently
        hostNameLabel.setText(Messages.exportHostLabel + ':');

        // Create the host name text area
        hostNameText = new Text(credentialsGroup, SWT.BORDER);

        // Lay it out
        hostNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        if (!isNewConfig) {
            hostNameText.setText(exportConfig.getRemoteResource().getServer());
        }

        // Add listeners to verify the host name
        hostNameText.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                ConfigPageTextValidators.verifyHostNameText(hostNameText,
                                WindowsExportConfigurationPage.this);
                getWizard().getContainer().updateButtons();
            }
        });

        // Create the username label
        Label usernameLabel = new Label(credentialsGroup, SWT.READ_ONLY);

        // Lay it out
        usernameLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        // Set its text a little differently
        usernameLabel.setText(Messages.usernameLabel + ':');

        // Create the username text area
        usernameText = new Text(credentialsGroup, SWT.BORDER);

        // Lay it out
        usernameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        if (!isNewConfig) {
            usernameText.setText(exportConfig.getRemoteResource().getUserName());
        }

        // Add listeners to verify the username
        usernameText.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                ConfigPageTextValidators.verifyUsernameText(usernameText,
                                WindowsExportConfigurationPage.this);
                getWizard().getContainer().updateButtons();
            }
        });

        // Create the password label
        Label passwordLabel = new Label(credentialsGroup, SWT.READ_ONLY);

        // Lay it out
        passwordLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        // Set its text a little differently
        passwordLabel.setText(Messages.passwordLabel + ':');

        // Create the password text area
        passwordText = new Text(credentialsGroup, SWT.BORDER);

        // Lay it out
        passwordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        passwordText.setEchoChar('*');

        if (!isNewConfig) {
            // Both password boxes get the same placeholder so the match check between them passes
            // for an untouched existing config.
            passwordText.setText("DEFAULT_PASSWORD");
        }

        // Add listeners to verify the password
        passwordText.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                // Each password box is checked against the other, so editing either one re-tests
                // whether they match.
                ConfigPageTextValidators.verifyPasswordText(passwordText,
                                verifyPasswordText,
                                WindowsExportConfigurationPage.this);
                getWizard().getContainer().updateButtons();
            }
        });

        // Create the verify password label
        Label verifyPasswordLabel = new Label(credentialsGroup, SWT.READ_ONLY);

        // Lay it out
        verifyPasswordLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        // Set its text a little differently
        verifyPasswordLabel.setText(Messages.verifyPasswordLabel + ':');

        // Create the verify password text area
        verifyPasswordText = new Text(credentialsGroup, SWT.BORDER);

        // Lay it out
        verifyPasswordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        verifyPasswordText.setEchoChar('*');

        if (!isNewConfig) {
            verifyPasswordText.setText("DEFAULT_PASSWORD");
        }

        // Add listeners to verify the password
        verifyPasswordText.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                ConfigPageTextValidators.verifyPasswordText(verifyPasswordText,
                                passwordText,
                                WindowsExportConfigurationPage.this);
                getWizard().getContainer().updateButtons();
            }
        });

        // Create the domain label
        Label domainLabel = new Label(credentialsGroup, SWT.READ_ONLY);

        // Lay it out
        domainLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        // Set its text a little differently
        domainLabel.setText(Messages.exportDomainLabel + ':');

        // Create the domain text area
        domainText = new Text(credentialsGroup, SWT.BORDER);

        // Lay it out
        domainText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        if (!isNewConfig) {
            // This assumes the remote resource of an SmbExportConfig is an
            // SmbRemoteResourceConfig; anything else throws ClassCastException.
            domainText.setText(((SmbRemoteResourceConfig) exportConfig.getRemoteResource()).getDomain());
        }

        // Add listeners to verify the domain
        domainText.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                ConfigPageTextValidators.verifyNotBlankText(domainText,
                                WindowsExportConfigurationPage.this, "domainNotBlank", //$NON-NLS-1$
                                Messages.exportDomainLabel);
                getWizard().getContainer().updateButtons();
            }
        });

        // Create the share label
        Label shareLabel = new Label(credentialsGroup, SWT.READ_ONLY);

        // Lay it out
        shareLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        // Set its text a little differently
        shareLabel.setText(Messages.exportShareLabel + ':');

        // Create the share text area
        shareText = new Text(credentialsGroup, SWT.BORDER);

        // Lay it out
        shareText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        if (!isNewConfig) {
            shareText.setText(((SmbRemoteResourceConfig) exportConfig.getRemoteResource()).getShare());
        }

        // Add listeners to verify the share
        shareText.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {

                // Try to verify the text
                ConfigPageTextValidators.verifyNotBlankText(shareText,
                                WindowsExportConfigurationPage.this, "shareNotBlank", //$NON-NLS-1$
                                Messages.exportShareLabel);
                // Runs after the blank check, so a share with spaces still fails even when it is
                // not blank.
                ConfigPageTextValidators.verifyNoSpaceInShare(shareText,
                                WindowsExportConfigurationPage.this);
                getWizard().getContainer().updateButtons();
            }
        });

        // Create the sub-directory label
        Label subDirectoryLabel = new Label(credentialsGroup, SWT.READ_ONLY);

        // Lay it out
        subDirectoryLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        // Set its text a little differently
        subDirectoryLabel.setText(Messages.exportSubdirectoryLabel + ':');

        // Create the sub-directory text area
        subDirectoryText = new Text(credentialsGroup, SWT.BORDER);

        // Lay it out
        subDirectoryText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        if (!isNewConfig) {
            subDirectoryText.setText(((SmbRemoteResourceConfig) exportConfig.getRemoteResource()).getDirectory());
        }

        // Add listeners to verify the sub-directory
        subDirectoryText.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                // The sub-directory may be blank, meaning the share root, so only spaces are
                // checked.
                ConfigPageTextValidators.verifyNoSpaceInDirectory(subDirectoryText,
                                WindowsExportConfigurationPage.this);
                getWizard().getContainer().updateButtons();
            }
        });

        // Create the security label
        Label securityLabel = new Label(credentialsGroup, SWT.READ_ONLY);

        // Lay it out
        securityLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        // Set its text a little differently
        securityLabel.setText(Messages.exportSMBSecurityLabel + ':');

        // Create the security mode combo
        securityCombo = new Combo(credentialsGroup, SWT.DROP_DOWN | SWT.READ_ONLY);

        // Lay it out
        securityCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        // Entries follow the declaration order of SmbSecurityMode.
        for (SmbSecurityMode sm : SmbSecurityMode.values()) {
            securityCombo.add(sm.toString());
        }

        // A read-only combo only accepts text matching one of its items, so the value must be one
        // of the toString entries added above. New configs start at NTLMV2.
        securityCombo.setText(isNewConfig ? SmbSecurityMode.NTLMV2.toString()
                        : ((SmbRemoteResourceConfig) exportConfig.getRemoteResource()).getSecurity().toString());

        // Create a button to test the export configuration
        testExportButton = new Button(pageArea, SWT.PUSH);

        // Lay it out
        testExportButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));

        // Set the button text
        testExportButton.setText(Messages.testExportButtonLabel);

        // Stays disabled until isPageComplete finds no errors and no blank required field.
        testExportButton.setEnabled(false);

        // Add a selection listener for the test button
        testExportButton.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                // Intentionally empty
            }

            @Override
            public void widgetSelected(SelectionEvent e) {
                testExport();
            }
        });

        // Set the control for the page
        setControl(pageArea);

        // Add tab highlighting
        WidgetUtils.addTabHighlighting(parent);
    }

    /**
     * Test the export configuration
     */
    private void testExport() {

        // Create a new export config
        if (isNewConfig) {
            // Create the new export config with an empty remote resource
            exportConfig = new SmbExportConfig();
            // A new config gets a fresh SMB remote resource on every test, so the setters below
            // always have an object to write to.
            exportConfig.setRemoteResource(new SmbRemoteResourceConfig());
        }

        // Read on the UI thread because widget access is not allowed from the forked test
        // runnable.
        exportConfig.getRemoteResource().setLabel(getExportNameText());
        exportConfig.getRemoteResource().setServer(getHostNameText());
        exportConfig.getRemoteResource().setUserName(getUsernameText());

        // Existing configs show "DEFAULT_PASSWORD" instead of the stored password. While the box
        // still holds that placeholder, the stored password is left as it is and the placeholder
        // is never sent as a password.
        if (!"DEFAULT_PASSWORD".equals(getPasswordText())) {
            exportConfig.getRemoteResource().setPassword(getPasswordText());
        }

        ((SmbRemoteResourceConfig) exportConfig.getRemoteResource()).setDomain(getDomainText());
        ((SmbRemoteResourceConfig) exportConfig.getRemoteResource()).setShare(getShareText());
        ((SmbRemoteResourceConfig) exportConfig.getRemoteResource()).setDirectory(getSubDirecotryText());
        ((SmbRemoteResourceConfig) exportConfig.getRemoteResource()).setSecurity(getSecurity());

        // Get the reports service from the service locator
        final IDeviceReportsService service =
                        (IDeviceReportsService) PlatformUI.getWorkbench().getService(IDeviceReportsService.class);

        // Create a progress dialog
        final ProgressMonitorDialog progressDialog =
                        new ProgressMonitorDialog(WindowsExportConfigurationPage.this.getShell());

        // Create the runnable for the progress dialog
        IRunnableWithProgress runnable = new IRunnableWithProgress() {

            @Override
            public void run(IProgressMonitor monitor)
                            throws InvocationTargetException, InterruptedException {

                // Test the export using the device reports service
                failed = service.testExport(exportConfig);
            }
        };

        // Try to run the test
        try {
            // The test runs forked off the UI thread, so the service call must not touch widgets.
            // That is why every field is copied into exportConfig above first. The `failed` flag
            // is set on that worker thread and read only after run returns.
            progressDialog.run(true, true, runnable);
        }
        // Rethrow any exception
        catch (InvocationTargetException invocationException) {
            // Exceptions thrown by the test service come back wrapped in
            // InvocationTargetException. Both checked exceptions are passed on unchecked, so no
            // result dialog opens in that case.
            throw new RuntimeException(invocationException);
        } catch (InterruptedException interruptedException) {
            throw new RuntimeException(interruptedException);
        }

        // If the test failed, open a warning dialog
        if (failed) {

            // Open a warning dialog if the test failed
            MessageDialog.openWarning(
                            Display.getDefault().getActiveShell(),
                            Messages.exportFailedTitle,
                            Messages.exportTestFailed);
        }
        // Otherwise, open an information dialog
        else {

            // Open an information dialog if the test succeeded
            MessageDialog.openInformation(
                            Display.getDefault().getActiveShell(),
                            Messages.exportSucessTitle,
                            Messages.exportTestSuccess);
        }
    }

    /**
     * Does this page have any content errors?
     * 
     * 
     * @return True if this page does not have any errors. False otherwise.
     */
    @Override
    public boolean isPageComplete() {

        // Blank and space checks are repeated here, not left only to the validators. A new page
        // starts with an empty error list, and no validator has run before the user types. Without
        // these checks, an empty page would count as complete.
        if (!getErrorList().getErrors().isEmpty() || getExportNameText().equals(BLANK)
                        || getHostNameText().equals(BLANK) || getUsernameText().equals(BLANK)
                        || getPasswordText().equals(BLANK) || getDomainText().equals(BLANK)
                        || getShareText().equals(BLANK) || getShareText().contains(" ")
                        || getSubDirecotryText().contains(" ")) {

            // Disable the test button
            testExportButton.setEnabled(false);
            // Then, disable the wizard's finish button
            ((CreateExportConfigurationWizard) getWizard()).setFinished(false);

            // Indicate the page is not complete
            return false;
        }

        if (getErrorList().getErrors().isEmpty()) {
            // Enable the test button
            testExportButton.setEnabled(true);

            // Then, enable the wizard's finish button
            ((CreateExportConfigurationWizard) getWizard()).setFinished(true);
        }

        // If there are no error, call the super
        return super.isPageComplete();
    }

    public void clearPage() {
        exportNameText.setText(BLANK);
        hostNameText.setText(BLANK);
        usernameText.setText(BLANK);
        passwordText.setText(BLANK);
        verifyPasswordText.setText(BLANK);
        domainText.setText(BLANK);
        shareText.setText(BLANK);
        subDirectoryText.setText(BLANK);
        // Resets to the same NTLMV2 default a new config starts with.
        securityCombo.setText(SmbSecurityMode.NTLMV2.toString());

        // Then, disable the wizard's finish button
        ((CreateExportConfigurationWizard) getWizard()).setFinished(false);
        // Clearing the boxes above fires their modify listeners, and the blank validators then
        // record errors. The list is cleared last so a freshly cleared page shows no error
        // messages.
        getErrorList().clear();
    }

    /**
     * Returning null makes this the last page, so Next stays disabled and the wizard can only
     * finish from here.
     */
    @Override
    public IWizardPage getNextPage() {

        // Never a next page
        return null;
    }

    @Override
    public IWizardPage getPreviousPage() {
        // An existing config is edited starting on this page, so Back is disabled. For a new
        // config, the wizard's earlier page stays reachable.
        if (isNewConfig) {
            return super.getPreviousPage();
        } else {
            return null;
        }
    }

    /**
     * @return the String from the text box for the export name
     */
    public String getExportNameText() {
        return exportNameText.getText();
    }

    /**
     * @return the String from the text box for the host name
     */
    public String getHostNameText() {
        return hostNameText.getText();
    }

    /**
     * @return the String from the text box for the username
     */
    public String getUsernameText() {
        return usernameText.getText();
    }

    /**
     * @return the String from the text box for the password
     */
    public String getPasswordText() {
        return passwordText.getText();
    }

    /**
     * @return the String from the text box for the domain
     */
    public String getDomainText() {
        return domainText.getText();
    }

    /**
     * @return the String from the text box for the share
     */
    public String getShareText() {
        return shareText.getText();
    }

    /**
     * @return the String from the text box for the sub-directory
     */
    public String getSubDirecotryText() {
        return subDirectoryText.getText();
    }

    /**
     * @return the security mode selected in the combo
     */
    public SmbSecurityMode getSecurity() {
        // This relies on each SmbSecurityMode's toString, upper-cased, equalling its constant
        // name, because the combo was filled from toString. If they differ, valueOf throws
        // IllegalArgumentException.
        return SmbSecurityMode.valueOf(securityCombo.getText().toUpperCase());
    }

    /**
     * Puts the cursor in the export name box, the first field on the page.
     */
    public void setInitialFocus() {
        exportNameText.setFocus();
    }
}
