/*
 * The constructor decides from the argument's type whether a config is being edited or created,
 * and that flag then steers pre-filling, the initial Finish state and the Back button.
 * createControl builds the fields, fills them from an existing config and only then attaches
 * listeners. Each text listener runs validators that record or clear errors in the page's error
 * list, then calls updateButtons, which calls isPageComplete; that method enables or disables the
 * test button and sets the wizard's finish flag. testExport copies the field values into the
 * config, runs the service test in a forked progress dialog and reports the result in a message
 * box. clearPage resets everything to a blank new-config state.
 */
package com.obmenix.isxc.reports.ui.wizards.pages.export;

import com.obmenix.isxc.reports.model.IDeviceReportsService;
import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.wizards.CreateExportConfigurationWizard;
import com.obmenix.isxc.reports.ui.wizards.utils.ConfigPageTextValidators;
import com.obmenix.isxc.widgetutils.ErrorMessagingWizardPage;
import com.obmenix.isxc.widgetutils.WidgetUtils;
import com.netbotz.model.export.ExportConfig;
import com.netbotz.model.export.NfsExportConfig;
import com.netbotz.model.remoteresource.NfsRemoteResourceConfig;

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
 * Wizard page that creates or edits an NFS export configuration: name, host, share, sub-directory,
 * NFS version and protocol. As fields change, it switches the wizard's finish flag and the test
 * button on or off. Editing an existing config writes into the object passed in; a new config
 * builds its own.
 */
public class NfsExportConfigurationPage extends ErrorMessagingWizardPage {

    /**
     * Used as both the page name and the title; read from Messages when the class loads.
     */
    public static final String NAME = Messages.nfsExportConfigTitle;

    /**
     * Compared with equals in isPageComplete and written into every text box by clearPage.
     */
    public static final String BLANK = "";

    /**
     * The NFS versions offered, the first being the default
     */
    private static final String[] VERSIONS = { "3", "4" }; //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * The protocols offered, the first being the default
     */
    private static final String[] PROTOCOLS = { "TCP", "UDP" }; //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * For an existing config this stays the caller's object throughout; for a new config
     * testExport replaces it on every test, so after a test it holds the last values tested.
     */
    private NfsExportConfig exportConfig;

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
     * The exported share on the server
     */
    private Text shareText;

    /**
     * The sub-directory to use, blank if in root
     */
    private Text subDirectoryText;

    /**
     * Used to set the NFS version
     */
    private Combo versionCombo;

    /**
     * Used to set the protocol
     */
    private Combo protocolCombo;

    /**
     * Test the export configuration
     */
    private Button testExportButton;

    /**
     * Constructor - saves export config and initial setup of page
     * 
     * @param exportConfig The existing ExportConfig to edit. If it is not an NfsExportConfig, a new Export
     *            Configuration is to be created
     */
    public NfsExportConfigurationPage(ExportConfig exportConfig) {

        // Construct parent
        super(NAME);

        // Set page name
        setTitle(NAME);

        // Set descriptive message
        setDescription(Messages.exportDescription);

        // Save the export config locally
        if (exportConfig instanceof NfsExportConfig) {
            // The page edits this object in place during a test, so changes reach the caller's
            // config.
            this.exportConfig = (NfsExportConfig) exportConfig;
            // Makes createControl pre-fill every field, allows Finish from the start, and makes
            // getPreviousPage return null.
            isNewConfig = false;
        } else {
            // testExport replaces this placeholder with one that has a remote resource.
            this.exportConfig = new NfsExportConfig();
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

        // Set the layout
        pageArea.setLayout(new GridLayout());

        // Create new group for the export settings
        Group settingsGroup = new Group(pageArea, SWT.NONE);

        // 2 columns for table to fill width of group
        settingsGroup.setLayout(new GridLayout(2, false));

        // Lay out the group as per standard practice
        settingsGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        // Set the group name
        settingsGroup.setText(Messages.exportEntrySettingsLabel);

        // Create the export name label
        Label exportNameLabel = new Label(settingsGroup, SWT.READ_ONLY);
        // Labels sit left-aligned in the first column at their natural width, so each label lines
        // up with the field beside it in the two-column grid.
        exportNameLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        // A ':' char is appended, so each label reads as its message followed by a colon.
        exportNameLabel.setText(Messages.exportNameLabel + ':');

        // Create the export name text area
        exportNameText = new Text(settingsGroup, SWT.BORDER);
        // The field grabs the spare horizontal space, so every text box stretches to the group's
        // width.
        exportNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        if (!isNewConfig) {
            // SWT's setText rejects null, so an existing config must have a non-null label,
            // server, share, directory, version and protocol. The listeners are added only after
            // this pre-fill, so loading values runs no validation.
            exportNameText.setText(exportConfig.getRemoteResource().getLabel());
        }

        // Add listeners to verify the export name
        exportNameText.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                // The validator records or clears this field's error in the page's error list,
                // which isPageComplete then reads.
                ConfigPageTextValidators.verifyExportNameText(exportNameText,
                                NfsExportConfigurationPage.this);
                // updateButtons calls isPageComplete, which also switches the test button and the
                // wizard's finish flag.
                getWizard().getContainer().updateButtons();
            }
        });

        // Typed or pasted text that is not alphanumeric is dropped.
        exportNameText.addVerifyListener(new VerifyListener() {
            @Override
            public void verifyText(VerifyEvent e) {
                // Setting doit to false cancels the whole edit, so a paste with a single bad
                // character inserts nothing at all.
                e.doit = ConfigPageTextValidators.verifyOnlyAlphaNumericChars(e.text);
            }
        });

        // Create the host name label
        Label hostNameLabel = new Label(settingsGroup, SWT.READ_ONLY);
        hostNameLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        hostNameLabel.setText(Messages.exportHostLabel + ':');

        // Create the host name text area
        hostNameText = new Text(settingsGroup, SWT.BORDER);
        hostNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        if (!isNewConfig) {
            // Pre-filled before its modify listener is attached, so loading the value triggers no
            // validation.
            hostNameText.setText(exportConfig.getRemoteResource().getServer());
        }

        // Add listeners to verify the host name
        hostNameText.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                // The host field has no verify listener, so any character can be typed and only
                // this validator reports a problem.
                ConfigPageTextValidators.verifyHostNameText(hostNameText,
                                NfsExportConfigurationPage.this);
                getWizard().getContainer().updateButtons();
            }
        });

        // Create the share label
        Label shareLabel = new Label(settingsGroup, SWT.READ_ONLY);
        shareLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        shareLabel.setText(Messages.exportShareLabel + ':');

        // Create the share text area
        shareText = new Text(settingsGroup, SWT.BORDER);
        shareText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        if (!isNewConfig) {
            shareText.setText(((NfsRemoteResourceConfig) exportConfig.getRemoteResource()).getShare());
        }

        // Add listeners to verify the share
        shareText.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                // Records the blank-share error under its own id, so it is set and cleared
                // independently of the other share errors.
                ConfigPageTextValidators.verifyNotBlankText(shareText,
                                NfsExportConfigurationPage.this, "shareNotBlank", //$NON-NLS-1$
                                Messages.exportShareLabel);
                ConfigPageTextValidators.verifyNoSpaceInShare(shareText,
                                NfsExportConfigurationPage.this);
                // Since the share and sub-directory share one path-traversal error id, a change to
                // either field rechecks both.
                verifyNoPathTraversal();
                getWizard().getContainer().updateButtons();
            }
        });

        // Create the sub-directory label
        Label subDirectoryLabel = new Label(settingsGroup, SWT.READ_ONLY);
        subDirectoryLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        subDirectoryLabel.setText(Messages.exportSubdirectoryLabel + ':');

        // Create the sub-directory text area
        subDirectoryText = new Text(settingsGroup, SWT.BORDER);
        subDirectoryText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        if (!isNewConfig) {
            subDirectoryText.setText(((NfsRemoteResourceConfig) exportConfig.getRemoteResource()).getDirectory());
        }

        // Add listeners to verify the sub-directory
        subDirectoryText.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                // The sub-directory may be blank, meaning the share root.
                ConfigPageTextValidators.verifyNoSpaceInDirectory(subDirectoryText,
                                NfsExportConfigurationPage.this);
                // A sub-directory edit can clear a path-traversal error that the share still
                // deserves, so both fields are rechecked together.
                verifyNoPathTraversal();
                getWizard().getContainer().updateButtons();
            }
        });

        // Create the version label
        Label versionLabel = new Label(settingsGroup, SWT.READ_ONLY);
        versionLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        versionLabel.setText(Messages.exportNFSVersionLabel + ':');

        // Create the version combo
        versionCombo = new Combo(settingsGroup, SWT.DROP_DOWN | SWT.READ_ONLY);
        versionCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The items must be set before setText below; otherwise the read-only combo has nothing to
        // match and shows no version.
        versionCombo.setItems(VERSIONS);

        // A read-only combo only accepts text matching one of its items.
        versionCombo.setText(isNewConfig ? VERSIONS[0]
                        : ((NfsRemoteResourceConfig) exportConfig.getRemoteResource()).getVersion());

        // Create the protocol label
        Label protocolLabel = new Label(settingsGroup, SWT.READ_ONLY);
        protocolLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        protocolLabel.setText(Messages.exportNFSProtocolLabel + ':');

        // Create the protocol combo
        protocolCombo = new Combo(settingsGroup, SWT.DROP_DOWN | SWT.READ_ONLY);
        protocolCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        protocolCombo.setItems(PROTOCOLS);
        // The combos have no listeners, so changing the version or protocol never reruns
        // isPageComplete; their values are read only when a test runs.
        protocolCombo.setText(isNewConfig ? PROTOCOLS[0]
                        : ((NfsRemoteResourceConfig) exportConfig.getRemoteResource()).getProtocol());

        // Create a button to test the export configuration
        testExportButton = new Button(pageArea, SWT.PUSH);
        // The button sits below the settings group in the outer composite, centered horizontally.
        testExportButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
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
                // Runs on the UI thread from the click; testExport itself forks the slow part.
                testExport();
            }
        });

        // Set the control for the page
        setControl(pageArea);

        // Add tab highlighting
        WidgetUtils.addTabHighlighting(parent);
    }

    /**
     * Checks the share and the sub-directory for path traversal. Both report under one error id,
     * so the sub-directory is checked only while the share passes; otherwise it would clear the
     * share's error.
     */
    private void verifyNoPathTraversal() {
        // The share is checked first, and its result decides whether the sub-directory is checked
        // at all.
        ConfigPageTextValidators.verifyNoPathTraversal(shareText, this);
        // Example: a share containing a traversal leaves the error recorded and the sub-directory
        // unchecked; once the share is fixed, its check clears the error and the sub-directory is
        // then checked on its own.
        if (!getErrorList().getErrors().containsKey(ConfigPageTextValidators.PATH_TRAVERSAL_ERROR_ID)) {
            ConfigPageTextValidators.verifyNoPathTraversal(subDirectoryText, this);
        }
    }

    /**
     * Test the export configuration
     */
    private void testExport() {

        // Create a new export config
        if (isNewConfig) {
            // A new config gets a fresh NFS remote resource on every test.
            exportConfig = new NfsExportConfig();
            // Every test starts from a new NFS remote resource, so no values carry over from an
            // earlier test of a new config.
            exportConfig.setRemoteResource(new NfsRemoteResourceConfig());
        }

        // Read on the UI thread because widget access is not allowed from the forked test
        // runnable.
        exportConfig.getRemoteResource().setLabel(getExportNameText());
        // The host text is stored as the resource's server.
        exportConfig.getRemoteResource().setServer(getHostNameText());
        ((NfsRemoteResourceConfig) exportConfig.getRemoteResource()).setShare(getShareText());
        ((NfsRemoteResourceConfig) exportConfig.getRemoteResource()).setDirectory(getSubDirecotryText());
        ((NfsRemoteResourceConfig) exportConfig.getRemoteResource()).setVersion(getVersion());
        ((NfsRemoteResourceConfig) exportConfig.getRemoteResource()).setProtocol(getProtocol());

        // Get the reports service from the service locator
        final IDeviceReportsService service =
                        (IDeviceReportsService) PlatformUI.getWorkbench().getService(IDeviceReportsService.class);

        // Create a progress dialog
        final ProgressMonitorDialog progressDialog =
                        new ProgressMonitorDialog(NfsExportConfigurationPage.this.getShell());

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
            // The test runs forked off the UI thread; `failed` is read only after run returns.
            progressDialog.run(true, true, runnable);
        }
        // Rethrow any exception
        catch (InvocationTargetException invocationException) {
            // A failure inside the test run is wrapped unchecked and propagates out of the
            // selection listener, so no result dialog opens.
            throw new RuntimeException(invocationException);
        } catch (InterruptedException interruptedException) {
            // Likewise wrapped, so an interrupted run ends here without a result dialog.
            throw new RuntimeException(interruptedException);
        }

        // If the test failed, open a warning dialog
        if (failed) {
            // Parented to the display's active shell instead of the page shell.
            MessageDialog.openWarning(
                            Display.getDefault().getActiveShell(),
                            Messages.exportFailedTitle,
                            Messages.exportTestFailed);
        }
        // Otherwise, open an information dialog
        else {
            MessageDialog.openInformation(
                            Display.getDefault().getActiveShell(),
                            Messages.exportSucessTitle,
                            Messages.exportTestSuccess);
        }
    }

    /**
     * Does this page have any content errors?
     * 
     * @return True if this page does not have any errors. False otherwise.
     */
    @Override
    public boolean isPageComplete() {

        // Blank and space checks are repeated here because no validator has run on a new page
        // before the user types.
        if (!getErrorList().getErrors().isEmpty() || getExportNameText().equals(BLANK)
                        || getHostNameText().equals(BLANK) || getShareText().equals(BLANK)
                        || getShareText().contains(" ") || getSubDirecotryText().contains(" ")) {

            // Disable the test button
            testExportButton.setEnabled(false);
            // Then, disable the wizard's finish button
            ((CreateExportConfigurationWizard) getWizard()).setFinished(false);

            // Indicate the page is not complete
            return false;
        }

        // Enable the test button
        testExportButton.setEnabled(true);

        // Then, enable the wizard's finish button
        ((CreateExportConfigurationWizard) getWizard()).setFinished(true);

        // If there are no error, call the super
        return super.isPageComplete();
    }

    /**
     * Clears every field; each setText fires that field's modify listener, which calls
     * updateButtons and so isPageComplete, disabling the test button because the fields are now
     * blank.
     */
    public void clearPage() {
        exportNameText.setText(BLANK);
        hostNameText.setText(BLANK);
        shareText.setText(BLANK);
        subDirectoryText.setText(BLANK);
        // Resets to the defaults a new config starts with.
        versionCombo.setText(VERSIONS[0]);
        // Set without firing any listener, since the combos have none.
        protocolCombo.setText(PROTOCOLS[0]);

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

    /**
     * A new config returns the wizard's earlier page, so Back works while creating one.
     */
    @Override
    public IWizardPage getPreviousPage() {
        // An existing config is edited starting on this page, so Back is disabled.
        if (isNewConfig) {
            return super.getPreviousPage();
        } else {
            // No previous page means Back is disabled while an existing config is being edited.
            return null;
        }
    }

    /**
     * @return the String from the text box for the export name
     */
    public String getExportNameText() {
        // Reads the widget directly, so it works only on the UI thread and after createControl;
        // testExport calls these before forking for that reason.
        return exportNameText.getText();
    }

    /**
     * @return the String from the text box for the host name
     */
    public String getHostNameText() {
        // The raw text, untrimmed; isPageComplete compares it with BLANK as is.
        return hostNameText.getText();
    }

    /**
     * @return the String from the text box for the share
     */
    public String getShareText() {
        // The raw text, untrimmed; isPageComplete also rejects it when it contains a space.
        return shareText.getText();
    }

    /**
     * @return the String from the text box for the sub-directory
     */
    public String getSubDirecotryText() {
        // An empty result means the share root; isPageComplete only rejects it when it contains a
        // space.
        return subDirectoryText.getText();
    }

    /**
     * @return the NFS version selected in the combo
     */
    public String getVersion() {
        // One of VERSIONS, or empty if setText was given a value not in the list.
        return versionCombo.getText();
    }

    /**
     * @return the protocol selected in the combo
     */
    public String getProtocol() {
        // One of PROTOCOLS, or empty if setText was given a value not in the list.
        return protocolCombo.getText();
    }

    /**
     * Puts the cursor in the export name box, the first field on the page.
     */
    public void setInitialFocus() {
        // Only meaningful once createControl has created the box.
        exportNameText.setFocus();
    }
}
