/*
 * Wizard dialog that also carries two caller-set values, a collection of export configurations and
 * one current selection, through plain getters and setters with no logic of its own; both are null
 * until set.
 */
package com.obmenix.isxc.reports.ui.dialogs;

import com.netbotz.model.export.ExportConfig;

import java.util.Collection;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public class ExportWizardDialog extends WizardDialog
{
    /**
     * Stored by reference; not copied.
     */
    private Collection<ExportConfig> exportConfigs;

    private ExportConfig currentSelection;
    
    public ExportWizardDialog(Shell parentShell, IWizard newWizard)
    {
        super(parentShell, newWizard);
    }

    public Collection<ExportConfig> getExportConfigs()
    {
        return exportConfigs;
    }

    public void setExportConfigs(Collection<ExportConfig> exportConfigs)
    {
        this.exportConfigs = exportConfigs;
    }

    public ExportConfig getCurrentSelection()
    {
        return currentSelection;
    }

    public void setCurrentSelection(ExportConfig currentSelection)
    {
        this.currentSelection = currentSelection;
    }
}
