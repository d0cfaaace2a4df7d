/*
 * Wizard page that edits an EmailExportConfig: an export name, subject, body and a list of
 * recipient addresses. A config passed in that is already an EmailExportConfig puts the page in
 * edit mode, with fields prefilled and the wizard marked finished from the start; any other value
 * starts a fresh config. Completion depends on the error list, a non-blank name and at least one
 * address, and isPageComplete pushes its result to the test button and the wizard's finished flag.
 * testExport copies the fields into the config and runs the reports service's test inside a
 * progress dialog.
 */
package com.obmenix.isxc.reports.ui.wizards.pages.export;

import com.obmenix.botzware.impl.nbVarStringImpl;
import com.obmenix.botzware.impl.nbVarStringListImpl;
import com.obmenix.botzware.interfaces.nbVarStringList;
import com.obmenix.isxc.reports.model.IDeviceReportsService;
import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.contentProviders.EmailContentProvider;
import com.obmenix.isxc.reports.ui.wizards.CreateExportConfigurationWizard;
import com.obmenix.isxc.reports.ui.wizards.utils.ConfigPageTextValidators;
import com.obmenix.isxc.widgetutils.ErrorMessagingWizardPage;
import com.obmenix.isxc.widgetutils.WidgetUtils;
import com.netbotz.model.export.EmailExportConfig;
import com.netbotz.model.export.ExportConfig;
import com.netbotz.model.remoteresource.EmailRemoteResourceConfig;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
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
 * Allow user to configure the settings for an email export entry in a report
 */
public class EmailExportConfigurationPage extends ErrorMessagingWizardPage
{
    /**
     * The page name for the wizard
     */
    public static final String NAME = Messages.emailExportConfigTitle; 
    
    /**
     * A blank string
     */
    public static final String BLANK = ""; 

    /**
     * Key under which the empty-address error is added to and removed from the page's error list.
     */
    public static final String NO_EMAIL_ADDRESSES = "emailListBlank";
    
    /**
     * The report export for letting the user fill in
     */
    private EmailExportConfig exportConfig;

    /**
     * True when the constructor received something other than an EmailExportConfig. It decides
     * prefilling, the wizard's finished flag at start, back navigation and whether testExport
     * rebuilds the config.
     */
    private boolean isNewConfig;
    
    /**
     * Holds the result of the last service test in a field, so the progress runnable can set it
     * and testExport can read it after the dialog returns. A true value is reported to the user as
     * a failure.
     */
    private boolean failed;

    private Text exportNameText;

    private Text subjectText;

    private Text bodyText;
    
    private TableViewer emailAddressViewer;

    /**
     * A copy of all the addresses
     */
    private final nbVarStringList emailAddressList;

    private Button addAddressesButton;

    private Button removeAddressesButton;

    private Button testExportButton;

    /**
     * Create a wizard page for letting the user configure settings for an email export entry
     * @param exportConfig
     */
    public EmailExportConfigurationPage(ExportConfig exportConfig)
    {
        super(NAME);
        setTitle(NAME);
        setDescription(Messages.exportDescription);
        // The page keeps its own address list. In edit mode createControl copies the config's
        // addresses into it, and testExport writes it back into the config.
        emailAddressList = new nbVarStringListImpl();
        
        // instanceof is false for null as well, so a null argument also gets a new config and edit
        // mode stays off.
        if (exportConfig instanceof EmailExportConfig)
        {
            this.exportConfig = (EmailExportConfig) exportConfig;
            isNewConfig = false;
        }
        else
        {
            this.exportConfig = new EmailExportConfig();
            isNewConfig = true;
        }
    }

    public void createControl(Composite parent)
    {
        // In edit mode the wizard's finished flag is set before the user changes anything on the
        // page.
        if(!isNewConfig)
        {
        	((CreateExportConfigurationWizard)getWizard()).setFinished(true);
        }
    	
    	Composite pageArea = new Composite(parent, SWT.NONE);
        pageArea.setLayout(new GridLayout(1, false));
        pageArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        
        Group credentialsGroup = new Group(pageArea, SWT.NONE);
        credentialsGroup.setLayout(new GridLayout(2, false));
        credentialsGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        credentialsGroup.setText(Messages.exportEntrySettingsLabel);
        
        Label exportNameLabel;
        // Export name section
        exportNameLabel = new Label(credentialsGroup, SWT.READ_ONLY);
        exportNameLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        exportNameLabel.setText(Messages.exportNameLabel + ':'); 
        exportNameText = new Text(credentialsGroup, SWT.BORDER);
        exportNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Prefilling happens before the modify listener is attached, so loading the saved label
        // neither runs the name validation nor refreshes the buttons.
        if(!isNewConfig)
        	exportNameText.setText(exportConfig.getRemoteResource().getLabel());
        exportNameText.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                // Each edit re-validates the name through the shared validators and then refreshes
                // the wizard buttons, so the container re-reads this page's state.
                ConfigPageTextValidators.verifyExportNameText(exportNameText, EmailExportConfigurationPage.this);
                getWizard().getContainer().updateButtons();
            }
        });
        exportNameText.addVerifyListener(new VerifyListener()
        {
            public void verifyText(VerifyEvent e)
            {
                // Typed or pasted text is rejected outright unless the validator accepts it, so
                // disallowed characters never reach the field.
                e.doit = ConfigPageTextValidators.verifyOnlyAlphaNumericChars(e.text);
            }
        });

        // Email subject section
        Label subjectLabel = new Label(credentialsGroup, SWT.READ_ONLY);
        subjectLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        subjectLabel.setText(Messages.exportSubjectLabel + ':'); 

        subjectText = new Text(credentialsGroup, SWT.BORDER);
        subjectText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        if(!isNewConfig)
        	subjectText.setText(((EmailRemoteResourceConfig)exportConfig.getRemoteResource()).getSubject());

        // Email body section
        Label bodyLabel = new Label(credentialsGroup, SWT.READ_ONLY);
        bodyLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        bodyLabel.setText(Messages.exportBodyLabel + ':'); 

        // Unlike the single-line subject, the body is a wrapping, scrollable field with a
        // 100-pixel height hint.
        bodyText = new Text(credentialsGroup, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
        GridData bodyData = new GridData(SWT.FILL, SWT.CENTER, true, true);
        bodyData.heightHint = 100;
        bodyText.setLayoutData(bodyData);
        if(!isNewConfig)
        	bodyText.setText(((EmailRemoteResourceConfig)exportConfig.getRemoteResource()).getMessage());
        
        // Email address section
        Label addressesLabel = new Label(credentialsGroup, SWT.READ_ONLY);
        addressesLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        addressesLabel.setText(Messages.exportAddressesLabel + ':'); 

        emailAddressViewer = new TableViewer(credentialsGroup, SWT.FULL_SELECTION | SWT.BORDER);
        GridData addressData = new GridData(SWT.FILL, SWT.FILL, true, true);
        addressData.heightHint = 50;
        emailAddressViewer.getTable().setLayoutData(addressData);
        emailAddressViewer.setContentProvider(new EmailContentProvider());
        // Saved addresses are copied into the page's list before it becomes the viewer input. When
        // the list has any entries, the first row is selected so Remove has a target.
        if(!isNewConfig)
            emailAddressList.addAll(((EmailRemoteResourceConfig)exportConfig.getRemoteResource()).getAddresses());
        emailAddressViewer.setInput(emailAddressList);
        if(!emailAddressList.isEmpty())
        	emailAddressViewer.getTable().setSelection(0);
        
        // Buttons for adding and removing addresses
        addEmailButtons(credentialsGroup);
        
        // Test the export
        testExportButton = new Button(pageArea, SWT.PUSH);
        testExportButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
        testExportButton.setText(Messages.testExportButtonLabel); 
        // The test button starts disabled; isPageComplete enables it once the page is complete.
        testExportButton.setEnabled(false);
        testExportButton.addSelectionListener(new SelectionListener()
        {
            public void widgetDefaultSelected(SelectionEvent e)
            {
            
            }
            
            public void widgetSelected(SelectionEvent e)
            {
                testExport();
            }
        });
        
        setControl(pageArea);
        WidgetUtils.addTabHighlighting(parent);
    }
    
    /**
     * Setup buttons for managing export address list
     */
    private void addEmailButtons(Composite parent)
    {
        // An empty one-pixel-high cell fills the label column of the two-column group, so the
        // buttons line up under the address table.
        Composite comp = new Composite(parent, SWT.NONE);
        GridData compData = new GridData(SWT.BEGINNING, SWT.TOP, false, false);
        compData.heightHint = 1;
        comp.setLayoutData(compData);
        
        Composite buttonsComp = new Composite(parent, SWT.NONE);
        buttonsComp.setLayout(new GridLayout(2, false));
        buttonsComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        
        addAddressesButton = new Button(buttonsComp, SWT.PUSH);
        addAddressesButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        addAddressesButton.setText(Messages.exportAddButton); 
        addAddressesButton.setEnabled(true);
        addAddressesButton.addSelectionListener(new SelectionListener()
        {
            public void widgetDefaultSelected(SelectionEvent e)
            {
            
            }
            
            public void widgetSelected(SelectionEvent e)
            {
                InputDialog getNewAddressDialog = new InputDialog(Display.getDefault().getActiveShell(),
                        Messages.addEmailDialogTitle,
                        Messages.addEmailDialogMessage,
                        null,
                        null);

                // The dialog is opened only inside this loop. It is shown again, with a warning,
                // for as long as its value is non-null and checkEmail rejects it; Cancel leaves a
                // null value and ends the loop.
                while(getNewAddressDialog.getValue() != null && WidgetUtils.checkEmail(getNewAddressDialog.getValue()) == false)
                {
                    getNewAddressDialog.open();
                    if(getNewAddressDialog.getValue() != null && WidgetUtils.checkEmail(getNewAddressDialog.getValue()) == false)
                    {
                        MessageDialog.openWarning(Display.getDefault().getActiveShell(),
                                                  Messages.invalidEmailDialogTitle,
                                                  Messages.invalidEmailDialogMessage);
                    }
                }
                
                // User pressed cancel or entered nothing, so we just return
                if(getNewAddressDialog.getValue() == null || "".equals(getNewAddressDialog.getValue()))
                    return;

                // A valid address is wrapped in an nbVarStringImpl, appended and the table
                // refreshed. When it is the only address it is selected, and then the
                // empty-address error is dropped and the wizard marked finished.
                nbVarStringImpl address = new nbVarStringImpl();
                address.setValue(getNewAddressDialog.getValue());
                emailAddressList.add(address);
                emailAddressViewer.refresh();
                // Remove is enabled again as soon as the list holds any address.
                removeAddressesButton.setEnabled(!emailAddressList.isEmpty());
                if(emailAddressList.size() == 1)
                	emailAddressViewer.getTable().setSelection(0);
            
                getErrorList().removeError(NO_EMAIL_ADDRESSES);
                ((CreateExportConfigurationWizard)getWizard()).setFinished(true);
                getWizard().getContainer().updateButtons();
            }
        });
        
        removeAddressesButton = new Button(buttonsComp, SWT.PUSH);
        removeAddressesButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
        removeAddressesButton.setText(Messages.exportRemoveButton); 
        removeAddressesButton.setEnabled(!emailAddressList.isEmpty());
        removeAddressesButton.addSelectionListener(new SelectionListener()
        {
            public void widgetDefaultSelected(SelectionEvent e)
            {
            
            }
            
            public void widgetSelected(SelectionEvent e)
            {
            	// The first selected row is removed from the page list. When that empties the
            	// list, the empty-address error is added and the buttons are refreshed so the page
            	// becomes incomplete.
            	nbVarStringImpl address = (nbVarStringImpl)((IStructuredSelection)emailAddressViewer.getSelection()).getFirstElement();
            	emailAddressList.remove(address);
            	emailAddressViewer.refresh();
                removeAddressesButton.setEnabled(!emailAddressList.isEmpty());
                if(emailAddressList.isEmpty())
                {
                	getErrorList().addError(NO_EMAIL_ADDRESSES, Messages.exportNoEmailAddressesError);
                    getWizard().getContainer().updateButtons();
                }
            }
        });
    }
    
    /**
     * Test this export config
     */
    private void testExport()
    {
        // For a new config, a fresh EmailExportConfig and resource are built on every test, so
        // nothing from an earlier test carries over; in edit mode the existing config is updated
        // in place.
        if(isNewConfig)
        {
            exportConfig = new EmailExportConfig();
            exportConfig.setRemoteResource(new EmailRemoteResourceConfig());
        }
        exportConfig.getRemoteResource().setLabel(getExportNameText());
        ((EmailRemoteResourceConfig)exportConfig.getRemoteResource()).setSubject(getSubjectText());
        ((EmailRemoteResourceConfig)exportConfig.getRemoteResource()).setMessage(getBodyText());
        ((EmailRemoteResourceConfig)exportConfig.getRemoteResource()).setAddresses(getEmailAddressList());
        
        final IDeviceReportsService service = (IDeviceReportsService) PlatformUI.getWorkbench().getService(IDeviceReportsService.class);
        
        ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(this.getShell());
        IRunnableWithProgress runnable = new IRunnableWithProgress()
        {
            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
            {
            	failed = service.testExport(exportConfig);
            }
        };
        try
        {
            // run(true, true, ...) runs the test on a separate thread with a cancelable monitor;
            // any exception from the test, or an interruption, is rethrown unchecked.
            progressDialog.run(true, true, runnable);
        }
        catch (InvocationTargetException e1)
        {
            throw new RuntimeException(e1);
        }
        catch (InterruptedException e3)
        {
            throw new RuntimeException(e3);
        }
        
        // The outcome is shown only after the progress dialog has finished, using the value stored
        // in failed.
        if(failed)
        {
        	MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.exportFailedTitle, Messages.exportTestFailed);
        }
        else
        {
        	MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.exportSucessTitle, Messages.exportTestSuccess);
        }
    }
    
    /**
     * Check if page is complete
     * @see org.eclipse.jface.wizard.IWizardPage#isPageComplete()
     * @return true if page complete
     */
    public boolean isPageComplete()
    {
        // The page is incomplete when the error list has entries, the name is blank or there are
        // no addresses; then the test button is disabled and the wizard's finished flag cleared,
        // otherwise both are turned on. For example, no errors, name "a" and one address gives
        // true.
        if (!getErrorList().getErrors().isEmpty() || getExportNameText().equals(BLANK) || emailAddressList.isEmpty())
        {
            testExportButton.setEnabled(false);
            ((CreateExportConfigurationWizard)getWizard()).setFinished(false);
            return false;
        }
        else 
        {
            if(getErrorList().getErrors().isEmpty())
            {
                testExportButton.setEnabled(true);
                ((CreateExportConfigurationWizard)getWizard()).setFinished(true);
               return true;
            }
            return super.isPageComplete();
        }
    }
    
    /**
     * Clear everything on this page
     */
    public void clearPage()
    {
        // Called by the type chooser on every type switch to empty all fields and the address list
        // and clear the finished flag. Blanking the name fires its modify listener and may record
        // a name error, so clearing the error list last drops that error along with any
        // empty-address error.
        exportNameText.setText(BLANK);
        subjectText.setText(BLANK);
        bodyText.setText(BLANK);
        emailAddressList.clear();
        emailAddressViewer.refresh();
        ((CreateExportConfigurationWizard)getWizard()).setFinished(false);
    	getErrorList().clear();
    }

    /**
     * Get the next page
     * @see org.eclipse.jface.wizard.IWizardPage#getNextPage()
     */
    public IWizardPage getNextPage()
    {
        // This is the last page, so no page follows it.
        return null;
    }
    
    public IWizardPage getPreviousPage()
    {
    	// A new config can go back to the type chooser; in edit mode there is no previous page.
    	if(isNewConfig)
    		return super.getPreviousPage();
    	else
    		return null;
    }

    /**
     * Get the export name text
     * @return
     */
    public String getExportNameText()
    {
        return exportNameText.getText();
    }
    
    /**
     * Get email subject text
     * @return
     */
    public String getSubjectText()
    {
    	return subjectText.getText();
    }
    
    /**
     * Get the email body content
     * @return
     */
    public String getBodyText()
    {
    	return bodyText.getText();
    }
    
    /**
     * Get email address list
     * @return
     */
    public nbVarStringList getEmailAddressList()
    {
        // Returns the field itself rather than a copy, so callers see and can change the page's
        // addresses.
        return emailAddressList;
    }

    public void setInitialFocus()
    {
        exportNameText.setFocus();    
    }
}
