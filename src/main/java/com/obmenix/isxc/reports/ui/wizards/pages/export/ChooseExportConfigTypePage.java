/*
 * Wizard page offering five radio buttons, one per export type (email, FTP, HTTP, NFS, Windows),
 * that decides which configuration page comes next. The wizard must hold all five configuration
 * pages under their NAME constants, because any radio selection clears every one of them through
 * clearPage and getNextPage looks up the chosen one. getNextPage also records the chosen type's
 * label, which getChoice returns afterwards. Before the first getNextPage call that label is null.
 */
package com.obmenix.isxc.reports.ui.wizards.pages.export;

import com.obmenix.isxc.reports.ui.Messages;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Allow user to choose the type of export configuration they want to create
 */
public class ChooseExportConfigTypePage extends WizardPage
{
    /**
     * Page name for ChooseExportConfigTypePage
     */
    public static final String NAME = Messages.chooseExportTypeTitle; 

    private Button ftpButton;

    private Button emailButton;

    private Button httpButton;
        
    private Button windowsButton;

    private Button nfsButton;
    
    /**
     * The label of the chosen export type
     */
    private String choice;
    
    /**
     * Wizard page to allow the user to pick which export configuration type they wish to create
     * @param pageName
     */
    public ChooseExportConfigTypePage(String pageName)
    {
        super(pageName);
        setTitle(Messages.chooseExportTypeTitle);
        setDescription(Messages.exportChooseTypePageDescription);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite parent)
    {
        // The page content is a single-column grid holding one group of radio buttons; the group
        // fills the width but keeps its natural height.
        Composite control = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        // Extra vertical spacing of 20 pixels separates the rows of the page grid.
        layout.verticalSpacing = 20;

        control.setLayout(layout);
        
        Group typeGroup = new Group(control, SWT.NONE);
        typeGroup.setLayout(new GridLayout());
        typeGroup.setText(Messages.exportType);
        GridData typeData = new GridData(SWT.FILL, SWT.TOP, true, false);
        typeGroup.setLayoutData(typeData);

        emailButton = new Button (typeGroup, SWT.RADIO);
        emailButton.setText(Messages.emailExport);
        // Every type button uses the same listener logic: a selection wipes all five configuration
        // pages, so fields typed for one export type never carry over to another. SWT also sends a
        // selection event to the radio button being deselected, so one switch may clear the pages
        // twice, which only repeats the same wipe.
        emailButton.addSelectionListener(new SelectionListener()
        {
            public void widgetDefaultSelected(SelectionEvent e)
            {
            }
            
            public void widgetSelected(SelectionEvent e)
            {
                clearPages();
            }
        });

        ftpButton = new Button (typeGroup, SWT.RADIO);
        ftpButton.setText(Messages.ftpExport);
        ftpButton.addSelectionListener(new SelectionListener()
        {
            public void widgetDefaultSelected(SelectionEvent e)
            {
            }
            
            public void widgetSelected(SelectionEvent e)
            {
                clearPages();
            }
        });
        
        httpButton = new Button (typeGroup, SWT.RADIO);
        httpButton.setText(Messages.httpExport);
        httpButton.addSelectionListener(new SelectionListener()
        {
            public void widgetDefaultSelected(SelectionEvent e)
            {
            }
            
            public void widgetSelected(SelectionEvent e)
            {
                clearPages();
            }
        });
        
        nfsButton = new Button (typeGroup, SWT.RADIO);
        nfsButton.setText(Messages.nfsExport);
        nfsButton.addSelectionListener(new SelectionListener()
        {
            public void widgetDefaultSelected(SelectionEvent e)
            {
            }
            
            public void widgetSelected(SelectionEvent e)
            {
                clearPages();
            }
        });
        
        windowsButton = new Button (typeGroup, SWT.RADIO);
        windowsButton.setText(Messages.windowsExport);
        windowsButton.addSelectionListener(new SelectionListener()
        {       
            public void widgetDefaultSelected(SelectionEvent e)
            {
            }
            
            public void widgetSelected(SelectionEvent e)
            {
                clearPages();
            }
        });
        
        // Email is preselected; setting the selection in code sends no selection event, so the
        // configuration pages are not cleared here.
        emailButton.setSelection(true);
        
        setControl(control);
    }
    
    /**
     * Get the selected page 
     * @see org.eclipse.jface.wizard.IWizardPage#getNextPage()
     */
    public IWizardPage getNextPage()
    {
      IWizardPage nextPage = null;

      // Each branch looks up the target page by its NAME and stores that type's label in choice.
      // Because the buttons share one group, only one is selected at a time. With none selected,
      // the method returns null and leaves choice unchanged.
      if (ftpButton.getSelection())
      {
           nextPage = getWizard().getPage(FtpExportConfigurationPage.NAME);
           choice = Messages.ftpExport;
      }
      else if (emailButton.getSelection())
      {
          nextPage = getWizard().getPage(EmailExportConfigurationPage.NAME);
          choice = Messages.emailExport;
      }
      else if (httpButton.getSelection())
      {
          nextPage = getWizard().getPage(HttpExportConfigurationPage.NAME);
          choice = Messages.httpExport;
      }
      else if (windowsButton.getSelection())
      {
          nextPage = getWizard().getPage(WindowsExportConfigurationPage.NAME);
          choice = Messages.windowsExport;
      }
      else if (nfsButton.getSelection())
      {
          nextPage = getWizard().getPage(NfsExportConfigurationPage.NAME);
          choice = Messages.nfsExport;
      }
      
      return nextPage;
    }

    /**
     * Clear all input fields for all the export pages, so that switching between export types
     * leaves the input fields empty.
     */
    private void clearPages()
    {
        ((FtpExportConfigurationPage)getWizard().getPage(FtpExportConfigurationPage.NAME)).clearPage();
        ((EmailExportConfigurationPage)getWizard().getPage(EmailExportConfigurationPage.NAME)).clearPage();
        ((HttpExportConfigurationPage)getWizard().getPage(HttpExportConfigurationPage.NAME)).clearPage();
        ((NfsExportConfigurationPage)getWizard().getPage(NfsExportConfigurationPage.NAME)).clearPage();
        ((WindowsExportConfigurationPage)getWizard().getPage(WindowsExportConfigurationPage.NAME)).clearPage();
    }
    
    /**
     * Get the type of export config page chosen
     * @return the label of the chosen export type
     */
    public String getChoice()
    {
        // Returns null until getNextPage has run at least once, and afterwards the label from its
        // most recent match.
        return choice;
    }
    
    public void setInitialFocus()
    {
        // Focus goes to the email button, the one preselected in createControl; this requires
        // createControl to have run.
        emailButton.setFocus();
    }
}
