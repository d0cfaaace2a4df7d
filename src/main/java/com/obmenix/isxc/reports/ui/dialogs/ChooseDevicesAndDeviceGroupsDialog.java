/*
 * A resizable dialog shows the device-group tree as a checkable, filterable tree with six columns,
 * and lets the user tick devices and groups. createDialogArea builds the filter bar first, then
 * the viewer that is tied to it, then checks and reveals the elements looked up from the
 * constructor's id collections. createContents and a check listener keep OK enabled only while
 * something is checked. okPressed turns the ticks into the two sets returned by the getters, which
 * stay null until then, and loads sensors for the chosen devices in a progress dialog. A user
 * cancel keeps this dialog open.
 */
package com.obmenix.isxc.reports.ui.dialogs;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.device.ui.views.labelproviders.HostnameLabelProvider;
import com.obmenix.isxc.device.ui.views.labelproviders.LabelLabelProvider;
import com.obmenix.isxc.device.ui.views.labelproviders.ModelLabelProvider;
import com.obmenix.isxc.device.ui.views.labelproviders.ParentDeviceLabelProvider;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.contentProviders.DeviceGroupBotContentProvider;
import com.obmenix.isxc.reports.ui.labelproviders.DeviceGroupLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.DeviceLocationLabelProvider;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.widgetutils.comparators.DeviceGroupComparator;
import com.obmenix.isxc.widgetutils.views.ColumnViewerFilter;
import com.obmenix.isxc.widgetutils.views.CustomViewerFilterBar;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class ChooseDevicesAndDeviceGroupsDialog extends Dialog
{
	/**
	 * Checkable tree over the device-group hierarchy; okPressed reads both its checked and its
	 * grayed elements.
	 */
	private CustomContainerCheckedTreeViewer navigationViewer;
    /**
     * Both result sets are created only in okPressed, so they are null until OK is first pressed.
     */
    private HashSet<Device> selectedDevices;
    private HashSet<DeviceGroup> selectedGroups;
	/**
	 * Read only in createDialogArea, to look up the groups and devices that start checked and
	 * expanded.
	 */
	private final Collection<String> dgIds;
	private final Collection<String> deviceIds;
	private CustomViewerFilterBar filterBar;
	private Composite comp;
    
	/**
	 * Keeps references to the id collections; they are not read until open() builds the dialog
	 * area.
	 */
	public ChooseDevicesAndDeviceGroupsDialog(Shell parentShell, Point openPoint, Collection<String> deviceGroupIds, Collection<String> deviceIds)
	{
		super(parentShell);
		dgIds = deviceGroupIds;
		this.deviceIds = deviceIds;
	}
	
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected Control createDialogArea(Composite parent)
    {
        // create the top level composite for the dialog area
    	comp = new Composite(parent, SWT.NONE);
    	comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        comp.setLayout(new GridLayout());
        
    	// The filter bar must exist before the viewer, because the viewer's constructor takes it.
    	setupFilterBar(comp);
    	
    	DeviceGroupBotContentProvider contentProvider = new DeviceGroupBotContentProvider();
    	
    	navigationViewer = new CustomContainerCheckedTreeViewer(comp, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION,filterBar);
    	navigationViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    	navigationViewer.setContentProvider(contentProvider);
    	navigationViewer.setUseHashlookup(true);

    	// setup columns before input is applied
    	setupColumns();
    	
    	// The root group from the workbench group service, wrapped in a one-element array, becomes
    	// the viewer input that DeviceGroupBotContentProvider expands into tree nodes.
    	IDeviceGroupService dgService = 
    		(IDeviceGroupService) PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
    	
    	navigationViewer.setInput(new Object[]{dgService.getRoot()});
        navigationViewer.setContentProvider(contentProvider);
    	// setup the table to show headers
    	navigationViewer.getTree().setHeaderVisible(true);
        navigationViewer.setComparator(new DeviceGroupComparator());
        
        // The filter bar shares the viewer's content provider and gets a ColumnViewerFilter built
        // on this viewer, so filtering acts on the same tree.
        filterBar.setContentProvider(contentProvider);
        filterBar.setFilter( new ColumnViewerFilter(navigationViewer));
        filterBar.setViewer(navigationViewer);
        // This replaces the layout data set in setupFilterBar, so its 30-pixel height hint no
        // longer applies.
        GridData filterBarData = new GridData(SWT.FILL, SWT.DEFAULT, true, false);
        filterBarData.horizontalSpan = 2;
        filterBar.setLayoutData(filterBarData);
        filterBar.setRunFilterBarFilter(true);
        
        IDeviceService dService = 
        	(IDeviceService) PlatformUI.getWorkbench().getService(IDeviceService.class);
        // Devices come first and groups after them; the same array drives both expanding and
        // checking.
        Collection<Object> elements = new ArrayList<Object>();
        elements.addAll(dService.getDevices(deviceIds));
        elements.addAll(dgService.getGroups(dgIds));
        Object[] elems = elements.toArray();
        // expand the given nodes
        if(elems.length == 0)
        {
            // With nothing preselected, the tree opens two levels deep.
            navigationViewer.expandToLevel(2);
        }
        else
        {
	        for(Object object : elems)
	        {
	            // Each preselected element is revealed by expanding its ancestors, and then opened
	            // one level below itself.
	            navigationViewer.expandToLevel(object, 1);
	        }
        }
        navigationViewer.setCheckedElements(elems);
        
        // Keeps OK disabled while no element is checked; the listener only fires on user changes,
        // after the buttons exist.
        navigationViewer.addCheckStateListener(new ICheckStateListener() {
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				boolean empty = navigationViewer.getCheckedElements().length == 0;
				getButton(OK).setEnabled(!empty);
			}
		});
        
    	return comp;
    }
    
    /**
     * Adds six columns. The first shows the group label provider's text, has no header text, is
     * 400 pixels wide and can't be moved. The other five are movable, 200 pixels wide, and titled
     * from Messages.
     */
    private void setupColumns() {
    	// setup label providers for each column
        DeviceGroupLabelProvider deviceGroupLabelProvider = new DeviceGroupLabelProvider();
        
        TreeViewerColumn column = new TreeViewerColumn(navigationViewer, SWT.LEFT);
        column.setLabelProvider(deviceGroupLabelProvider);
        // disable moving for the first column (non-droppable)
        column.getColumn().setMoveable(false);
        column.getColumn().setWidth(400);

        column = new TreeViewerColumn(navigationViewer, SWT.LEFT);
        column.setLabelProvider(new LabelLabelProvider());
        column.getColumn().setText(Messages.ChooseDevicesAndDeviceGroups_DialogColumnTitle_Label);
        column.getColumn().setMoveable(true);
        column.getColumn().setWidth(200);
        
        column = new TreeViewerColumn(navigationViewer, SWT.LEFT);
        column.setLabelProvider(new HostnameLabelProvider());
        column.getColumn().setText(Messages.ChooseDevicesAndDeviceGroups_DialogColumnTitle_Hostname);
        column.getColumn().setMoveable(true);
        column.getColumn().setWidth(200);
        
        column = new TreeViewerColumn(navigationViewer, SWT.LEFT);
        column.setLabelProvider(new DeviceLocationLabelProvider());
        column.getColumn().setText(Messages.ChooseDevicesAndDeviceGroups_DialogColumnTitle_Location);
        column.getColumn().setMoveable(true);
        column.getColumn().setWidth(200);
        
        column = new TreeViewerColumn(navigationViewer, SWT.LEFT);
        column.setLabelProvider(new ModelLabelProvider());
        column.getColumn().setText(Messages.ChooseDevicesAndDeviceGroups_DialogColumnTitle_Model);
        column.getColumn().setMoveable(true);
        column.getColumn().setWidth(200);
        
        column = new TreeViewerColumn(navigationViewer, SWT.LEFT);
        column.setLabelProvider(new ParentDeviceLabelProvider());
        column.getColumn().setText(Messages.ChooseDevicesAndDeviceGroups_DialogColumnTitle_ParentDevice);
        column.getColumn().setMoveable(true);
        column.getColumn().setWidth(200);
	}
    
    /**
     * Gives the filter bar a five-column grid with 2-pixel spacing, no side margin and an empty
     * label format, filling the width at a 30-pixel height hint.
     */
    private void setupFilterBar(Composite parent)
    {
    	filterBar = new CustomViewerFilterBar(parent, SWT.NONE);
    	
    	filterBar.setLabelFormat("");
    	
    	int columns = 5;
		GridLayout gridLayout = new GridLayout(columns, false);
    	gridLayout.verticalSpacing = 2;
    	gridLayout.horizontalSpacing = 2;
    	gridLayout.marginWidth = 0;
		filterBar.setLayout(gridLayout);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
    	gridData.heightHint = 30;
    	filterBar.setLayoutData(gridData);
    }

	/**
	 * The OK button only exists after super.createContents, so the first enable check happens
	 * here. For example, empty id collections leave nothing checked, and the dialog opens with OK
	 * disabled.
	 */
	@Override
	protected Control createContents(Composite parent) { 
		Control c = super.createContents(parent);
		
		// determine if the number of checked elements is zero
    	boolean empty = navigationViewer.getCheckedElements().length == 0;
		
    	getButton(OK).setEnabled(!empty);
		
		return c;
	}

	/*  (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#getShellStyle()
     */
	@Override
	protected int getShellStyle() {	
		return super.getShellStyle() | SWT.RESIZE;
	}
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#getInitialSize()
	 */
	@Override
	protected Point getInitialSize() {
		// Width is fixed at 600; height is the smaller of 600 and three quarters of the parent
		// shell's height. A 700-pixel parent gives 525, and a 1000-pixel parent gives 750, capped
		// to 600.
		Point p = super.getInitialSize();
		int parentHeight = (int) (getParentShell().getBounds().height * .75);
		p.y = Math.min(600, parentHeight);
		p.x = 600;
		return p;
	}
	/*  (non-Javadoc)
     * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
     */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.ChooseDevicesAndDeviceGroupsDialog_ShellTitle);
	}

    /**
	 * Gets the device groups selected by the user.
	 * @return the selected device groups
	 */
	public Collection<DeviceGroup> getSelectedDeviceGroups()
	{
		// Null until okPressed has run.
		return selectedGroups;
	}
	
	@Override
	protected void okPressed()
	{
        // Fresh sets on each press, so pressing OK again after a cancel rebuilds the selection
        // from the current checks.
        selectedDevices = new HashSet<Device>();
        selectedGroups = new HashSet<DeviceGroup>();
        // Elements that are both checked and grayed are removed, leaving only the plainly checked
        // ones.
        Object[] elems = navigationViewer.getCheckedElements();
        Object[] grayeelems = navigationViewer.getGrayedElements();
        List<Object> e = Arrays.asList(elems);
        List<Object> g = Arrays.asList(grayeelems);
        Collection<Object> eSet = new HashSet<Object>();
        eSet.addAll(e);
        eSet.removeAll(g);
        
        for(Object object : eSet)
        {
            // Devices are kept whether or not a filter is active; groups are kept only when the
            // filter bar reports no active filter.
            if(object instanceof Device)
            {
                selectedDevices.add((Device)object);
            }
            else if(object instanceof DeviceGroup)
            {
                // add the selected device group, but only if the device group
            	// is not filtered out
            	if(!filterBar.isFilterActive())
            	{
            		selectedGroups.add((DeviceGroup)object);
            	}
            }
        }
        
        // The anonymous runnable needs a final holder for the flag. It is set on the forked worker
        // thread and read here after run returns.
        final AtomicBoolean canceled = new AtomicBoolean(false);
        
        // The progress dialog is parented to the active workbench window's shell, not to this
        // dialog.
        final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        ProgressMonitorDialog pdialog = new ProgressMonitorDialog(shell);
        
        // now load the sensors for these devices
        try
        {
            // fork=true runs the loading off the UI thread and cancelable=true shows a cancel
            // button; run blocks until the runnable ends.
            pdialog.run(true, true, new IRunnableWithProgress(){
                @Override
                public void run(IProgressMonitor monitor)
                {
                    ISensorService sensorService =
                        (ISensorService) PlatformUI.getWorkbench().getService(ISensorService.class);
                    // retrieving the sensors will be broken into 'chunks'
                    int chunk = 10;
                    // One work unit per chunk of ten devices: 23 devices give ceil(2.3) = 3 units.
                    int workUnits = (int) Math.ceil(((double)selectedDevices.size()/(double)chunk));
                    monitor.beginTask(Messages.ChooseDeviceReportSensorsComposite_RetreivingSensorsProgressMessage,
                                      workUnits);
                    
                    List<Device> devicesAsList = new ArrayList<Device>(selectedDevices);
                    // fetch the device list in chunks
                    for(int i = 0; i < devicesAsList.size(); i += chunk)
                    {
                        // The last chunk is cut at the list end: with 23 devices, i = 20 gives
                        // endIndex 23 and a three-device sublist.
                        int endIndex = (i + chunk) < devicesAsList.size() ? (i + chunk) : devicesAsList.size();
                        List<Device> subList = devicesAsList.subList(i, endIndex);
                        sensorService.loadSensorsDirectRequest(subList);
                            

                        // Cancel is only checked after a chunk's request returns, so a chunk
                        // already sent always completes; breaking also skips worked for that
                        // chunk.
                        if(monitor.isCanceled())
                        {
                            // set the canceled flag
                            canceled.set(true);
                            break;
                        }
                        monitor.worked(1);
                    }
                    monitor.done();
                }
            });
        }
        catch (Exception ex)
        {
            // log the error
            Logger.getInstance().logError("", ex); //$NON-NLS-1$
        }
        
        // The dialog closes after loading finishes or fails with a logged exception. Only a user
        // cancel keeps it open, with the selection sets already filled.
        if(!canceled.get())
        {
            super.okPressed();
        }
	}

	/**
	 * Gets the devices selected by the user.
	 * @return the selected devices
	 */
	public Collection<Device> getSelectedDevices()
	{
		// Null until okPressed has run.
		return selectedDevices;
	}

	
	
}
