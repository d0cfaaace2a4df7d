package com.obmenix.isxc.reports.ui.composites;

import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.glazedlists.contentproviders.GlazedListsContentProvider;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.columns.ChooseSensorsColumnsInfo;
import com.obmenix.isxc.reports.ui.contentProviders.ColumnTextFilterator;
import com.obmenix.isxc.reports.ui.dialogs.ChooseDevicesAndDeviceGroupsDialog;
import com.obmenix.isxc.reports.ui.dialogs.ChooseSensorTypeDialog;
import com.obmenix.isxc.reports.ui.labelproviders.CustomPropertyLabelProvider;
import com.obmenix.isxc.reports.ui.views.helpers.ChartHelper;
import com.obmenix.isxc.reports.ui.views.labelproviders.DeviceStatusLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.DeviceTypeLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.SensorHostnameLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.SensorIDLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.SensorLocationLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.SensorNameLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.SensorParentLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.SensorSeverityLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.SensorTypeLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.SensorUnitsLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.SensorValueLabelProvider;
import com.obmenix.isxc.reports.ui.views.sorters.DeviceStatusSorter;
import com.obmenix.isxc.reports.ui.views.sorters.SensorIdSorter;
import com.obmenix.isxc.reports.ui.views.sorters.SensorLocationSorter;
import com.obmenix.isxc.reports.ui.views.sorters.SensorNameSorter;
import com.obmenix.isxc.reports.ui.views.sorters.SensorSeveritySorter;
import com.obmenix.isxc.reports.ui.views.sorters.SensorTypeSorter;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter;
import com.obmenix.isxc.util.TimeUtils;
import com.obmenix.isxc.widgetutils.ObservableErrorList;
import com.obmenix.isxc.widgetutils.RelativeAndRangeTimeComposite;
import com.obmenix.isxc.widgetutils.WidgetUtils;
import com.obmenix.isxc.widgetutils.dialogs.TableColumnChooserDialog;
import com.obmenix.isxc.widgetutils.sorters.GenericHostnameSorter;
import com.obmenix.isxc.widgetutils.sorters.GenericSensorValueSorter;
import com.obmenix.isxc.widgetutils.sorters.GenericTextSorter;
import com.obmenix.isxc.widgetutils.views.ColumnViewerFilter;
import com.obmenix.isxc.widgetutils.views.CustomViewerFilterBar;
import com.obmenix.isxc.widgetutils.views.ICustomViewerFilterBarNotify;
import com.obmenix.isxc.widgetutils.views.columns.ColumnInfo;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.sensors.Sensor;
import com.netbotz.model.customprops.CustomPropertyKey;
import com.netbotz.model.report.ICustomPropertyColumn;
import com.netbotz.model.report.ReportDate;
import com.netbotz.model.report.ReportEntry;
import com.netbotz.model.report.ReportType;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.progress.IProgressService;

/**
 * Lets the user choose the date range, report type, devices, sensor types and sensors of a sensor report.
 *
 */
public class ChooseSensorReportCriteriaComposite extends Composite implements ICustomViewerFilterBarNotify
{
    /** Maximum number of sensors selected for non-summary reports. */
    public static final int MAX_ELEMENTS_CHECKED = 1026;
    /** Maximum number of sensors when everything is checked. */
    public static final int MAX_ELEMENTS_FOR_EVERYTHING_CHECKED = 1026;

    /** Maximum number of sensors selected for summary reports. */
    public static final int MAX_SUMMARY_SENSORS_CHECKED = 4000;
    /** ID used for error message of invalid dates. */
    public static final String INVALID_DATE_ERROR_ID = "invalidDate";//$NON-NLS-1$
    /** ID used for error message when too many sensors are selected. */
    public static final String TOO_MANY_CHECKED = "tooManyChecked";//$NON-NLS-1$
    /** ID used for error message when WAY too many sensors are selected. */
    public static final String WAY_TOO_MANY_CHECKED = "wayTooManyChecked";//$NON-NLS-1$
    /** ID used for error message when no sensors are selected. */
    public static final String CHECKED_ERROR_MESSAGE_ID = "noneChecked";//$NON-NLS-1$
    /** ID used for info message. */
    private static final String INFO_MESSAGE_ID = "info";//$NON-NLS-1$
    /** The report entry to add sensors to. */
    private final ReportEntry reportEntry;
    /** The sensors available for selection. */
    private Collection<String> availableSensorIds;
    /** Sensors which are in an alert state. */
    private final List<String> alertingSensorIds;
    /** The observabledErrorList. */
    private final ObservableErrorList errorList;
    /** The table (check list) of sensors to select from. */
    private CheckboxTableViewer sensorViewer;
    /** "Select All" / "Select None" checkbox. */
    private Button selectAllFilters;
    /** Highlight alerts checkbox. */
    private Button highlightAlertsCheckbox;
    /** Listens for checkbox selection. */
    private final SelectAllSelectionListener selectAllSelectionListener = new SelectAllSelectionListener();
    /** Listens for checkstate change. */
    private final CheckStateListener checkStateListener = new CheckStateListener();
    /** Listens for invalid date changes. */
    private final InvalidDateSelectionListener invalidDateSelectionListener = new InvalidDateSelectionListener();
    /** Filter bar for the sensor viewer. */
    private CustomViewerFilterBar filterBar;
    /** Content provider for the sensors viewer. */
    private GlazedListsContentProvider<Sensor> sensorsContentProvider;
    /** The date selection checkbox and comboboxes. */
    private RelativeAndRangeTimeComposite datearea;
    /** Column information for the sensors. */
    private ChooseSensorsColumnsInfo columnsInfo;
    /** The image for choosing sensor types. */
    private final Image sensorTypeImage;
    /** The image for choosing devices and device groups. */
    private final Image groupfolderImage;
    /** The service to get the sensors, and other sensor related things. */
    private final ISensorService sensorService;
    /** The text box for showing which sensor types. The button is right next to it. */
    private Text selectedSensorTypes;
    /** This is the parent of the sensor area. */
    private Composite sensorAreaParent;
    /** The currently selected selection (aka the devices in the treeviewer that are selected). */
    private StructuredSelection currentSelection;
    /** The sensor Types that are currently being shown. */
    private Collection<SensorTypeFilter.IFilter> currentSensorTypes;
    /** Provides Access to the devices for the selection. */
    private final IDeviceService deviceService;
    /** The text box where the selected devices and device groups are listed. */
    private Text selectedDevicesText;
    /** This is the composite for the sensor Types. */
    private Composite sensorTypesComp;
    /** The button to bring up the sensor type chooser dialog. */
    private Button sensorTypeButton;
    /** Provides access to the device groups for the selection. */
    private final IDeviceGroupService deviceGroupService;
    /**
     * This is true only until createControls finishes. While it is true, sensorSelectionChanged
     * does not report the no-sensors error.
     */
    private boolean firstTimeThrough = true;
    /**
     * The report type chosen here decides which sensor limit sensorSelectionChanged applies, and
     * which type updateReportEntry stores.
     */
    private ReportTypeComposite reportTypeComposite;
    /** The checked elements in the sensorviewer. */
    private final Set<Sensor> checkedElements;

    /**
     * Create the ChooseSensorReportCriteriaComposite.
     *
     * @param parent The parent of the composite.
     * @param reportEntry ReportEntry to use to add sensors
     * @param availableSensors the list of all valid sensor ids that are available for use.
     * @param alertingSensorIds Sensors which are currently in alert state.
     * @param errorList List of errors.
     * @param sourceSelection The currently selected selection that will need the sensors shown.
     */
    public ChooseSensorReportCriteriaComposite(Composite parent, ReportEntry reportEntry,
            Collection<String> availableSensors, List<String> alertingSensorIds, ObservableErrorList errorList,
            StructuredSelection sourceSelection)
    {
        super(parent, SWT.NONE);
        this.reportEntry = reportEntry;
        this.availableSensorIds = availableSensors;
        this.alertingSensorIds = alertingSensorIds;
        this.errorList = errorList;
        // A null selection becomes the empty selection, so later toArray calls and device lookups
        // always get a non-null selection.
        if (sourceSelection == null)
        {
            this.currentSelection = StructuredSelection.EMPTY;
        }
        else
        {
            this.currentSelection = sourceSelection;
        }
        // Both images are created here and disposed in dispose().
        this.sensorTypeImage = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.reports.ui", //$NON-NLS-1$
                "resources/images/sensorsettings.png").createImage(); //$NON-NLS-1$
        this.groupfolderImage = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.reports.ui", //$NON-NLS-1$
                "resources/images/closed_folder.gif").createImage(); //$NON-NLS-1$
        this.sensorService = (ISensorService) PlatformUI.getWorkbench().getService(ISensorService.class);
        this.deviceService = (IDeviceService) PlatformUI.getWorkbench().getService(IDeviceService.class);
        this.deviceGroupService = (IDeviceGroupService) PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
        this.currentSensorTypes = new HashSet<SensorTypeFilter.IFilter>();
        this.checkedElements = new HashSet<Sensor>();

        // With no saved sensor types, the type filters are derived from the saved sensors'
        // classpaths. The HashSet removes duplicates, and ids that no longer resolve to a sensor
        // are skipped.
        Set<String> types = reportEntry.getSensorTypes();
        if (types.isEmpty())
        {
            for (String sensorId : reportEntry.getSensorIds())
            {
                Sensor sensor = this.sensorService.getSensor(sensorId);
                if (sensor != null)
                {
                    String hackedclasspath = ChartHelper.getHackedClasspath(sensor);
                    List<String> l = new ArrayList<String>();
                    l.add(hackedclasspath);
                    currentSensorTypes.addAll(ChartHelper.getSensorTypeFiltersFromClasspaths(l));
                }
            }
        }
        else
        {
            for (String classpath : types)
            {
                this.currentSensorTypes.add(this.sensorService.getSensorTypeFilterFromClasspath(classpath));
            }
        }
        // The controls are built last because they read currentSensorTypes and the services set
        // above.
        this.createControls();
    }

    /**
     * Create the page controls.
     */
    private void createControls()
    {
        this.setLayout(new GridLayout(2, false));
        this.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // The date and report type areas take one column each of the two-column grid. The device,
        // sensor type and sensor areas span both columns. The date and report type areas are built
        // before the sensor area because sensorSelectionChanged reads them.
        createDateArea();
        createReportTypeArea();
        createDeviceArea();
        createSensorTypeArea();
        createSensorArea();

        final List<Sensor> sensors = new ArrayList<Sensor>();

        // get the available sensors
        final IProgressService proggy =
                (IProgressService) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                        .getService(IProgressService.class);

        try
        {
            // A cancel ends the loop early and keeps the sensors loaded so far. Failures are
            // logged, and the table is filled with whatever was collected.
            proggy.busyCursorWhile(new IRunnableWithProgress()
            {
                public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
                {
                    // One unit of work is counted per sensor id.
                    monitor.beginTask(Messages.ChooseDeviceReportSensorsComposite_RetreivingSensorsProgressMessage,
                            availableSensorIds.size());
                    for (String id : availableSensorIds)
                    {
                        if (monitor.isCanceled())
                        {
                            break;
                        }
                        final Sensor s = sensorService.getSensor(id);
                        if (s != null)
                        {
                            sensors.add(s);
                        }
                        monitor.worked(1);
                    }
                    monitor.done();
                }
            });
        }
        catch (InvocationTargetException e)
        {
            Logger.getInstance().logWarning("", e);//$NON-NLS-1$
        }
        catch (InterruptedException e)
        {
            Logger.getInstance().logWarning("", e);//$NON-NLS-1$
        }

        // Only sensors matching the chosen sensor types are shown.
        final Collection<Sensor> filteredSensors = ChartHelper.filterSensors(sensors, currentSensorTypes);
        updateSensorViewer(filteredSensors);

        firstTimeThrough = false;
    }

    /**
     * Show the selected devices and provides a way to choose them.
     */
    private void createDeviceArea()
    {
        final Group parent = new Group(this, SWT.NONE);
        parent.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, false, false, 2, 1));
        parent.setLayout(new GridLayout(2, false));
        parent.setText(Messages.ChooseDeviceReportSensorsComposite_DeviceDeviceGroupGroupHeader);

        // create the devices and device groups button
        final Button selectDevicesAndGroups = new Button(parent, SWT.PUSH);
        selectDevicesAndGroups.setImage(groupfolderImage);
        selectDevicesAndGroups.setToolTipText(Messages.ChooseDeviceReportSensorsComposite_DeviceDeviceGroupButtonTooltip);
        setButtonLayoutData(selectDevicesAndGroups);
        selectDevicesAndGroups.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Device groups are handed to the dialog only when the selection contains no
                // devices.
                Collection<String> dgIds = new ArrayList<String>();
                Collection<String> devIds = getSelectedDevices(currentSelection);
                if (devIds.isEmpty())
                {
                    dgIds = getSelectedGroups(currentSelection);
                }

                final ChooseDevicesAndDeviceGroupsDialog dialog =
                        new ChooseDevicesAndDeviceGroupsDialog(getShell(), getDisplay().getCursorLocation(), dgIds, devIds);
                if (dialog.open() == Window.OK)
                {
                    // the device list will be a combination of groups and devices
                    Collection<Object> both = new ArrayList<Object>();
                    final Collection<DeviceGroup> newlySelectedGroups = dialog.getSelectedDeviceGroups();
                    final Collection<Device> newlySelectedDevices = dialog.getSelectedDevices();
                    both.addAll(newlySelectedDevices);
                    both.addAll(newlySelectedGroups);
                    try
                    {
                        // This must run before updateAvailableSensors, which replaces
                        // availableSensorIds with the sensor ids of the newly chosen devices;
                        // reading it afterwards would lose the previous sensors.
                        final List<Sensor> previouslyCurrentSensors =
                                sensorService.getSensorsFromIds(availableSensorIds);
                        final Collection<Sensor> updatedSensors = updateAvailableSensors(newlySelectedDevices);
                        // Reached only if the sensor load was not cancelled. A cancel raises
                        // InterruptedException, which skips the rest of this block, so
                        // currentSelection, the table and the devices text keep their previous
                        // values.
                        currentSelection = new StructuredSelection(both.toArray());
                        final Collection<Sensor> filtered = ChartHelper.filterSensors(updatedSensors, currentSensorTypes);
                        updateSensorViewer(filtered);

                        // Prepare a set of sensors which may have a selected sensor
                        // from the set of newly available sensors
                        Set<Sensor> updatedSensorsSet = new HashSet<Sensor>(updatedSensors);
                        updatedSensorsSet.addAll(previouslyCurrentSensors);
                        setCheckedForSensorType(updatedSensorsSet, filtered);
                        sensorSelectionChanged();
                        updateSelectedDevicesText(newlySelectedDevices, newlySelectedGroups);
                    }
                    catch (InterruptedException e1)
                    {
                        Logger.getInstance().logError(null, e1);
                    }
                }
            }
        });

        this.selectedDevicesText = new Text(parent, SWT.BORDER);
        this.selectedDevicesText.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));
        this.selectedDevicesText.setEditable(false);
        this.selectedDevicesText.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

        // The initial text comes from the ids saved in the report entry, not from the source
        // selection.
        updateSelectedDeviceIdsText(reportEntry.getDeviceIds(), reportEntry.getDeviceGroupIds());
    }

    /**
     * Update the text area with the currently selected devices and device groups.
     *
     * @param devices devices to put into the text area.
     * @param deviceGroups device groups to put into the text area.
     */
    private void updateSelectedDevicesText(Collection<Device> devices, Collection<DeviceGroup> deviceGroups)
    {
        final StringBuilder sb = new StringBuilder();
        sb.append(ChartHelper.getTextForGroupsAndDevices(devices, deviceGroups));
        // An empty description is replaced by the "none" text, so the field is never blank.
        if (sb.length() == 0)
        {
            sb.append(Messages.ChooseDeviceReportSensorsComposite_DeviceDeviceGroupTextFieldNoneDevices);
        }

        this.selectedDevicesText.setText(sb.toString());
    }

    /**
     * Update the text area with the currently selected devices and device groups.
     *
     * @param deviceIds device ids to put into the text area.
     * @param deviceGroupIds device group ids to put into the text area.
     */
    private void updateSelectedDeviceIdsText(Collection<String> deviceIds, Collection<String> deviceGroupIds)
    {
        final Collection<DeviceGroup> dgs = new ArrayList<DeviceGroup>(deviceGroupIds.size());
        for (String dgId : deviceGroupIds)
        {
            final DeviceGroup dg = deviceGroupService.getGroup(dgId);
            if (dg != null)
            {
                dgs.add(dg);
            }
        }
        final Collection<Device> devices = deviceService.getDevices(deviceIds);
        // This drops the nulls for ids that did not resolve to a device. The returned collection
        // must be mutable for this call to work.
        devices.removeAll(Collections.singleton(null));

        updateSelectedDevicesText(devices, dgs);
    }

    /**
     * Get the device Ids selected by selections.
     *
     * @param selection The selections currently selected.
     * @return A collection of device id strings.
     */
    private Collection<String> getSelectedDevices(StructuredSelection selection)
    {
        // A set is used, so a device reached through more than one selected element appears once.
        final Collection<String> deviceIds = new HashSet<String>();
        final List<Device> devs = deviceService.getDeviceListFromCurrentSelection(selection, false);
        for (Device d : devs)
        {
            deviceIds.add(d.getId());
        }
        return deviceIds;
    }

    /**
     * Get the device group Ids selected by selections.
     *
     * @param selection The selections currently selected.
     * @return A collection of device group id strings.
     */
    private Collection<String> getSelectedGroups(StructuredSelection selection)
    {
        final Collection<String> dgIds = new HashSet<String>();
        // Only DeviceGroup elements are collected, and devices in the selection are ignored.
        for (Object obj : selection.toArray())
        {
            if (obj instanceof DeviceGroup)
            {
                dgIds.add(((DeviceGroup) obj).getId());
            }
        }
        return dgIds;
    }

    /**
     * Create the select sensor type area.
     */
    private void createSensorTypeArea()
    {
        final Group parent = new Group(this, SWT.NONE);
        parent.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, false, false, 2, 1));
        parent.setLayout(new GridLayout(2, false));
        parent.setText(Messages.ChooseDeviceReportSensorsComposite_ReportTypeGroupHeader);

        sensorTypesComp = new Composite(parent, SWT.NONE);
        final GridLayout gl = new GridLayout(2, false);
        gl.marginWidth = 0;
        sensorTypesComp.setLayout(gl);

        sensorTypesComp.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false, 2, 1));
        sensorTypeButton = new Button(sensorTypesComp, SWT.PUSH);
        sensorTypeButton.setImage(sensorTypeImage);
        sensorTypeButton.setToolTipText(Messages.ChooseDeviceReportSensorsComposite_ChooseSensorTypesButtonToolip);
        this.setButtonLayoutData(sensorTypeButton);
        sensorTypeButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                final ChooseSensorTypeDialog csd =
                        new ChooseSensorTypeDialog(getShell(), currentSensorTypes, getDisplay().getCursorLocation());
                if (csd.open() == Window.OK)
                {
                    // The dialog's result replaces the types. All available sensors are passed as
                    // the current ones, so sensors of types that were just removed are dropped
                    // from checkedElements.
                    currentSensorTypes = csd.getCheckedElements();
                    updateTextSelectedSensorTypes(ChartHelper.getSensorTypeString(currentSensorTypes));
                    final List<Sensor> curSensors = sensorService.getSensorsFromIds(availableSensorIds);
                    final Collection<Sensor> filteredSensors = ChartHelper.filterSensors(curSensors, currentSensorTypes);
                    updateSensorViewer(filteredSensors);
                    setCheckedForSensorType(curSensors, filteredSensors);
                }
            }
        });

        selectedSensorTypes = new Text(sensorTypesComp, SWT.BORDER | SWT.READ_ONLY);

        selectedSensorTypes.setEditable(false);
        selectedSensorTypes.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        selectedSensorTypes.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));

        updateTextSelectedSensorTypes(ChartHelper.getSensorTypeString(currentSensorTypes));
    }

    /**
     * @param curSensors current sensors
     * @param filteredSensors sensors that were accepted by the filter
     */
    private void setCheckedForSensorType(Collection<Sensor> curSensors, Collection<Sensor> filteredSensors)
    {
        // if we choose less than the total number of selectable types automatically do a select all
        if (currentSensorTypes.size() < ChartHelper.getApprovedSensorTypes().size() &&
                !currentSensorTypes.contains(SensorTypeFilter.GenericFilter.OTHER_NUMERIC) &&
                !currentSensorTypes.contains(SensorTypeFilter.GenericFilter.OTHER_STATE))
        {
            // The auto select-all happens first and does not fire check events. The loop below
            // therefore reads the viewer's check marks and copies them into checkedElements.
            sensorViewer.setCheckedElements(((Collection<Sensor>) sensorViewer.getInput()).toArray());
        }
        // These are the sensors that are available but hidden by the type filter. For example,
        // with current {a, b, c} and filtered {a, b}, c is removed from checkedElements while a
        // and b keep their state.
        final Set<Sensor> curSensorsSet = new HashSet<Sensor>(curSensors);
        final Set<Sensor> filteredSensorsSet = new HashSet<Sensor>(filteredSensors);
        curSensorsSet.removeAll(filteredSensorsSet);

        checkedElements.removeAll(curSensorsSet); // this removes the ones that are no longer shown

        final Object[] chcked = sensorViewer.getCheckedElements();
        final List<Sensor> chckedList = new ArrayList<Sensor>();
        for (int i = 0; i < chcked.length; i++)
        {
            final Object object = chcked[i];
            chckedList.add((Sensor) object);

        }
        checkedElements.addAll(chckedList);
        sensorSelectionChanged(); // this has to be called because when we append the checked elements above it does
                                  // not fire an event
    }

    /**
     * Updates the Text Box that lists the sensor types selected.
     *
     * @param s the string to update the textbox with
     */
    private void updateTextSelectedSensorTypes(String s)
    {
        selectedSensorTypes.setText(s);
    }

    /**
     * Create the select sensor area.
     */
    private void createSensorArea()
    {
        sensorAreaParent = new Composite(this, SWT.NONE);
        sensorAreaParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        sensorAreaParent.setLayout(new GridLayout(2, true));

        Label chooseSensorsLabel = new Label(sensorAreaParent, SWT.NONE);
        chooseSensorsLabel.setText(Messages.chooseSensorsLabel);
        GridData gridData2 = new GridData();
        gridData2.horizontalSpan = 2;
        chooseSensorsLabel.setLayoutData(gridData2);

        // create the filter bar
        setupFilterBar(sensorAreaParent);

        // create the table
        sensorViewer = CheckboxTableViewer.newCheckList(sensorAreaParent, SWT.BORDER | SWT.V_SCROLL);
        final GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        gridData.heightHint = 200;
        gridData.widthHint = 800;
        gridData.horizontalSpan = 2;

        sensorViewer.getControl().setLayoutData(gridData);
        ColumnTextFilterator<Sensor> filterator = new ColumnTextFilterator<Sensor>();
        // This composite is passed as the ICustomViewerFilterBarNotify, whose
        // doFilterCompleteAction reapplies the check marks after filtering.
        sensorsContentProvider = new GlazedListsContentProvider<Sensor>(filterator);
        sensorsContentProvider.setFilterBar(filterBar, this);
        sensorViewer.setContentProvider(sensorsContentProvider);
        sensorViewer.getTable().setHeaderVisible(true);

        // setup the filterbar and viewer
        filterBar.setFilter(new ColumnViewerFilter(sensorViewer));
        filterBar.setViewer(sensorViewer);
        final GridData gridData3 = new GridData(SWT.FILL, SWT.DEFAULT, true, false);
        gridData3.horizontalSpan = 2;

        filterBar.setLayoutData(gridData3);
        filterBar.setRunFilterBarFilter(false);
        setupColumns(sensorViewer);

        // This must follow setupColumns, because it reads the columns' label providers. Before
        // that the table has no columns and the list would be empty.
        setupTextFilterator(filterator);

        // add a "select all" checkbox
        selectAllFilters = new Button(sensorAreaParent, SWT.CHECK);
        selectAllFilters.setText(Messages.selectDeselectAllLabel);
        GridData data4 = new GridData();
        data4.horizontalSpan = 2;
        selectAllFilters.setLayoutData(data4);
    }

    /**
     * Set the label providers for the textfilerator.
     *
     * @param filterator The filterator to set the label providers in.
     */
    private void setupTextFilterator(ColumnTextFilterator<Sensor> filterator)
    {
        final int colcount = sensorViewer.getTable().getColumnCount();
        final List<ColumnLabelProvider> providers = new ArrayList<ColumnLabelProvider>(colcount);
        for (int i = 0; i < colcount; i++)
        {
            // collect the column label provider of each column
            ColumnLabelProvider lp = (ColumnLabelProvider) sensorViewer.getLabelProvider(i);
            providers.add(lp);
        }

        filterator.setLabelProviders(providers);
    }

    /**
     * Update available sensors.
     *
     * @param devices Set of selected devices.
     * @return sensor list
     * @throws InterruptedException when interrupted by a user
     */
    private Collection<Sensor> updateAvailableSensors(Collection<Device> devices) throws InterruptedException
    {
        final Collection<String> deviceIds = new ArrayList<String>(devices.size());
        for (Device device : devices)
        {
            deviceIds.add(device.getId());
        }

        final Collection<Sensor> updatedSensors = new ArrayList<Sensor>();
        // This local service shadows the field of the same name and is the one used in the
        // runnable below.
        final ISensorService sensorService =
                (ISensorService) PlatformUI.getWorkbench().getService(ISensorService.class);
        final Collection<String> previousSensorIds = availableSensorIds;

        try
        {
            ProgressMonitorDialog pmd = new ProgressMonitorDialog(getShell());
            // Forked and cancellable. A cancel surfaces here as InterruptedException, puts back the
            // previous sensor ids and is passed to the caller. An InvocationTargetException is only
            // logged, and the sensors collected so far are still returned.
            pmd.run(true, true, new IRunnableWithProgress()
            {
                public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
                {
                    // This replaces the field from inside the forked progress thread, before the
                    // loop runs; a cancel part way puts the previous list back.
                    availableSensorIds = sensorService.getSensorIds(deviceIds, true);
                    monitor.beginTask(Messages.ChooseDeviceReportSensorsComposite_RetreivingSensorsProgressMessage,
                            availableSensorIds.size());
                    monitor.worked(1);
                    for (String sensorId : availableSensorIds)
                    {
                        if (monitor.isCanceled())
                        {
                            throw new InterruptedException("Canceled by User");
                        }
                        final Sensor s = sensorService.getSensor(sensorId);
                        if (s != null)
                        {
                            updatedSensors.add(s);
                        }

                        monitor.worked(1);
                    }
                    monitor.done();
                }
            });
        }
        catch (InvocationTargetException e)
        {
            Logger.getInstance().logWarning("", e);
        }
        catch (InterruptedException e)
        {
            availableSensorIds = previousSensorIds;
            throw e;
        }
        return updatedSensors;
    }

    /**
     * Update sensor table viewer.
     *
     * @param sensors the list of sensors to show.
     */
    private void updateSensorViewer(final Collection<Sensor> sensors)
    {
        sensorViewer.setInput(sensors);
    }

    /**
     * Setup the filter bar.
     *
     * @param parent filter bar parent
     */
    private void setupFilterBar(Composite parent)
    {
        filterBar = new CustomViewerFilterBar(parent, SWT.NONE);
        filterBar.setLabelFormat(Messages.allSensorsShown);

        final int columns = 5;
        final GridLayout gridLayout = new GridLayout(columns, false);
        gridLayout.verticalSpacing = 2;
        gridLayout.horizontalSpacing = 2;
        gridLayout.marginWidth = 0;
        filterBar.setLayout(gridLayout);
        GridData gridData = new GridData(GridData.FILL, GridData.FILL, true, false);
        gridData.heightHint = 30;
        filterBar.setLayoutData(gridData);

        ToolBar toolbar = new ToolBar(filterBar, SWT.FLAT);
        toolbar.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
        toolbar.setLayout(new GridLayout());
        ToolItem configureColumnsItem = new ToolItem(toolbar, SWT.PUSH);
        configureColumnsItem.setToolTipText(WidgetUtils.getColumnChooserItemText());
        final Image columnChooserImage = WidgetUtils.getColumnChooserImageDescriptor().createImage();
        configureColumnsItem.setImage(columnChooserImage);
        // The item's own image goes with the item.
        configureColumnsItem.addDisposeListener(new DisposeListener()
        {
            public void widgetDisposed(DisposeEvent e)
            {
                columnChooserImage.dispose();
            }
        });
        configureColumnsItem.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                TableColumnChooserDialog ccd =
                        new TableColumnChooserDialog(getShell(), sensorViewer, columnsInfo.getColumns());
                ccd.open();
            }
        });
    }

    /**
     * Create the date area.
     */
    private void createDateArea()
    {

        datearea = new RelativeAndRangeTimeComposite(this, SWT.NONE);
        datearea.addSelectionListener(invalidDateSelectionListener);

        final GridData dateData = new GridData(GridData.FILL, SWT.FILL, false, false);
        dateData.horizontalSpan = 1;
        datearea.setLayoutData(dateData);
    }

    /**
     * Setup the Report Type Area.
     */
    private void createReportTypeArea()
    {
        reportTypeComposite = new ReportTypeComposite(this, SWT.NONE, reportEntry);
        GridData data = new GridData(GridData.FILL, SWT.FILL, false, false);
        data.horizontalSpan = 1;
        reportTypeComposite.setLayoutData(data);
        reportTypeComposite.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Revalidation runs only when the button in the event ends up selected, because
                // the sensor limit depends on the report type.
                Button b = (Button) e.widget;
                if (b.getSelection())
                {
                    sensorSelectionChanged();
                }
            }
        });
    }

    /**
     * Setup the columns in the sensor viewer.
     *
     * @param viewer viewer to add the columns to
     */
    private void setupColumns(TableViewer viewer)
    {
        columnsInfo = new ChooseSensorsColumnsInfo(viewer);

        List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        ColumnInfo addColumn =
                new ColumnInfo("sensorNameColumn", Messages.sensorNameColumnLabel, 150, //$NON-NLS-1$
                        new SensorNameLabelProvider(), new SensorNameSorter());
        // The name column is always displayed. The parent column below is off by default.
        addColumn.setForceDisplay(true);
        columns.add(addColumn);
        addColumn =
                new ColumnInfo("deviceSensorColumn", Messages.deviceSensorsColumnLabel, //$NON-NLS-1$
                        200, new SensorIDLabelProvider(), new SensorIdSorter());
        columns.add(addColumn);
        addColumn =
                new ColumnInfo("sensorType", Messages.sensorTypeColumnLabel, 150, //$NON-NLS-1$
                        new SensorTypeLabelProvider(), new SensorTypeSorter());
        columns.add(addColumn);
        addColumn =
                new ColumnInfo("sensorSeverityColumn", Messages.sensorSeverityLabelProvider, //$NON-NLS-1$
                        75, new SensorSeverityLabelProvider(), new SensorSeveritySorter());
        columns.add(addColumn);
        SensorUnitsLabelProvider sulp = new SensorUnitsLabelProvider();
        addColumn =
                new ColumnInfo("sensorUnitsColumn", Messages.sensorUnitsColumnHeader, 75, //$NON-NLS-1$
                        sulp, new GenericTextSorter(sulp));
        columns.add(addColumn);
        SensorValueLabelProvider svlp = new SensorValueLabelProvider();
        addColumn =
                new ColumnInfo("sensorValueColumn", Messages.sensorCurrentValueColumnHeader, //$NON-NLS-1$
                        75, svlp, new GenericSensorValueSorter(svlp));
        columns.add(addColumn);
        addColumn =
                new ColumnInfo("sensorLocationColumn", Messages.sensorLocationColumnLabel, //$NON-NLS-1$
                        150, new SensorLocationLabelProvider(), new SensorLocationSorter());
        columns.add(addColumn);
        addColumn =
                new ColumnInfo("deviceStatusColumn", Messages.deviceStatusColumnLabel, 75, //$NON-NLS-1$
                        new DeviceStatusLabelProvider(), new DeviceStatusSorter());
        columns.add(addColumn);
        DeviceTypeLabelProvider dtlp = new DeviceTypeLabelProvider();
        addColumn =
                new ColumnInfo("deviceTypeColumn", Messages.deviceTypeColumnLabel, 75, //$NON-NLS-1$
                        dtlp, new GenericTextSorter(dtlp));
        columns.add(addColumn);
        SensorHostnameLabelProvider sensorHostnameLabelProvider = new SensorHostnameLabelProvider();
        addColumn =
                new ColumnInfo("sensorHostnameColumn", Messages.hostnameColumn, 150, //$NON-NLS-1$
                        sensorHostnameLabelProvider, new GenericHostnameSorter(sensorHostnameLabelProvider));
        columns.add(addColumn);
        SensorParentLabelProvider sensorParentLabelProvider = new SensorParentLabelProvider();
        addColumn =
                new ColumnInfo("sensorParentColumn", Messages.parentDeviceColumnHeader, //$NON-NLS-1$
                        150, sensorParentLabelProvider, new GenericTextSorter(sensorParentLabelProvider));
        addColumn.setDefaultEnabled(false);
        columns.add(addColumn);

        // The category is set before the custom property columns are added, so those keep their
        // own category.
        for (ColumnInfo modifyColumn : columns)
        {
            modifyColumn.setColumnCategory("com.obmenix.isxc.device.ui.sensorcategory");//$NON-NLS-1$
        }

        createCustomPropertyColumns(columns);

        columnsInfo.createColumns(columns);

        viewer.getTable().setHeaderVisible(true);

    }

    /**
     * Create the custom property columns.
     *
     * @param columns the list of columns used in the table
     */
    private void createCustomPropertyColumns(List<ColumnInfo> columns)
    {
        ICustomPropertyService customPropertyService =
                (ICustomPropertyService) PlatformUI.getWorkbench().getService(ICustomPropertyService.class);

        Collection<CustomPropertyKey> customPropertyKeys = customPropertyService.getCustomPropertyKeys();
        for (CustomPropertyKey customPropertyKey : customPropertyKeys)
        {
            createCustomPropertyColumn(customPropertyKey, columns);
        }
    }

    /**
     * Create a specific custom property column.
     *
     * @param key the customPropertyKey to create the column for
     * @param columns the list of columns used in the table
     */
    private void createCustomPropertyColumn(CustomPropertyKey key, List<ColumnInfo> columns)
    {
        // create a column for customProperties on the device association
        ColumnLabelProvider lp =
                new CustomPropertyLabelProvider(String.valueOf(key.getId()), ICustomPropertyColumn.AssociationType.DEVICE);
        ColumnInfo info =
                new ColumnInfo(key.getPropertyName() + ":" + ICustomPropertyColumn.AssociationType.DEVICE,
                        NLS.bind(Messages.customPropertyDeviceColumnHeader, new Object[]
                        { key.getPropertyName() }), 150, lp, new GenericTextSorter(lp));
        info.setColumnCategory("com.obmenix.isxc.customproperties.ui.category");//$NON-NLS-1$
        info.setDefaultEnabled(false);
        columns.add(info);

        // create a column for customProperties on the sensor association
        lp =
                new CustomPropertyLabelProvider(String.valueOf(key.getId()), ICustomPropertyColumn.AssociationType.SENSOR);
        info =
                new ColumnInfo(key.getPropertyName() + ":" + ICustomPropertyColumn.AssociationType.SENSOR,
                        NLS.bind(Messages.customPropertySensorColumnHeader, new Object[]
                        { key.getPropertyName() }), 150, lp, new GenericTextSorter(lp));
        info.setColumnCategory("com.obmenix.isxc.customproperties.ui.category");//$NON-NLS-1$
        info.setDefaultEnabled(false);
        columns.add(info);
    }

    /**
     * Revalidates the date and sensor selection and refreshes the error list.
     */
    private void sensorSelectionChanged()
    {
        // Every entry is cleared, including the date error, and then rebuilt from the current
        // state. Observers are notified once, at the end.
        errorList.removeAll();
        if (datearea.hasError())
        {
            errorList.addError(datearea.getErrorId(), datearea.getErrorMessage());
        }
        // The count comes from checkedElements, not the viewer, so hidden but checked sensors are
        // counted too.
        int numberOfSelectedSensors = checkedElements.size();
        // sensors checked errors
        if (sensorViewer.getTable().getItemCount() == 0 && numberOfSelectedSensors == 0)
        {
            errorList.addInfo(INFO_MESSAGE_ID, Messages.ChooseSensorReportCriteriaComposite_chooseDeviceAndSensorType);
        }
        else if (numberOfSelectedSensors == 0 && !firstTimeThrough)
        {
            errorList.addError(CHECKED_ERROR_MESSAGE_ID, Messages.mustSelectSensorsErrorMessage);
        }
        // Summary reports allow up to 4000 sensors and every other type allows 1026. For example,
        // 1027 checked sensors is an error for a table report but not for a summary.
        if (reportTypeComposite.getReportType().equals(ReportType.SUMMARY))
        {
            if (numberOfSelectedSensors > MAX_SUMMARY_SENSORS_CHECKED)
            {
                errorList.addError(WAY_TOO_MANY_CHECKED,
                        NLS.bind(Messages.waytooManySensorsChecked, new Object[]
                        { MAX_SUMMARY_SENSORS_CHECKED }));
            }
        }
        else
        {
            if (numberOfSelectedSensors > MAX_ELEMENTS_CHECKED)
            {
                errorList.addError(WAY_TOO_MANY_CHECKED,
                        NLS.bind(Messages.waytooManySensorsChecked, new Object[]
                        { MAX_ELEMENTS_CHECKED }));
            }
        }
        errorList.notifyAllObservers();
        updateSelectAll();
    }

    /**
     * Updates the select all checkbox.
     */
    private void updateSelectAll()
    {
        // The box is only ever cleared here and never set, even when every row is checked.
        if (sensorViewer.getCheckedElements().length < sensorViewer.getTable().getItemCount())
        {
            selectAllFilters.setSelection(false);
        }
    }

    /**
     * Populates controls.
     */
    public void populateControls()
    {
        ReportDate reportDate = reportEntry.getReportDate();
        if (reportDate.getDateType() == ReportDate.DateType.RELATIVE)
        {
            datearea.setUseRelative(true);
            datearea.setUseRange(false);
            datearea.setRelativeSelection(new StructuredSelection(reportDate.getRelativeDate()));
        }
        else if (reportDate.getDateType() == ReportDate.DateType.CALENDAR)
        {
            // A CALENDAR date is shown through the relative controls, with the calendar date as
            // the relative selection.
            datearea.setUseRange(false);
            datearea.setUseRelative(true);
            datearea.setRelativeSelection(new StructuredSelection(reportDate.getCalendarDate()));
        }
        else
        {
            datearea.setUseRange(true);
            datearea.setUseRelative(false);

            datearea.setStartDate(reportEntry.getStartTime());
            datearea.setEndDate(reportEntry.getEndTime());
        }
        // This runs after the mode flags are set, so enablement matches the chosen mode.
        datearea.adjustTimeControlEnablement2();

        ISensorService ss = (ISensorService) PlatformUI.getWorkbench().getService(ISensorService.class);
        // The checked set is seeded from the saved sensor ids, and then the existing rows' check
        // marks are brought into line with it. Saved sensors that are not in the table stay in the
        // set.
        checkedElements.addAll(ss.getSensorsFromIds(reportEntry.getSensorIds()));
        TableItem[] items = sensorViewer.getTable().getItems();
        for (int i = 0; i < items.length; i++)
        {
            TableItem item = items[i];
            final Object data = item.getData();
            if (data != null)
            {

                boolean checked = checkedElements.contains(data);
                if (checked != item.getChecked())
                {
                    item.setChecked(checked);
                }

            }
        }

        // if there are alerting sensors then make sure that
        // it is in the list, and check it
        if (alertingSensorIds != null)
        {

            // An alerting sensor is checked only if it is among the available sensor ids.
            for (String sensorId : alertingSensorIds)
            {
                if (availableSensorIds.contains(sensorId))
                {

                    Sensor s = ss.getSensor(sensorId);
                    // A sensor checked in the table is also counted and saved.
                    if (sensorViewer.setChecked(s, true))
                    {
                        checkedElements.add(s);
                    }
                }
            }
        }

        // add the listeners
        sensorViewer.addCheckStateListener(checkStateListener);
        selectAllFilters.addSelectionListener(selectAllSelectionListener);
        sensorSelectionChanged();
        layout();
    }

    /**
     * Updates the reportEntry for use with the report manager.
     */
    public void updateReportEntry()
    {
        reportEntry.setReportDate(getReportDate());
        Map<String, Sensor> selectedSensors = getSelectedSensors();
        Set<String> selectedSensorIds = selectedSensors.keySet();
        // This must come before the summary checks below, which read the sensor ids back from
        // reportEntry.
        reportEntry.setSensorIds(selectedSensorIds);
        reportEntry.setDeviceIds(getSelectedDevices(currentSelection));
        reportEntry.setSensorTypes(ChartHelper.getClasspathsFromSensorTypeFilters(currentSensorTypes));

        reportEntry.setDeviceGroupIds(getSelectedGroups(currentSelection));

        ReportType reportType = reportTypeComposite.getReportType();
        Map<String, String> internal = reportEntry.getInternalSettings();
        // The report type is also kept in the internal settings under "reporttypekey".
        internal.put("reporttypekey", reportType.toString());
        reportEntry.setInternalSettings(internal);

        if (reportType.equals(ReportType.SUMMARY))
        {
            reportEntry.setReportType(ReportType.SUMMARY);
            // The total is turned off for mixed units or state sensors. Otherwise the entry's
            // existing setting is left unchanged.
            if (!sensorService.areSameUnits(reportEntry.getSensorIds())
                    || sensorService.containsStateSensors(reportEntry.getSensorIds()))
            {
                reportEntry.setIncludeReportTotal(false);
            }
        }
        else
        {
            // Any type other than SUMMARY is stored as TABLE, always without a total.
            reportEntry.setReportType(ReportType.TABLE);
            reportEntry.setIncludeReportTotal(false);
        }
    }

    /**
     * Returns the reportEntry.
     *
     * @return {@link ReportEntry}
     */
    public ReportEntry getReportEntry()
    {
        return reportEntry;
    }

    /** @return if the highlight alerts checkbox is selected */
    protected boolean isHighlightAlerts()
    {
        return highlightAlertsCheckbox.getSelection();
    }

    /**
     * Get the start time.
     *
     * @return A long of milliseconds.
     */
    private long getStartTime()
    {
        return datearea.getStartTime();
    }

    /**
     * Get the end time.
     *
     * @return A long of milliseconds.
     */
    private long getEndTime()
    {
        return datearea.getEndTime();
    }

    /** @return a Map of the selected/checked sensors where the keys are the sensorIds and the values are the Sensors */
    protected Map<String, Sensor> getSelectedSensors()
    {
        Map<String, Sensor> chosenSensors = null;

        // checkedElements is final and set in the constructor, so this method always returns a
        // map, which may be empty.
        if (checkedElements != null)
        {
            chosenSensors = new HashMap<String, Sensor>();

            for (Sensor sensor : checkedElements)
            {
                // Two Sensor objects with the same id collapse to one entry, and the first one
                // seen is kept.
                if (chosenSensors.get(sensor.getId()) == null)
                {
                    chosenSensors.put(sensor.getId(), sensor);
                }
            }
        }

        return chosenSensors;
    }

    /** @return whether or not sensors are selected */
    public boolean areSensorsSelected()
    {
        return !checkedElements.isEmpty();
    }

    /**
     * get the current report date.
     *
     * @return the current ReportDate
     */
    protected ReportDate getReportDate()
    {
        ReportDate reportDate = null;

        if (datearea.useRange())
        {
            long startTime = getStartTime();
            long endTime = getEndTime();
            // if they want August 2nd to August 2nd we have to assume its between midnight and midnight
            if (startTime == endTime)
            {
                endTime = TimeUtils.roundToNextMidnight(endTime);
            }
            // The stored end is one millisecond before endTime, so a range ending at a midnight
            // does not include that midnight. If rounding turns an end at midnight into 86,400,000
            // ms, the stored end is 86,399,999.
            reportDate = new ReportDate(startTime, endTime - 1);
        }
        else if (datearea.useRelative())
        {
            reportDate = datearea.getRelativeSelection();
        }
        // This is null when the date area is in neither range nor relative mode.
        return reportDate;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dispose()
    {
        // The listeners and images registered by this composite are released before the widget
        // itself is disposed.
        if (sensorViewer != null)
        {
            sensorViewer.removeCheckStateListener(checkStateListener);
        }
        datearea.removeSelectionListener(invalidDateSelectionListener);
        if (selectAllFilters != null)
        {
            selectAllFilters.removeSelectionListener(selectAllSelectionListener);
        }
        sensorTypeImage.dispose();
        groupfolderImage.dispose();
        super.dispose();
    }

    /**
     * Event listener for the select all checkbox.
     */
    private class SelectAllSelectionListener extends SelectionAdapter
    {
        @Override
        public void widgetSelected(SelectionEvent e)
        {
            TableItem[] items = sensorViewer.getTable().getItems();
            boolean sel = ((Button) e.widget).getSelection();
            // This acts only on the rows the table currently shows. Sensors hidden by the filter
            // bar keep their entry in checkedElements whichever way the box goes.
            for (int i = 0; i < items.length; i++)
            {
                items[i].setChecked(sel);
                if (sel)
                {
                    checkedElements.add((Sensor) items[i].getData());
                }
                else
                {
                    checkedElements.remove((Sensor) items[i].getData());
                }
            }
            sensorSelectionChanged();
        }
    }

    /**
     * Listener for a check state change.
     */
    private class CheckStateListener implements ICheckStateListener
    {
        public void checkStateChanged(CheckStateChangedEvent event)
        {
            if (event.getChecked())
            {
                checkedElements.add((Sensor) event.getElement());
            }
            else
            {
                checkedElements.remove((Sensor) event.getElement());
            }
            sensorSelectionChanged();
        }
    }

    /**
     * Listener for invalid date change.
     */
    private class InvalidDateSelectionListener extends SelectionAdapter
    {
        @Override
        public void widgetSelected(SelectionEvent e)
        {
            // Only the date error entry is touched here. Sensor errors are left as they are.
            if (datearea.hasError())
            {
                errorList.addError(datearea.getErrorId(), datearea.getErrorMessage());
            }
            else
            {
                errorList.removeError(datearea.getErrorId());
            }
        }
    }

    @Override
    public void doFilterCompleteAction()
    {
        // After the filter bar refilters the rows, the check marks are restored from
        // checkedElements, including sensors that were hidden and are shown again.
        sensorViewer.setCheckedElements(checkedElements.toArray());
        sensorSelectionChanged();
    }

    /**
     * Sizes a button to at least the standard dialog button width.
     *
     * @param button the button to lay out
     */
    protected void setButtonLayoutData(Button button)
    {
        // The GC is needed only to read the dialog font metrics and is disposed at once.
        GC gc = new GC(this);
        gc.setFont(JFaceResources.getDialogFont());
        FontMetrics fontMetrics = gc.getFontMetrics();
        gc.dispose();
        // At least 34 horizontal dialog units wide. With an average character width of 7 pixels
        // this is (7 × 34 + 2) / 4 = 60 pixels.
        int widthHint = Dialog.convertHorizontalDLUsToPixels(fontMetrics, 34);
        Point minSize = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        // A label or image wider than the standard width widens the button rather than being
        // clipped.
        data.widthHint = Math.max(widthHint, minSize.x);
        button.setLayoutData(data);
    }
}
