package com.obmenix.isxc.reports.ui.wizards.utils;

import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.dialogs.ExportWizardDialog;
import com.obmenix.isxc.widgetutils.ErrorMessagingWizardPage;
import com.netbotz.model.export.ExportConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Text;

/**
 * Contains static utility methods to verify pagetext against the specified
 * business rules.
 */
public final class ConfigPageTextValidators {
	/**
	 * Each id is the key of one entry in the page error list. Every validator adds and removes
	 * only its own id, so errors from different fields never clear each other.
	 */
	public static final String BLANK_USERNAME_ID = "userNameCannotBeBlank"; //$NON-NLS$
	public static final String BLANK_EXPORTNAME_ID = "exportNameCannotBeBlank"; //$NON-NLS$
	public static final String BLANK_HOST_ID = "serverNameCannotBeBlank"; //$NON-NLS$
	public static final String BLANK_PORT_ID = "portCannotBeBlank"; //$NON-NLS$
	public static final String BLANK_PASSWORD_ID = "passwordCannotBeBlank"; //$NON-NLS$
	public static final String BLANK_TARGET_ID = "targetDirectoryCannotBeBlank"; //$NON-NLS$
	public static final String PASSWORD_MISMATCH_ID = "passwordsDoNotMatch"; //$NON-NLS$
	public static final String PORT_NOT_INTEGER_ID = "portMustBeInteger"; //$NON-NLS$
	public static final String DUPLICATE_EXPORTNAME_ID = "duplicateExportName"; //$NON-NLS$
	public static final String SHARE_CANNOT_CONTAIN_SPACE_ID = "shareCannotContainSpace"; //$NON-NLS$
	public static final String DIRECTORY_CANNOT_CONTAIN_SPACE_ID = "directoryCannotContainSpace"; //$NON-NLS$
    public static final String PATH_TRAVERSAL_ERROR_ID="pathTraversalError"; //$NON-NLS$

	/**
	 * This class is not intended to be instantiated.
	 * 
	 * @throws UnsupportedOperationException
	 */
	protected ConfigPageTextValidators() {
		// Throwing here stops instantiation through the protected constructor as well, including
		// from subclasses.
		throw new UnsupportedOperationException();
	}

	/**
	 * Verifies that the export name text is not blank and is not a duplicate
	 * name.
	 * 
	 * @param exportNameText
	 *            is the text.
	 * @param page
	 *            is the configuration page.
	 */
	public static void verifyExportNameText(Text exportNameText, ErrorMessagingWizardPage page) {

		ConfigPageTextValidators.verifyNotBlankText(exportNameText, page, ConfigPageTextValidators.BLANK_EXPORTNAME_ID, Messages.exportNameLabel);

		// The duplicate check runs even when the name is blank, so each rule sets or clears its
		// own error independently.
		if (ConfigPageTextValidators.verifyNameNotDuplicate(exportNameText.getText(), page)) {
			page.getErrorList().removeError(ConfigPageTextValidators.DUPLICATE_EXPORTNAME_ID);
		} else {
			page.getErrorList().addError(ConfigPageTextValidators.DUPLICATE_EXPORTNAME_ID, Messages.duplicateExportNameError);
		}
	}

	/**
	 * validates a String to contain only numbers, letters, and underscore
	 * 
	 * @param text
	 * @return true if valid
	 */
	public static boolean verifyOnlyAlphaNumericChars(String text) {
		// matches requires the whole string to fit, and \w* also accepts an empty string, so ""
		// returns true. \w covers only ASCII letters, digits and underscore.
		return (text.matches("\\w*"));
	}

	/**
	 * Verifies if exported name is duplicate or not
	 * 
	 * @param exportName
	 *            is the name to verify.
	 * @param page
	 *            is the config page.
	 * @return True if not duplicate
	 */
	private static boolean verifyNameNotDuplicate(String exportName, ErrorMessagingWizardPage page) {
		// Renaming is not a duplicate when the name still equals the label of the selected export.
		// This lets an existing export be saved under its own name. The container must be an
		// ExportWizardDialog, or the cast throws ClassCastException.
		if (((ExportWizardDialog) page.getWizard().getContainer()).getCurrentSelection() != null && (exportName.equals(((ExportWizardDialog) page.getWizard().getContainer()).getCurrentSelection().getLabel()))){
			return true;
		}else{
			Collection<ExportConfig> exports = ((ExportWizardDialog) page.getWizard().getContainer()).getExportConfigs();

			List<String> exportNames = new ArrayList<String>();
			for (ExportConfig config : exports) {
				exportNames.add(config.getLabel());
			}

			// Labels are compared with equals, so the match is exact and case-sensitive, e.g.
			// "Daily" and "daily" are both allowed.
			if (exportNames.contains(exportName)) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Verifies that the hostname text is not blank.
	 * 
	 * @param hostNameText
	 *            is the text.
	 * @param page
	 *            is the configuration page.
	 */
	public static void verifyHostNameText(Text hostNameText, ErrorMessagingWizardPage page) {

		ConfigPageTextValidators.verifyNotBlankText(hostNameText, page, ConfigPageTextValidators.BLANK_HOST_ID, Messages.exportHostLabel);
	}

	/**
	 * Verifies that the username text is not blank.
	 * 
	 * @param usernameText
	 *            is the text.
	 * @param page
	 *            is the configuration page.
	 */
	public static void verifyUsernameText(Text usernameText, ErrorMessagingWizardPage page) {

		ConfigPageTextValidators.verifyNotBlankText(usernameText, page, ConfigPageTextValidators.BLANK_USERNAME_ID, Messages.usernameLabel);
	}

	/**
	 * Verifies that the password text is not blank and matches the
	 * verification text.
	 * 
	 * @param passwordText
	 *            is the text.
	 * @param verifyPasswordText
	 *            is the verification text.
	 * @param page
	 *            is the configuration page.
	 */
	public static void verifyPasswordText(Text passwordText, Text verifyPasswordText,
			ErrorMessagingWizardPage page) {

		ConfigPageTextValidators.verifyNotBlankText(passwordText, page,
				ConfigPageTextValidators.BLANK_PASSWORD_ID, Messages.passwordLabel);

		// Two empty fields match, so only the blank-password error shows for them.
		if (passwordText.getText().equals(verifyPasswordText.getText())) {
			page.getErrorList().removeError(ConfigPageTextValidators.PASSWORD_MISMATCH_ID);
		} else {
			page.getErrorList().addError(ConfigPageTextValidators.PASSWORD_MISMATCH_ID, Messages.exportPasswordsDontMatchError);
		}
	}

	/**
	 * Verifies that the port text is not blank and is an integer.
	 * 
	 * @param portText
	 *            is the text.
	 * @param page
	 *            is the configuration page.
	 */
	public static void verifyPortText(Text portText, ErrorMessagingWizardPage page) {

		ConfigPageTextValidators.verifyNotBlankText(portText, page, ConfigPageTextValidators.BLANK_PORT_ID,
				Messages.portLabel);

		try {
			// NumberFormatException covers blank text, non-digits and values beyond the int range,
			// e.g. "2147483648". A leading sign is accepted, so "+21" parses as 21.
			int port = Integer.parseInt(portText.getText());
			
			// out-of-range ports and reserved service ports are rejected
			
			if((port < 1 || port >65535) || (
					port == 20 || //FTP - Data
					port ==22 || //SSH
					port == 23 || //Telnet
					port == 25 || //SMTP
					port == 80 || //HTTP
					port == 123 || //NTP
					port == 161 || //SNMP
					port == 162 || //SNMPTRAP
					port == 389 || //LDAP
					port == 443 //HTTPS
					)){
				// Range and reserved-port failures share the not-integer error id, so a later
				// valid port clears either cause. For example, "0", "80" and "70000" are rejected
				// and "8080" is accepted.
				page.getErrorList().addError(ConfigPageTextValidators.PORT_NOT_INTEGER_ID,
						Messages.exportPortError);	
			}else{
				page.getErrorList().removeError(ConfigPageTextValidators.PORT_NOT_INTEGER_ID);
			}
		} catch (NumberFormatException nfe) {
			page.getErrorList()
					.addError(ConfigPageTextValidators.PORT_NOT_INTEGER_ID, Messages.exportPortError);
		}
	}

	/**
	 * Verifies that the target directory text is not blank.
	 * 
	 * @param targetDirectoryText
	 *            is the text.
	 * @param page
	 *            is the configuration page.
	 */
	public static void verifyTargetDirectoryText(Text targetDirectoryText, ErrorMessagingWizardPage page) {

		ConfigPageTextValidators.verifyNotBlankText(targetDirectoryText, page,
				ConfigPageTextValidators.BLANK_TARGET_ID, Messages.exportTargetDirectoryLabel);
	}

	/**
	 * Verifies that the given text is not blank.
	 * 
	 * @param text
	 *            is the text.
	 * @param page
	 *            is the configuration page.
	 * @param errorId
	 *            is the id of the error to add or remove.
	 * @param textLabel
	 *            is the label of the text used in the error message.
	 */
	public static void verifyNotBlankText(Text text, ErrorMessagingWizardPage page, String errorId, String textLabel) {

		// Only an empty string counts as blank, so text of only spaces passes.
		if (text.getText().isEmpty()) {
			page.getErrorList().addError(errorId, NLS.bind(Messages.exportBlankTextError, new String[] {textLabel }));
		} else {
			// Only the clearing branch refreshes the wizard buttons.
			page.getErrorList().removeError(errorId);
			page.getWizard().getContainer().updateButtons();
		}
	}

	/**
	 * Verifies that there is no white space in the share name
	 * @param text Is the share name
	 * @param page
	 */
	public static void verifyNoSpaceInShare(Text text, ErrorMessagingWizardPage page){

		// Only the plain space character is checked.
		if (text.getText().contains(" ")){ //$NON-NLS-1$
			page.getErrorList().addError(ConfigPageTextValidators.SHARE_CANNOT_CONTAIN_SPACE_ID, Messages.noSpaceInShareError);
		} else {
			page.getErrorList().removeError(ConfigPageTextValidators.SHARE_CANNOT_CONTAIN_SPACE_ID);
			page.getWizard().getContainer().updateButtons();
		}
	}

	/**
	 * Verifies that there is no white space in the directory name
	 * @param text Is the text field
	 * @param page
	 */
	public static void verifyNoSpaceInDirectory(Text text, ErrorMessagingWizardPage page){

            if (text.getText().contains(" ")) { //$NON-NLS-1$

                    page.getErrorList().addError(ConfigPageTextValidators.DIRECTORY_CANNOT_CONTAIN_SPACE_ID, Messages.noSpaceInDirectoryError);
            } else {
                    page.getErrorList().removeError(ConfigPageTextValidators.DIRECTORY_CANNOT_CONTAIN_SPACE_ID);
                    page.getWizard().getContainer().updateButtons();
            }
	}
        /**
	 * Verifies that there are no path traversal characters
	 * @param text Is the text field
	 * @param page
	 */
        
        public static void verifyNoPathTraversal(Text text,ErrorMessagingWizardPage page){
            // The substrings "../" and "..\" are matched, each separately so either separator
            // style is caught, and so is a trailing "..", alone or after a separator.
            if (text.getText().contains("../") ||  text.getText().contains("..\\") || text.getText().equals("..") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    || text.getText().endsWith("/..") || text.getText().endsWith("\\..")){ //$NON-NLS-1$ //$NON-NLS-2$
                    page.getErrorList().addError(ConfigPageTextValidators.PATH_TRAVERSAL_ERROR_ID, Messages.pathTraversalError);
            } else {
                    page.getErrorList().removeError(ConfigPageTextValidators.PATH_TRAVERSAL_ERROR_ID);
                    page.getWizard().getContainer().updateButtons();
            }
        }
}
