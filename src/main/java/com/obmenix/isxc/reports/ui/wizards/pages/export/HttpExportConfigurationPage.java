package com.obmenix.isxc.reports.ui.wizards.pages.export;

import com.obmenix.isxc.reports.model.IDeviceReportsService;
import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.wizards.CreateExportConfigurationWizard;
import com.obmenix.isxc.reports.ui.wizards.utils.ConfigPageTextValidators;
import com.obmenix.isxc.widgetutils.ErrorMessagingWizardPage;
import com.obmenix.isxc.widgetutils.WidgetUtils;
import com.netbotz.model.export.ExportConfig;
import com.netbotz.model.export.HttpExportConfig;
import com.netbotz.model.remoteresource.HttpRemoteResourceConfig;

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
 * Allows settings associated with HTTP exports to be configured. Both
 * authenticated and unauthenticated connections are catered for, and the
 * entered settings are validated.
 * 
 */
public class HttpExportConfigurationPage extends
		ErrorMessagingWizardPage {
	/**
	 * The name of the page.
	 */
	public static final String NAME = Messages.httpExportConfigTitle;

	/**
	 * Standard blank string.
	 */
	public static final String BLANK = "";

	/**
	 * The HyperText Tranfser Protocol prefix.
	 */
	private static final String HTTP = "http://";

	/**
	 * The Secure HyperText Transfer Protocol prefix.
	 */
	private static final String HTTPS = "https://";

	/**
	 * The {@link HttpExportConfig} object that may be configured on the page.
	 */
	private HttpExportConfig exportConfig;

	/**
	 * Boolean indicating whether this {@link HttpExportConfig} is for a new
	 * configuration or for a configuration that already exists.
	 */
	private boolean isNewConfig;

	/**
	 * The boolean indicating whether an attempt to test the export entry
	 * failed.
	 */
	private boolean failed;

	/**
	 * The {@link Text} box in which the name of this {@link HttpExportConfig}
	 * can be provided.
	 */
	private Text exportNameText;

	/**
	 * The {@link Text} box in which the target URL can be entered.
	 */
	private Text targetUrlText;

	/**
	 * The {@link Text} box in which the username can be entered.
	 */
	private Text usernameText;

	/**
	 * The {@link Text} box in which the password can be entered.
	 */
	private Text passwordText;

	/**
	 * The {@link Text} box in which the password can be typed a second time to
	 * ensure that it was typed correctly.
	 */
	private Text verifyPasswordText;

	/**
	 * The {@link Button} that determines whether authentication is required.
	 */
	private Button authenticationButton;

	/**
	 * The combo box in which the SSL type is selected.
	 */
	private Combo sslOptionsCombo;

	/**
	 * The button to test the export.
	 */
	private Button testExportButton;

	/**
	 * Simple constructor.
	 * 
	 * @param exportConfig
	 *            the {@link HttpExportConfig} object that may be modified on
	 *            the page.
	 */
	public HttpExportConfigurationPage(final ExportConfig exportConfig) {
		super(NAME);

		setTitle(NAME);
		setDescription(Messages.exportDescription);

		// Any other config type, null included, is replaced by a fresh HttpExportConfig, and the
		// page treats it as a new configuration.
		if (exportConfig instanceof HttpExportConfig) {
			this.exportConfig = (HttpExportConfig) exportConfig;
			isNewConfig = false;
		} else {
			this.exportConfig = new HttpExportConfig();
			this.isNewConfig = true;
		}

	}

	/**
	 * Make calls to build the widgets.
	 */
	@Override
	public void createControl(final Composite parent) {
		// An existing configuration opens with every field already filled, so the wizard may
		// finish before anything is edited.
		if (!isNewConfig) {
			((CreateExportConfigurationWizard) getWizard()).setFinished(true);
		}

		Composite pageArea = new Composite(parent, SWT.NONE);
		pageArea.setLayout(new GridLayout(1, false));
		pageArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		Group credentialsGroup = new Group(pageArea, SWT.NONE);
		credentialsGroup.setLayout(new GridLayout(2, false));
		credentialsGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				false));
		credentialsGroup.setText(Messages.exportEntrySettingsLabel);

		Label exportNameLabel = new Label(credentialsGroup, SWT.READ_ONLY);
		exportNameLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false,
				false));
		exportNameLabel.setText(Messages.exportNameLabel + ':');

		exportNameText = new Text(credentialsGroup, SWT.BORDER);
		exportNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));
		if (!isNewConfig) {
			exportNameText.setText(exportConfig.getRemoteResource().getLabel());
		}
		exportNameText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				ConfigPageTextValidators.verifyExportNameText(exportNameText, HttpExportConfigurationPage.this);
				// updateButtons makes the wizard call isPageComplete again, which refreshes the
				// error state, the test button and the Finish button.
				getWizard().getContainer().updateButtons();
			}
		});
		exportNameText.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				// Any insertion containing a character rejected by verifyOnlyAlphaNumericChars is
				// vetoed, so the name never holds one.
				e.doit = ConfigPageTextValidators.verifyOnlyAlphaNumericChars(e.text);
			}
		});

		Label targetUrlLabel = new Label(credentialsGroup, SWT.READ_ONLY);
		targetUrlLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false,
				false));
		targetUrlLabel.setText(Messages.exportTargetUrlLabel + ':');

		targetUrlText = new Text(credentialsGroup, SWT.BORDER);
		targetUrlText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));
		if (!isNewConfig) {
			targetUrlText.setText(((HttpRemoteResourceConfig) exportConfig
					.getRemoteResource()).getServer());
		}
		targetUrlText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(final ModifyEvent e) {
				ConfigPageTextValidators.verifyNotBlankText(targetUrlText,
						HttpExportConfigurationPage.this, "targetUrlNotBlank",
						Messages.exportTargetUrlLabel);
				getWizard().getContainer().updateButtons();
			}
		});

		// This empty one-pixel-high composite fills the label column of the two-column grid, so
		// the checkbox lines up under the text boxes.
		Composite comp = new Composite(credentialsGroup, SWT.NONE);
		GridData compData = new GridData(SWT.BEGINNING, SWT.TOP, false, false);
		compData.heightHint = 1;
		comp.setLayoutData(compData);

		authenticationButton = new Button(credentialsGroup, SWT.CHECK);
		authenticationButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER,
				true, false));
		authenticationButton.setText(Messages.exportRequiresAuthenticationLabel);

		if (!isNewConfig) {
			authenticationButton
					.setSelection(((HttpRemoteResourceConfig) exportConfig
							.getRemoteResource()).isAuthenticated());
		} else {
			authenticationButton.setSelection(false);
		}

		authenticationButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Called only for its side effects: it enables or disables the test button and the
				// wizard's finished flag.
				isPageComplete();
				if (authenticationButton.getSelection()) {
					usernameText.setEnabled(true);
					passwordText.setEnabled(true);
					verifyPasswordText.setEnabled(true);
					getWizard().getContainer().updateButtons();
				} else {
					// The checkbox is already cleared when this runs, so the modify listeners
					// below skip validation while the fields are blanked. Their error keys must
					// therefore be removed by hand.
					usernameText.setText(BLANK);
					usernameText.setEnabled(false);
					passwordText.setText(BLANK);
					passwordText.setEnabled(false);
					verifyPasswordText.setText(BLANK);
					verifyPasswordText.setEnabled(false);
					getErrorList().remove("passwordCannotBeBlank");
					getErrorList().remove("userNameCannotBeBlank");
					getWizard().getContainer().updateButtons();
				}
			}
		});

		Label usernameLabel = new Label(credentialsGroup, SWT.READ_ONLY);
		usernameLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false,
				false));
		usernameLabel.setText(Messages.usernameLabel + ':');

		usernameText = new Text(credentialsGroup, SWT.BORDER);
		usernameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));
		// The checkbox must exist before these fields, because their initial enabled state is read
		// from it.
		if (authenticationButton.getSelection()) {
			usernameText.setEnabled(true);
		} else {
			usernameText.setEnabled(false);
		}
		if (!isNewConfig) {
			usernameText.setText(exportConfig.getRemoteResource().getUserName());
		}
		usernameText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(final ModifyEvent e) {
				if (authenticationButton.getSelection()) {
					ConfigPageTextValidators.verifyUsernameText(usernameText,
							HttpExportConfigurationPage.this);
					getWizard().getContainer().updateButtons();
				}
			}
		});

		Label passwordLabel = new Label(credentialsGroup, SWT.READ_ONLY);
		passwordLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false,
				false));
		passwordLabel.setText(Messages.passwordLabel + ':');

		passwordText = new Text(credentialsGroup, SWT.BORDER);
		passwordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));
		if (authenticationButton.getSelection()) {
			passwordText.setEnabled(true);
		} else {
			passwordText.setEnabled(false);
		}
		// Both password boxes mask their input with '*'.
		passwordText.setEchoChar('*');
		if (!isNewConfig) {
			// An existing configuration's password is not shown. This literal marks it as
			// unchanged, and testExport only calls setPassword when the field holds something
			// else.
			passwordText.setText("DEFAULT_PASSWORD");
		}
		passwordText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(final ModifyEvent e) {
				if (authenticationButton.getSelection()) {
					ConfigPageTextValidators.verifyPasswordText(passwordText, verifyPasswordText,
							HttpExportConfigurationPage.this);
					getWizard().getContainer().updateButtons();
				}
			}
		});

		Label verifyPasswordLabel = new Label(credentialsGroup, SWT.READ_ONLY);
		verifyPasswordLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER,
				false, false));
		verifyPasswordLabel.setText(Messages.verifyPasswordLabel + ':');

		verifyPasswordText = new Text(credentialsGroup, SWT.BORDER);
		verifyPasswordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false));
		if (authenticationButton.getSelection()) {
			verifyPasswordText.setEnabled(true);
		} else {
			verifyPasswordText.setEnabled(false);
		}
		verifyPasswordText.setEchoChar('*');
		if (!isNewConfig) {
			verifyPasswordText.setText("DEFAULT_PASSWORD");
		}
		verifyPasswordText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(final ModifyEvent e) {
				if (authenticationButton.getSelection()) {
					ConfigPageTextValidators.verifyPasswordText(passwordText, verifyPasswordText,
							HttpExportConfigurationPage.this);
					getWizard().getContainer().updateButtons();
				} else {
					// With authentication off, a stale mismatch error is dropped instead of
					// validating.
					getErrorList().removeError("passwordsDoNotMatch");
				}
			}
		});

		Label sslOptionsLabel = new Label(credentialsGroup, SWT.READ_ONLY);
		sslOptionsLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false,
				false));
		sslOptionsLabel.setText(Messages.exportSSLOptionsLabel + ':');

		sslOptionsCombo = new Combo(credentialsGroup, SWT.BORDER
				| SWT.READ_ONLY);
		sslOptionsCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));
		sslOptionsCombo.add(Messages.noVerification);
		sslOptionsCombo.add(Messages.verifyCertificate);
		sslOptionsCombo.add(Messages.verifyCertificateAndHostname);
		if (!isNewConfig) {
			// The combo is read-only, so setText only takes effect because extractSslType returns
			// one of the three labels added above.
			sslOptionsCombo.setText(extractSslType());
		} else {
			// New configurations default to verifying both certificate and hostname.
			sslOptionsCombo.setText(Messages.verifyCertificateAndHostname);
		}

		testExportButton = new Button(pageArea, SWT.PUSH);
		testExportButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER,
				true, false));
		testExportButton.setText(Messages.testExportButtonLabel);
		// Stays disabled until isPageComplete finds no errors, a name and a URL, plus a username
		// and password when authentication is checked.
		testExportButton.setEnabled(false);
		testExportButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				testExport();
			}
		});

		setControl(pageArea);
		WidgetUtils.addTabHighlighting(parent);
	}

	/**
	 * Extract the SSL type into a human-readable string for the system.
	 * 
	 * @return the string indicating the type of SSL to be used by the HTTP
	 *         export.
	 */
	private String extractSslType() {
		// NOVERIFY and VERIFY map to their labels; any other type maps to the hostname-verifying
		// label. This mirrors getSslChoice.
		if (((HttpRemoteResourceConfig) exportConfig.getRemoteResource())
				.getSslType().equals(HttpRemoteResourceConfig.SslType.NOVERIFY)) {
			return Messages.noVerification;
		} else if (((HttpRemoteResourceConfig) exportConfig
				.getRemoteResource()).getSslType().equals(
				HttpRemoteResourceConfig.SslType.VERIFY)) {
			return Messages.verifyCertificate;
		} else {
			return Messages.verifyCertificateAndHostname;
		}
	}

	/**
	 * Creates a new or modifies a saved {@link HttpRemoteResourceConfig} based
	 * on the user selected mode, and then attempts to test the export.
	 */
	private void testExport() {
		// A new configuration is rebuilt on every test, so it holds only the current entries. An
		// existing one is changed in place.
		if (isNewConfig) {
			exportConfig = new HttpExportConfig();
			// A new resource is set because later calls cast getRemoteResource() to
			// HttpRemoteResourceConfig.
			exportConfig.setRemoteResource(new HttpRemoteResourceConfig());
		}
		exportConfig.getRemoteResource().setLabel(getExportNameText());
		exportConfig.getRemoteResource().setServer(getTargetUrlText());
		((HttpRemoteResourceConfig) exportConfig.getRemoteResource())
				.setAuthenticated(getAuthenticationButton());
		exportConfig.getRemoteResource().setUserName(getUsernameText());
		// If the field still holds the marker, the saved password is kept unchanged.
		if (!"DEFAULT_PASSWORD".equals(getPasswordText())) {
			exportConfig.getRemoteResource().setPassword(getPasswordText());
		}
		((HttpRemoteResourceConfig) exportConfig.getRemoteResource())
				.setSslType(getSslChoice());

		// All settings are copied into exportConfig before this point, because the runnable below
		// runs on a forked thread and must not read widgets.
		final IDeviceReportsService service = (IDeviceReportsService) PlatformUI
				.getWorkbench().getService(IDeviceReportsService.class);

		ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(
				getShell());

		IRunnableWithProgress runnable = new IRunnableWithProgress() {
			@Override
			public void run(IProgressMonitor monitor)
					throws InvocationTargetException, InterruptedException {
				// A true result shows the failure warning below; false shows the success message.
				failed = service.testExport(exportConfig);
			}
		};

		try {
			// The first true forks the runnable off the UI thread; the second true lets the user
			// cancel.
			progressDialog.run(true, true, runnable);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}

		if (failed) {
			MessageDialog.openWarning(Display.getDefault().getActiveShell(),
					Messages.exportFailedTitle, Messages.exportTestFailed);
		} else {
			MessageDialog.openInformation(Display.getDefault().getActiveShell(),
					Messages.exportSucessTitle, Messages.exportTestSuccess);
		}
	}

	/**
	 * Clears all text boxes and selection buttons.
	 */
	public void clearPage() {
		exportNameText.setText(BLANK);
		targetUrlText.setText(BLANK);
		usernameText.setText(BLANK);
		passwordText.setText(BLANK);
		verifyPasswordText.setText(BLANK);
		authenticationButton.setSelection(false);
		usernameText.setEnabled(false);
		passwordText.setEnabled(false);
		verifyPasswordText.setEnabled(false);
		sslOptionsCombo.setText(Messages.verifyCertificateAndHostname);
		((CreateExportConfigurationWizard) getWizard()).setFinished(false);
		getErrorList().clear();
	}

	/**
	 * Return null. This page represents the last page in the
	 * {@link CreateExportConfigurationWizard} and as such has no following
	 * pages.
	 */
	public IWizardPage getNextPage() {
		// This is the last page of the wizard.
		return null;
	}

	/**
	 * Return the value returned by the super-class's {@code getPreviousPage()}
	 * method, but only if the export is a new configuration (editing the
	 * configuration does not allow the user to select a different export type).
	 */
	@Override
	public IWizardPage getPreviousPage() {
		if (isNewConfig) {
			return super.getPreviousPage();
		} else {
			// When an existing configuration is edited, the user cannot go back to choose a
			// different export type.
			return null;
		}
	}

	/**
	 * Ensure that all fields have been validated and filled in before allowing
	 * the page to be completed.
	 */
	@Override
	public boolean isPageComplete() {
		// Each call also sets the test button and the wizard's finished flag to match the result
		// it returns.
		if (!getErrorList().getErrors().isEmpty() || getExportNameText().equals(BLANK)
				|| getTargetUrlText().equals(BLANK)) {
			testExportButton.setEnabled(false);
			((CreateExportConfigurationWizard) getWizard()).setFinished(false);
			return false;
		} else if (getAuthenticationButton()) {
			// A username and password are required only while authentication is checked.
			if (getUsernameText().equals(BLANK)
					|| getPasswordText().equals(BLANK)) {
				testExportButton.setEnabled(false);
				((CreateExportConfigurationWizard) getWizard())
						.setFinished(false);
				return false;
			}
		}
		if (!getErrorList().getErrors().isEmpty()) {
			return super.isPageComplete();
		} else {
			testExportButton.setEnabled(true);
			((CreateExportConfigurationWizard) getWizard()).setFinished(true);
			return true;
		}
	}

	/**
	 * @return the export name entered in the {@link Text} exportNameText.
	 */
	public String getExportNameText() {
		return exportNameText.getText();
	}

	/**
	 * @return the target URL entered in the {@link Text} targetUrlText,
	 *         prefixed with the HTTP protocol if no protocol was given.
	 */
	public String getTargetUrlText() {
		String url = targetUrlText.getText();

		// A blank URL stays blank, so isPageComplete can still reject it.
		if (!url.equals(BLANK)) {
			if (url.length() < 8
					|| (!url.substring(0, 7).equalsIgnoreCase(HTTP) && !url
							.substring(0, 8).equalsIgnoreCase(HTTPS))) {
				url = HTTP.concat(url);
			} 
		}

		return url;
	}

	/**
	 * @return the username entered by the user.
	 */
	public String getUsernameText() {
		return usernameText.getText();
	}

	/**
	 * @return the password entered by the user.
	 */
	public String getPasswordText() {
		return passwordText.getText();
	}

	/**
	 * @return the boolean indicating whether the authentication button has been
	 *         selected.
	 */
	public boolean getAuthenticationButton() {
		return authenticationButton.getSelection();
	}

	/**
	 * @return the selected value in the combo box.
	 */
	public HttpRemoteResourceConfig.SslType getSslChoice() {
		// Matches the combo labels exactly; any text not matched here falls through to VERIFYHOST,
		// the default for new configurations.
		if (sslOptionsCombo.getText().equals(Messages.noVerification)) {
			return HttpRemoteResourceConfig.SslType.NOVERIFY;
		} else if (sslOptionsCombo.getText()
				.equals(Messages.verifyCertificate)) {
			return HttpRemoteResourceConfig.SslType.VERIFY;
		} else {
			return HttpRemoteResourceConfig.SslType.VERIFYHOST;
		}
	}

	/**
	 * Sets the focus on the export name text box.
	 */
	public void setInitialFocus() {
		exportNameText.setFocus();
	}
}
