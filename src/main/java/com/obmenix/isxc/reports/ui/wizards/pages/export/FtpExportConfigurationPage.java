/*
 * Builds and runs one wizard page for entering or editing FTP export settings: export name, host,
 * port, passive mode, user name, password with confirmation, and target directory. The constructor
 * decides whether the page edits a given FTP configuration or starts a new one, and that choice
 * (isNewConfig) controls prefilling, the wizard's finished flag and back navigation. Each text
 * field's modify listener runs a shared validator against this page and then asks the container to
 * refresh its buttons, which in turn calls isPageComplete. isPageComplete enables the test button
 * only when every required field is filled and no validation errors remain. testExport copies the
 * widget values into the configuration and runs the service test in a progress dialog.
 */
package com.obmenix.isxc.reports.ui.wizards.pages.export;

import com.obmenix.isxc.reports.model.IDeviceReportsService;
import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.wizards.CreateExportConfigurationWizard;
import com.obmenix.isxc.reports.ui.wizards.utils.ConfigPageTextValidators;
import com.obmenix.isxc.widgetutils.ErrorMessagingWizardPage;
import com.obmenix.isxc.widgetutils.WidgetUtils;
import com.netbotz.model.export.ExportConfig;
import com.netbotz.model.export.FtpExportConfig;
import com.netbotz.model.remoteresource.FtpRemoteResourceConfig;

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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * 
 * Configuration page for an FTP export.
 * 
 * 
 */
public class FtpExportConfigurationPage extends ErrorMessagingWizardPage {

    // name of this page
    public static final String NAME = Messages.ftpExportConfigTitle; //$NON-NLS-1$
    /**
     * Empty-string sentinel used by isPageComplete to detect unfilled fields and by clearPage to
     * reset them.
     */
    public static final String BLANK = ""; //$NON-NLS-1$
    /**
     * Configuration being edited; testExport writes widget values into it and, for a new
     * configuration, replaces it with a fresh instance on every test.
     */
    private FtpExportConfig exportConfig;
    /**
     * True when the constructor received no FTP configuration; fields then start empty (port 21)
     * and the back button stays available.
     */
    private boolean isNewConfig;
    /**
     * Result of the last service test, written on the progress dialog's worker thread and read
     * after run returns; a true value leads to the warning dialog.
     */
    private boolean failed;
    private Text exportNameText;
    private Text hostNameText;
    private Text portText;
    private Text usernameText;
    private Text passwordText;
    private Text verifyPasswordText;
    private Text targetDirectoryText;
    private Button passiveTransferButton;
    private Button testExportButton;

    public FtpExportConfigurationPage(
            final ExportConfig exportConfig) {
        super(NAME);
        setTitle(NAME);
        setDescription(Messages.exportDescription);
        // A null or non-FTP argument fails instanceof, so both cases fall through to a new, empty
        // FtpExportConfig.
        if (exportConfig instanceof FtpExportConfig) {
            this.exportConfig = (FtpExportConfig) exportConfig;
            isNewConfig = false;
        } else {
            this.exportConfig = new FtpExportConfig();
            isNewConfig = true;
        }
    }

    @Override
    public void createControl(final Composite parent) {

        // An existing configuration arrives with every field prefilled, so the wizard may finish
        // before the user edits anything.
        if (!isNewConfig)
            ((CreateExportConfigurationWizard) getWizard()).setFinished(true);
        Composite pageArea = new Composite(parent, SWT.NONE);
        pageArea.setLayout(new GridLayout(1, false));
        pageArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        Group credentialsGroup = new Group(pageArea, SWT.NONE);
        // Two columns: each row is a label on the left and its input stretching on the right.
        credentialsGroup.setLayout(new GridLayout(2, false));
        credentialsGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
                false));
        credentialsGroup.setText(Messages.exportEntrySettingsLabel);

        final Label exportNameLabel = new Label(credentialsGroup, SWT.READ_ONLY);
        exportNameLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false,
                false));
        exportNameLabel.setText(Messages.exportNameLabel + ':');
        exportNameText = new Text(credentialsGroup, SWT.BORDER);
        exportNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
                false));
        // The prefill happens before the modify listener is attached, so loading an existing name
        // triggers no validation or button update.
        if (!isNewConfig)
            exportNameText.setText(exportConfig.getRemoteResource().getLabel());
        exportNameText.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(final ModifyEvent e) {
                ConfigPageTextValidators.verifyExportNameText(
                        exportNameText, FtpExportConfigurationPage.this);
                getWizard().getContainer().updateButtons();
            }
        });
        // Setting doit to false cancels the keystroke or paste, so text that fails the
        // alphanumeric check never reaches the field.
        exportNameText.addVerifyListener(new VerifyListener() {

            @Override
            public void verifyText(final VerifyEvent e) {
                e.doit = ConfigPageTextValidators
                        .verifyOnlyAlphaNumericChars(e.text);

            }
        });

        final Label hostNameLabel = new Label(credentialsGroup, SWT.READ_ONLY);
        hostNameLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false,
                false));
        hostNameLabel.setText(Messages.exportHostLabel + ':');
        hostNameText = new Text(credentialsGroup, SWT.BORDER);
        hostNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
                false));
        if (!isNewConfig)
            hostNameText.setText(exportConfig.getRemoteResource().getServer());
        hostNameText.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(final ModifyEvent e) {
                ConfigPageTextValidators.verifyHostNameText(hostNameText,
                        FtpExportConfigurationPage.this);
                getWizard().getContainer().updateButtons();
            }
        });

        final Label portLabel = new Label(credentialsGroup, SWT.READ_ONLY);
        portLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        portLabel.setText(Messages.portLabel + ':');
        portText = new Text(credentialsGroup, SWT.BORDER);
        portText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // New configurations start at 21, the standard FTP control port; an existing port is
        // turned into text by string concatenation.
        if (!isNewConfig)
            portText.setText(exportConfig.getRemoteResource().getPort() + ""); //$NON-NLS-1$
        else
            portText.setText("21"); //$NON-NLS-1$
        portText.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(final ModifyEvent e) {
                ConfigPageTextValidators.verifyPortText(portText,
                        FtpExportConfigurationPage.this);
                getWizard().getContainer().updateButtons();
            }
        });



        // One-pixel-high empty cell that fills the left column, so the passive-transfer checkbox
        // lands in the right column under the inputs.
        Composite comp = new Composite(credentialsGroup, SWT.NONE);
        GridData compData = new GridData(SWT.BEGINNING, SWT.TOP, false,
                false);
        compData.heightHint = 1;
        comp.setLayoutData(compData);

        passiveTransferButton = new Button(credentialsGroup, SWT.CHECK);
        passiveTransferButton.setLayoutData(new GridData(SWT.BEGINNING,
                SWT.CENTER, true, false));
        passiveTransferButton.setText(Messages.exportPassiveTransferLabel);
        // The cast assumes the remote resource of an FTP export is an FtpRemoteResourceConfig; the
        // same cast appears in testExport.
        if (!isNewConfig)
            passiveTransferButton
                    .setSelection(((FtpRemoteResourceConfig) exportConfig
                            .getRemoteResource()).isPassive());
        else
            passiveTransferButton.setSelection(false);

        final Label usernameLabel = new Label(credentialsGroup, SWT.READ_ONLY);
        usernameLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false,
                false));
        usernameLabel.setText(Messages.usernameLabel + ':');
        usernameText = new Text(credentialsGroup, SWT.BORDER);
        usernameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
                false));
        if (!isNewConfig)
            usernameText.setText(exportConfig.getRemoteResource()
                    .getUserName());
        usernameText.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(final ModifyEvent e) {
                ConfigPageTextValidators.verifyUsernameText(usernameText,
                        FtpExportConfigurationPage.this);
                getWizard().getContainer().updateButtons();
            }
        });

        final Label passwordLabel = new Label(credentialsGroup, SWT.READ_ONLY);
        passwordLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false,
                false));
        passwordLabel.setText(Messages.passwordLabel + ':');
        passwordText = new Text(credentialsGroup, SWT.BORDER);
        passwordText
                .setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        passwordText.setEchoChar('*');
        // placeholder shown instead of the stored password
        if (!isNewConfig)
            passwordText.setText("DEFAULT_PASSWORD"); //$NON-NLS-1$
        // The validator receives the two password fields, so any edit here checks them against
        // each other again.
        passwordText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(final ModifyEvent e) {
                ConfigPageTextValidators.verifyPasswordText(passwordText,
                        verifyPasswordText, FtpExportConfigurationPage.this);
                getWizard().getContainer().updateButtons();
            }
        });

        final Label verifyPasswordLabel = new Label(credentialsGroup, SWT.READ_ONLY);
        verifyPasswordLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER,
                false, false));
        verifyPasswordLabel.setText(Messages.verifyPasswordLabel + ':');
        verifyPasswordText = new Text(credentialsGroup, SWT.BORDER);
        verifyPasswordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
                true, false));
        verifyPasswordText.setEchoChar('*');
        if (!isNewConfig)
            verifyPasswordText.setText("DEFAULT_PASSWORD"); //$NON-NLS-1$
        // Same check as the password field but with the arguments swapped, so typing in either box
        // revalidates the pair.
        verifyPasswordText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(final ModifyEvent e) {
                ConfigPageTextValidators.verifyPasswordText(verifyPasswordText,
                        passwordText, FtpExportConfigurationPage.this);
                getWizard().getContainer().updateButtons();
            }
        });

        final Label targetDirectoryLabel = new Label(credentialsGroup, SWT.READ_ONLY);
        targetDirectoryLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER,
                false, false));
        targetDirectoryLabel.setText(Messages.exportTargetDirectoryLabel + ':');
        targetDirectoryText = new Text(credentialsGroup, SWT.BORDER);
        targetDirectoryText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
                true, false));
        if (!isNewConfig)
            targetDirectoryText.setText(exportConfig.getTarget());
        targetDirectoryText.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(final ModifyEvent e) {
                ConfigPageTextValidators.verifyTargetDirectoryText(
                        targetDirectoryText, FtpExportConfigurationPage.this);
                getWizard().getContainer().updateButtons();
            }
        });

        testExportButton = new Button(pageArea, SWT.PUSH);
        testExportButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER,
                true, false));
        testExportButton.setText(Messages.testExportButtonLabel);
        // Stays disabled until isPageComplete finds all required fields filled and the error list
        // empty.
        testExportButton.setEnabled(false);
        testExportButton.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(final SelectionEvent e) {
            }

            @Override
            public void widgetSelected(final SelectionEvent e) {
                testExport();
            }
        });
        // Registers pageArea as the page's control; the wizard framework requires this from
        // createControl.
        setControl(pageArea);
        WidgetUtils.addTabHighlighting(parent);

    }

    /**
     * Copies the current widget values into exportConfig, runs the service test with a progress
     * dialog, and reports the result in a warning or information dialog. For an existing
     * configuration, fields the user did not change keep their loaded values.
     */
    private void testExport() {
        if (isNewConfig) {
            exportConfig = new FtpExportConfig();
            exportConfig.setRemoteResource(new FtpRemoteResourceConfig());
        }
        // All widget reads happen here on the UI thread, because the runnable below runs on a
        // worker thread where SWT widgets cannot be touched.
        exportConfig.getRemoteResource().setLabel(getExportNameText());
        exportConfig.getRemoteResource().setServer(getHostNameText());
        // getPortText parses the field text, so a non-numeric or empty port throws
        // NumberFormatException at this point, before the dialog opens.
        exportConfig.getRemoteResource().setPort(getPortText());
        ((FtpRemoteResourceConfig) exportConfig.getRemoteResource())
                .setPassive(getPassiveTransferButton());
        // keep the stored password unless the user entered a new one
        if (!"DEFAULT_PASSWORD".equals(getPasswordText())) //$NON-NLS-1$
            exportConfig.getRemoteResource()
                    .setPassword(getPasswordText());
        // The user name is written after the password; the two setters are independent, so the
        // order has no effect on the result.
        exportConfig.getRemoteResource().setUserName(getUsernameText());
        exportConfig.setTarget(getTargetDirectoryText());
        // The reports service is looked up from the workbench each time the test runs, not kept as
        // a field.
        final IDeviceReportsService service = (IDeviceReportsService) PlatformUI
                .getWorkbench().getService(IDeviceReportsService.class);

        final ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(
                getShell());
        IRunnableWithProgress runnable = new IRunnableWithProgress() {
            @Override
            public void run(final IProgressMonitor monitor)
                    throws InvocationTargetException, InterruptedException {
                failed = service.testExport(exportConfig);
            }
        };
        try {
            // fork=true runs the runnable off the UI thread while the dialog stays responsive, and
            // cancelable=true shows a cancel button; run returns only after the runnable finishes,
            // so failed is set before it is read below.
            progressDialog.run(true, true, runnable);
        } catch (InvocationTargetException e1) {
            // Both checked exceptions from the dialog are rethrown unchecked, so any exception
            // from the service or an interruption propagates instead of producing a result dialog.
            throw new RuntimeException(e1);
        } catch (InterruptedException e3) {
            throw new RuntimeException(e3);
        }
        // The service's boolean return goes straight into failed: true shows the warning, false
        // shows the success message.
        if (failed)
            MessageDialog.openWarning(Display.getDefault().getActiveShell(),
                    Messages.exportFailedTitle, Messages.exportTestFailed);
        else
            MessageDialog.openInformation(Display.getDefault().getActiveShell(),
                    Messages.exportSucessTitle, Messages.exportTestSuccess);
    }

    /**
     * Called by the container on each updateButtons, so apart from returning the answer it also
     * keeps the test button and the wizard's finished flag in step with the form.
     */
    @Override
    public boolean isPageComplete() {
        // Needs an empty error list and non-blank name, host, port, user name, password and
        // directory; the confirmation field is not checked for blank here, but its validator
        // reports mismatches through the error list. Port is read as raw text, so a blank port
        // gives false instead of the exception getPortText would throw.
        if (getErrorList().getErrors().isEmpty()
                && !getExportNameText().equals(BLANK)
                && !getHostNameText()
                        .equals(BLANK)
                && !portText.getText().equals(BLANK)
                && !getUsernameText().equals(BLANK)
                && !getPasswordText()
                        .equals(BLANK)
                && !getTargetDirectoryText().equals(BLANK)) {
            if (getErrorList().getErrors().isEmpty()) {
                testExportButton.setEnabled(true);
                ((CreateExportConfigurationWizard) getWizard()).setFinished(true);
                return true;
            }
            return super.isPageComplete();
        } else {
            // Any missing field or recorded error disables testing and finishing together, for
            // example a blank host with every other field valid.
            testExportButton.setEnabled(false);
            ((CreateExportConfigurationWizard) getWizard()).setFinished(false);
            return false;
        }
    }

    /**
     * Clears the text fields of the page and resets the port to its default.
     */
    public void clearPage() {
        exportNameText.setText(BLANK);
        hostNameText.setText(BLANK);
        // The port returns to its default 21 rather than blank, as on a new page.
        portText.setText("21"); //$NON-NLS-1$
        usernameText.setText(BLANK);
        passwordText.setText(BLANK);
        verifyPasswordText.setText(BLANK);
        targetDirectoryText.setText(BLANK);
        passiveTransferButton.setSelection(false);


        ((CreateExportConfigurationWizard) getWizard()).setFinished(false);
        // Each setText above fires that field's modify listener, whose validator may record errors
        // for the now-blank values; clearing the list afterwards leaves the page with no errors
        // shown.
        getErrorList().clear();
    }

    @Override
    public IWizardPage getNextPage() {
        // This is the final page, so the wizard shows no Next step after it.
        return null;
    }

    /**
     * @see org.eclipse.jface.wizard.WizardPage#getPreviousPage()
     * 
     */
    @Override
    public IWizardPage getPreviousPage() {
        // Only a new configuration may go back to the preceding page; when editing, the back
        // button is hidden by returning null.
        if (isNewConfig)
        {
            return super.getPreviousPage();
        }
        else return null;
    }

    /**
     * Returns the raw widget text; the public getters below are used by isPageComplete and
     * testExport.
     */
    public String getExportNameText() {
        return exportNameText.getText();
    }

    public String getHostNameText() {
        return hostNameText.getText();
    }

    public String getUsernameText() {
        return usernameText.getText();
    }

    public String getPasswordText() {
        return passwordText.getText();
    }

    public String getVerifyPasswordText() {
        return verifyPasswordText.getText();
    }

    public String getTargetDirectoryText() {
        return targetDirectoryText.getText();
    }

    /**
     * The passive flag is passed as the string "true" or "false" because it goes straight into the
     * remote resource's setPassive.
     */
    public String getPassiveTransferButton() {
        if (passiveTransferButton.getSelection())
            return "true"; //$NON-NLS-1$
        else
            return "false"; //$NON-NLS-1$
    }

    /**
     * Integer.parseInt throws NumberFormatException on empty or non-digit text, for example ""
     * after the user deletes the port.
     */
    public int getPortText() {
        return Integer.parseInt(portText.getText());
    }

    /**
     * Puts the cursor in the export name field, the first input on the page.
     */
    public void setInitialFocus() {
        exportNameText.setFocus();
    }


}
