/*
 * Feeds Sensor objects from a collection input to a structured viewer. Each new input is copied
 * into the inherited input list, keeping only Sensor elements, and dataChanged is called before
 * the inherited filteredInput is handed back to the viewer as its elements. inputChanged replaces
 * input and refreshes the viewer.
 */
package com.obmenix.isxc.reports.ui.contentProviders;

import com.obmenix.isxc.widgetutils.views.BaseCountableContentProvider;
import com.obmenix.varlib.model.sensors.Sensor;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provide for Sensor Entities from a Sensors Report.  The Collection should be 
 * a collection of Sensor Entities.
 * 
 * 
 */
public class SensorsContentProvider extends BaseCountableContentProvider implements IStructuredContentProvider {

	public SensorsContentProvider() {
		// Starts empty rather than null, so the inherited filtered list can be read before any
		// input has arrived.
		filteredInput = new ArrayList<Object>();
	}

	/**
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
	}

	/**
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer,
	 *      java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
		// newInput must be null or a Collection whose elements are all Sensor, because the loop
		// casts each element; null leaves input as an empty list.
		@SuppressWarnings("unchecked") Collection<Sensor> sensors = (Collection<Sensor>) newInput;
		this.input = new ArrayList<Object>();
		if (sensors != null) {
			for (final Sensor sensor : sensors) {
				this.input.add(sensor);
			}
		}
		viewer.refresh();
	}

	/**
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(final Object inputElement) {
		// Input was a collection
		if (inputElement instanceof Collection<?>) {
			input = new ArrayList<Object>();
			for (final Object object : (Collection<?>) inputElement) {
				if (object instanceof Sensor) {
					this.input.add(object);
				}
			}
			// filteredInput is read only after dataChanged, so it matches the input just rebuilt
			// here.
			dataChanged();
			return this.filteredInput.toArray(new Object[0]);
		}
		// A non-collection input gives an empty array and leaves the previous input in place.
		return new Object[0];
	}

}
