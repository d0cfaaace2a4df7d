/*
 * A dialog lists the approved sensor types from ChartHelper, sorted, as a checkbox list with a
 * select-all checkbox below it, starting with the caller's types checked. A check listener and
 * createContents call updateButtons, which enables OK only while something is checked and ticks
 * select-all exactly when every approved type is checked. Toggling select-all checks all or none.
 * okPressed saves the checked entries, and getCheckedElements returns them as a set, or the
 * incoming types if OK was never pressed.
 */
package com.obmenix.isxc.reports.ui.dialogs;

import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.views.helpers.ChartHelper;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilter.IFilter;
import com.obmenix.isxc.sensors.model.sensors.SensorTypeFilterComparator;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * This dialog will contain a list of the approved sensor types
 * that the user can check.
 */
public class ChooseSensorTypeDialog extends Dialog 
{
    /**
     * Snapshot taken in okPressed; null before that, which getCheckedElements treats as "keep the
     * incoming types".
     */
    protected Object[] checkedElements;
	private final Collection<IFilter> incomingSensorTypes;
    /**
     * Returned as-is as the shell's initial location.
     */
    private final Point location;
    private CheckboxTableViewer viewer;
    private Button selectAll;
    private List<IFilter> approved;

    public ChooseSensorTypeDialog(Shell parentShell, Collection<IFilter> sensorTypes, Point location)
    {
        super(parentShell);
        this.location = location;
        incomingSensorTypes = sensorTypes;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected Control createDialogArea(Composite parent)
    {
    	GridLayout gridLayout = new GridLayout();
    	gridLayout.marginWidth = 0;
    	gridLayout.marginHeight = 0;
    	gridLayout.verticalSpacing = 0;
		// Strips the parent's margins and vertical spacing; the inner composite keeps a default
		// grid layout.
		parent.setLayout(gridLayout);
		Composite viewerComposite = new Composite(parent, SWT.NONE);
		viewerComposite.setLayout(new GridLayout());
		viewerComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    	viewer = CheckboxTableViewer.newCheckList(viewerComposite, SWT.BORDER);
    	viewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    	viewer.setContentProvider(new ArrayContentProvider());
    	viewer.setLabelProvider(new LabelProvider() {
    		@Override
    		public String getText(Object o)
    		{
    			return ((IFilter)o).getLabel();
    		}
    	});
    	
    	// retrieve the approved sensor types, sorted
    	approved = ChartHelper.getApprovedSensorTypes();
    	// Sorts the list ChartHelper returned in place; the same list feeds the viewer and the
    	// select-all count.
    	Collections.sort(approved,new SensorTypeFilterComparator());
    	viewer.setInput(approved);
    	// Only types present in the approved list can show as checked; any other incoming type is
    	// not among the viewer's items and so stays unchecked.
    	viewer.setCheckedElements(incomingSensorTypes.toArray());
    	viewer.addCheckStateListener(new ICheckStateListener()
    	{
			@Override
			public void checkStateChanged(CheckStateChangedEvent event)
			{				
				updateButtons(approved);
			}
		});
    	
    	// set up select all checkbox
        selectAll = new Button(viewerComposite, SWT.CHECK);
        selectAll.setText(Messages.ChooseSensorTypeDialog_selectAll);
        selectAll.setLayoutData(new GridData());
        selectAll.addSelectionListener(new SelectionListener()
        {
            public void widgetDefaultSelected(SelectionEvent e)
            {
            }
            public void widgetSelected(SelectionEvent e)
            {
                // Setting checks in code doesn't fire the check listener, so the OK state is
                // updated here directly and select-all keeps the user's toggle.
                if (selectAll.getSelection() == true)
                {
                	viewer.setCheckedElements(approved.toArray());
                }
                else
                {
                	viewer.setCheckedElements(new Object[]{});
                }
        		// determine whether any sensor type is checked
            	int amountChecked = viewer.getCheckedElements().length;
            	boolean empty = amountChecked == 0;
            	updateOKButton(!empty);
            }
        });
        
    	return viewerComposite;
    }
    
    @Override
	protected Control createContents(Composite parent)
	{
		Control c = super.createContents(parent);
		// approved is assigned in createDialogArea during super.createContents, and the OK button
		// is created there too, so this call must come after it.
		updateButtons(approved);
		return c;
	}

	@Override
    protected Point getInitialLocation(Point initialSize)
    {
    	return location;
    }
        
    @Override
    protected Point getInitialSize()
    {
    	// The width hint is the title's text width plus 115 pixels; the wider of that result and
    	// the natural size wins. A 200-pixel title gives a hint of 315, which beats a natural
    	// width of 280.
    	GC gc = new GC(getShell());
    	String title = getShell().getText();
    	Point width = gc.textExtent(title);
    	Point defaultSize = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
    	Point computedSize = getShell().computeSize(width.x+115, SWT.DEFAULT, true);
    	gc.dispose();
    	if(defaultSize.x > computedSize.x)
    	{
    		return defaultSize;
    	}
		return computedSize;
    }

	@Override
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(Messages.ChooseSensorTypeDialog_ShellTitle);
    }

    @Override
    protected void okPressed()
    {
    	checkedElements = viewer.getCheckedElements();
        super.okPressed();
    }

    /**
     * Builds a new set each call, so duplicates collapse. If OK was never pressed, for example
     * after an immediate cancel, it returns the incoming types.
     */
    public Collection<IFilter> getCheckedElements()
    {
    	Set<IFilter> chosen = new HashSet<IFilter>();
    	if ( checkedElements == null )
    	{
    		chosen.addAll(incomingSensorTypes);
    	}
    	else
    	{    		
	    	for(Object object : checkedElements)
	    	{
	    		chosen.add((IFilter) object);
	    	}
    	}
		return chosen;
    }
    
    /**
     * With 5 approved types and 5 checked, select-all is ticked and OK enabled; with 0 checked, OK
     * is disabled and select-all cleared.
     */
    private void updateButtons(List<IFilter> approved)
    {
    	int amountChecked = viewer.getCheckedElements().length;
    	boolean empty = amountChecked == 0;
		updateOKButton(!empty);
    	updateSelectAll(approved.size() == amountChecked);
    }
    
    private void updateOKButton(boolean enabled)
    {
    	getButton(OK).setEnabled(enabled);
    }
    
    private void updateSelectAll(boolean enabled)
    {
    	selectAll.setSelection(enabled);
	}
}
