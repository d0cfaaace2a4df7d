/*
 * Lets the user choose which sensors a report entry covers, inside a property dialog. It passes
 * the entry, the available sensors, the alerting sensor ids and the source selection to a
 * ChooseSensorReportCriteriaComposite, and shares an ObservableErrorList with it. When that list
 * changes, update turns its contents into the page message and validity. performOk copies the
 * composite's state back into the entry, and dispose stops observing the list.
 */
package com.obmenix.isxc.reports.ui.propertypages;

import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.composites.ChooseSensorReportCriteriaComposite;
import com.obmenix.isxc.widgetutils.ObservableErrorList;
import com.netbotz.model.report.ReportEntry;

import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;

public class ReportCriteriaPropertyPage extends BaseReportOptionPropertyPage implements Observer {

    protected final String chooseSensorsMessage;
    private ChooseSensorReportCriteriaComposite chooseDeviceReportSensorsComposite;

    private final StructuredSelection sourceSelection;

    public ReportCriteriaPropertyPage(ReportEntry reportEntry, Collection<String> sensors, 
            List<String> alertingSensorIds, StructuredSelection sourceSelection) {
        super();
        this.reportEntry = reportEntry;
        this.chooseSensorsMessage = Messages.chooseDeviceSensorsNoNextDescription;
        this.availableSensors = sensors;
        this.alertingSensorIds = alertingSensorIds;
        this.errorList = new ObservableErrorList();
        // From here on, every change the composite reports to the list calls update; dispose
        // removes this registration.
        this.errorList.addObserver(this);  
        this.sourceSelection = sourceSelection;
        this.noDefaultAndApplyButton();
    }
    
    @Override
    protected Control createContents(Composite parent) {
     // Context Help
        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.obmenix.isxc.reports.ui.ReportCriteriaPropertyPageContextId"); //$NON-NLS-1$
        this.chooseDeviceReportSensorsComposite = new ChooseSensorReportCriteriaComposite(
                parent, this.reportEntry, this.availableSensors, this.alertingSensorIds, this.errorList, this.sourceSelection);
        this.chooseDeviceReportSensorsComposite.populateControls();
        // Starting validity: at least one chosen sensor and at least one available sensor; later
        // changes to the error list override it through update.
        setValid(!reportEntry.getSensorIds().isEmpty() && !availableSensors.isEmpty());
        // The composite builds its controls directly in parent, so parent itself is returned.
        return parent;
    } //createContents ( Composite ): Control
    
    @Override
    public void updateReportEntry() {
        // Before createContents the composite does not exist, so there is nothing to copy.
        if (this.chooseDeviceReportSensorsComposite != null) {
            this.chooseDeviceReportSensorsComposite.updateReportEntry();
        }
    }

    @Override
    public boolean performOk() {
        // Copies the selections into the entry before the standard OK handling runs.
        this.updateReportEntry();
        return super.performOk();
    }
    
    @Override
    public boolean okToLeave() {
        // The user may switch pages even while this page is invalid.
        return true;
    }
    
    @Override
    public ReportEntry getReportEntry() {
        // Once the controls exist, the composite's entry is returned; before that, the one given
        // to the constructor.
        if (this.chooseDeviceReportSensorsComposite != null) {
            return this.chooseDeviceReportSensorsComposite.getReportEntry();
        }
        return this.reportEntry;
    }

    public void update(Observable arg0, Object arg1) {
        // Errors take precedence over warnings, and warnings over infos; any entry at all, even an
        // info, makes the page invalid. For example, no errors and one warning shows the warning
        // message and marks the page invalid.
        if (this.errorList.getErrors().size() > 0) {
            this.setMessage(this.errorList.getErrorMessage(), IMessageProvider.ERROR);
            setValid(false);
        } else if (this.errorList.getWarnings().size() > 0) {
            this.setMessage(this.errorList.getWarningMessage(), IMessageProvider.WARNING);
            setValid(false);
        } else if (this.errorList.getInfos().size() > 0) {
            this.setMessage(this.errorList.getInfoMessage(), IMessageProvider.INFORMATION);
            setValid(false);
        } else {
            this.setMessage(Messages.ReportCriteriaPropertyPage_Title, IMessageProvider.NONE);
            setValid(true);
        }
    }

    /**
     * Detaches the page from the error list so the list no longer calls update on a disposed page.
     */
    public void dispose() {
        if (this.errorList != null) {
            this.errorList.deleteObserver(this);
        }
        super.dispose();
    }
}
