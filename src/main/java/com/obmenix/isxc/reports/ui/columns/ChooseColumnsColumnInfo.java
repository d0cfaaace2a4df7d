/*
 * ChooseColumnsColumnInfo keeps a registry of every report column it can show, holding title,
 * width, label provider and category, and a matching comparator in a second map under the same
 * key. A built-in column's key is its NLS key, and a custom property column's key is the property
 * id joined to the association type. createColumns must run first: it fills both maps, then walks
 * the report's column list in order and adds a viewer column for each entry the registry knows,
 * storing the ColumnInfo on that column under COLUMN_INFO. The custom property update, create and
 * remove methods find viewer columns through that data and keep both maps in step, while
 * getSorters and getSortingColumn expose the results.
 */
package com.obmenix.isxc.reports.ui.columns;

import com.obmenix.isxc.customproperties.model.services.ICustomPropertyService;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.reports.ui.DirectResourceBundle;
import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.labelproviders.CustomPropertyLabelProvider;
import com.obmenix.isxc.reports.ui.views.helpers.BaseSensorHistoryDataPoint;
import com.obmenix.isxc.reports.ui.views.labelproviders.DateTimeLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.DeviceLocationLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.DeviceSensorLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.ParentDeviceLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.SensorAlarmLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.SensorAvgValueLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.SensorDeltaValueLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.SensorLabelLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.SensorMaxValueLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.SensorMinValueLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.SensorUnitsLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.SensorValueLabelProvider;
import com.obmenix.isxc.reports.ui.views.sorters.AvgSensorValueSorter;
import com.obmenix.isxc.reports.ui.views.sorters.DateTimeSorter;
import com.obmenix.isxc.reports.ui.views.sorters.DeltaSensorValueSorter;
import com.obmenix.isxc.reports.ui.views.sorters.MaxSensorValueSorter;
import com.obmenix.isxc.reports.ui.views.sorters.MinSensorValueSorter;
import com.obmenix.isxc.reports.ui.views.sorters.SensorValueSorter;
import com.obmenix.isxc.widgetutils.comparators.GenericTextComparator;
import com.obmenix.isxc.widgetutils.comparators.InvertableComparator;
import com.obmenix.isxc.widgetutils.views.columns.ColumnInfo;
import com.netbotz.model.customprops.CustomPropertyKey;
import com.netbotz.model.report.ICustomPropertyColumn;
import com.netbotz.model.report.ICustomPropertyColumn.AssociationType;
import com.netbotz.model.report.IReportColumn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;

/**
 * Column information for the report table viewer.
 */
public class ChooseColumnsColumnInfo {
	/**
	 * Each of these keys serves twice: as the resource key passed to DirectResourceBundle for the
	 * title, and as the key in allColumns and sorters that report columns are matched against.
	 */
	private static final String REPORT_COL_SEVERITY = "plugin.report.col.severity"; //$NON-NLS-1$
	private static final String REPORT_COL_UNITS = "plugin.report.col.units"; //$NON-NLS-1$

	private static final String REPORT_COL_VALUE = "plugin.report.col.value"; //$NON-NLS-1$
	private static final String REPORT_CUR_VALUE = "plugin.report.col.curvalue"; //$NON-NLS-1$
	private static final String REPORT_COL_TIME = "plugin.report.col.time"; //$NON-NLS-1$
	private static final String REPORT_COL_LOCATION = "plugin.report.col.location"; //$NON-NLS-1$
	private static final String REPORT_COL_SENSOR = "plugin.report.col.sensor"; //$NON-NLS-1$
	private static final String REPORT_COL_ENCLOSURE = "plugin.report.col.enclosure"; //$NON-NLS-1$
	private static final String REPORT_COL_DEVICE = "plugin.report.col.device"; //$NON-NLS-1$
	private static final String REPORT_MIN_VAL = "plugin.report.col.minvalue"; //$NON-NLS-1$
	private static final String REPORT_MAX_VAL = "plugin.report.col.maxvalue"; //$NON-NLS-1$
	private static final String REPORT_AVG_VAL = "plugin.report.col.avgvalue"; //$NON-NLS-1$
	/**
	 * Public, unlike its neighbours, so other classes can name the delta column's key when they
	 * look up its comparator or column.
	 */
	public static final String REPORT_DELTA_VAL = "plugin.report.col.deltavalue"; //$NON-NLS-1$

	// data key under which a table column stores its ColumnInfo
	public static final String COLUMN_INFO = "COLUMN_INFO"; //$NON-NLS-1$

	/**
	 * Set by createColumns and shared by the value and current-value columns, so
	 * getSensorValueLabelProvider returns the instance both columns render with; it is null before
	 * createColumns runs.
	 */
	private SensorValueLabelProvider sensorValueLabelProvider = null;

	// contains a map of all ColumnInfo, the key being the NLS key
	private final Map<String, ColumnInfo> allColumns = new HashMap<String, ColumnInfo>();

	// contains a map of all sorters, the key being the NLS key
	private final Map<String, InvertableComparator<? super Object>> sorters = new HashMap<String, InvertableComparator<? super Object>>();

	/**
	 * The viewer that new columns are added to, and whose table the update and remove methods
	 * scan.
	 */
	private final TableViewer viewer;
	/**
	 * Held as given, not copied, so changes made to the list before createColumns runs decide
	 * which columns appear and in what order.
	 */
	private final List<IReportColumn> columns;
	private final IDeviceService deviceService;

	/**
	 * Holds the time column if one was created, otherwise the leftmost displayed column. It stays
	 * null until createColumns runs, and when it creates no column.
	 */
	private TableColumn sortingColumn;
	/**
	 * Joins a custom property id to the string form of its association type, giving one key for
	 * the device column and another for the sensor column of the same property.
	 */
	private static final String KEY_ID_SEPARATOR = ":"; //$NON-NLS-1$

	/**
	 * Constructor.
	 *
	 * @param viewer
	 * @param columns
	 * @param deviceService
	 */
	public ChooseColumnsColumnInfo(final TableViewer viewer, final List<IReportColumn> columns, final IDeviceService deviceService) {
		// Only stores references; neither map holds anything until createColumns is called.
		this.viewer = viewer;
		this.columns = columns;
		this.deviceService = deviceService;
	}

	/**
	 * Creates the list of columns.
	 */
	public void createColumns() {
		// The same label provider backs both the column and its GenericTextComparator, so sorting
		// compares the same text the column displays.
		final DeviceSensorLabelProvider dslp=new DeviceSensorLabelProvider();
		final ColumnInfo deviceLabelInfo = new ColumnInfo(REPORT_COL_DEVICE, DirectResourceBundle.getStringDirect(REPORT_COL_DEVICE), 170,
				dslp, null);
		allColumns.put(REPORT_COL_DEVICE, deviceLabelInfo);
		sorters.put(REPORT_COL_DEVICE, new GenericTextComparator(dslp));

		final ParentDeviceLabelProvider pdlp=new ParentDeviceLabelProvider(this.deviceService);
		final ColumnInfo parentLabelInfo = new ColumnInfo(REPORT_COL_ENCLOSURE, DirectResourceBundle.getStringDirect(REPORT_COL_ENCLOSURE),
				170, pdlp, null);
		allColumns.put(REPORT_COL_ENCLOSURE, parentLabelInfo);
		sorters.put(REPORT_COL_ENCLOSURE, new GenericTextComparator(pdlp));

		final SensorLabelLabelProvider sllp=new SensorLabelLabelProvider();
		final ColumnInfo sensorLabelInfo = new ColumnInfo(REPORT_COL_SENSOR, DirectResourceBundle.getStringDirect(REPORT_COL_SENSOR), 170,
				sllp, null);
		allColumns.put(REPORT_COL_SENSOR, sensorLabelInfo);
		sorters.put(REPORT_COL_SENSOR, new GenericTextComparator(sllp));

		final DeviceLocationLabelProvider dllp=new DeviceLocationLabelProvider();
		final ColumnInfo deviceLocationInfo = new ColumnInfo(REPORT_COL_LOCATION, DirectResourceBundle.getStringDirect(REPORT_COL_LOCATION),
				200, dllp, null);
		allColumns.put(REPORT_COL_LOCATION, deviceLocationInfo);
		sorters.put(REPORT_COL_LOCATION, new GenericTextComparator(dllp));

		// The time column is sorted by DateTimeSorter rather than by its label text, so order
		// follows time and not string order.
		final ColumnInfo dateTimeInfo = new ColumnInfo(REPORT_COL_TIME, DirectResourceBundle.getStringDirect(REPORT_COL_TIME), 125,
				new DateTimeLabelProvider(), null);
		allColumns.put(REPORT_COL_TIME, dateTimeInfo);
		sorters.put(REPORT_COL_TIME, new DateTimeSorter());

		// Kept in a field because the current-value entry further down reuses this exact instance.
		sensorValueLabelProvider = new SensorValueLabelProvider();
		final ColumnInfo sensorValueInfo = new ColumnInfo(REPORT_COL_VALUE, DirectResourceBundle.getStringDirect(REPORT_COL_VALUE), 100,
				sensorValueLabelProvider, null);
		allColumns.put(REPORT_COL_VALUE,sensorValueInfo);
		sorters.put(REPORT_COL_VALUE, new SensorValueSorter());

		final SensorUnitsLabelProvider sulp=new SensorUnitsLabelProvider();
		final ColumnInfo sensorUnitsInfo = new ColumnInfo(REPORT_COL_UNITS, DirectResourceBundle.getStringDirect(REPORT_COL_UNITS), 100,
				sulp, null);
		allColumns.put(REPORT_COL_UNITS, sensorUnitsInfo);
		sorters.put(REPORT_COL_UNITS, new GenericTextComparator(sulp));

		final SensorAlarmLabelProvider salp=new SensorAlarmLabelProvider();
		final ColumnInfo sensorAlarmInfo = new ColumnInfo(REPORT_COL_SEVERITY, DirectResourceBundle.getStringDirect(REPORT_COL_SEVERITY),
				100, salp, null);
		allColumns.put(REPORT_COL_SEVERITY, sensorAlarmInfo);
		sorters.put(REPORT_COL_SEVERITY, new GenericTextComparator(salp));

		final SensorMinValueLabelProvider sminvlp=new SensorMinValueLabelProvider();
		final ColumnInfo minValueInfo = new ColumnInfo(REPORT_MIN_VAL, DirectResourceBundle.getStringDirect(REPORT_MIN_VAL), 100,
				sminvlp, null);
		allColumns.put(REPORT_MIN_VAL, minValueInfo);
		sorters.put(REPORT_MIN_VAL, new MinSensorValueSorter());

		final SensorMaxValueLabelProvider smaxvlp = new SensorMaxValueLabelProvider();
		final ColumnInfo maxValueInfo = new ColumnInfo(REPORT_MAX_VAL, DirectResourceBundle.getStringDirect(REPORT_MAX_VAL), 100,
				smaxvlp, null);
		allColumns.put(REPORT_MAX_VAL, maxValueInfo);
		sorters.put(REPORT_MAX_VAL,new MaxSensorValueSorter());

		final SensorAvgValueLabelProvider savgvlp=new SensorAvgValueLabelProvider();
		final ColumnInfo avgValueInfo = new ColumnInfo(REPORT_AVG_VAL, DirectResourceBundle.getStringDirect(REPORT_AVG_VAL), 100,
				savgvlp, null);
		allColumns.put(REPORT_AVG_VAL, avgValueInfo);
		sorters.put(REPORT_AVG_VAL,new AvgSensorValueSorter());

		final SensorDeltaValueLabelProvider sdeltavlp=new SensorDeltaValueLabelProvider();
		final ColumnInfo deltaValueInfo = new ColumnInfo(REPORT_DELTA_VAL, DirectResourceBundle.getStringDirect(REPORT_DELTA_VAL), 100,
				sdeltavlp, null);
		allColumns.put(REPORT_DELTA_VAL, deltaValueInfo);
		sorters.put(REPORT_DELTA_VAL,new DeltaSensorValueSorter());

		// The current-value column shares the value column's label provider but gets its own
		// SensorValueSorter, so the two render alike and sort alike under different keys.
		allColumns.put(REPORT_CUR_VALUE,
				new ColumnInfo(REPORT_CUR_VALUE,
						DirectResourceBundle.getStringDirect(REPORT_CUR_VALUE), 100,
						sensorValueLabelProvider, null));
		sorters.put(REPORT_CUR_VALUE, new SensorValueSorter());

		// Create Category for columns
		for(final ColumnInfo modifyColumn : allColumns.values()) {
			// This loop runs before createCustomPropertyColumns, so only the built-in entries
			// receive the sensor category; custom property entries are given their own category
			// when they are created.
			modifyColumn.setColumnCategory("com.obmenix.isxc.device.ui.sensorcategory"); //$NON-NLS-1$
		}

		// Create Custom Properties columns
		createCustomPropertyColumns();

		// info is reassigned on every pass, so a report column that matches no registry entry
		// leaves it null and creates nothing; title is only read when info is non-null, and in
		// that case it has just been set.
		ColumnInfo info=null;
		String title=null;
		// Columns are appended in list order, so the report's column order becomes the table's
		// creation order.
		for (final IReportColumn iReportColumn : columns) {
			if(iReportColumn instanceof ICustomPropertyColumn) {
				// For a device association the key is the id plus DEVICE; the header is built from
				// the message pattern, so a property named Rack would be shown through
				// customPropertyDeviceColumnHeader with Rack bound in.
				if(((ICustomPropertyColumn)iReportColumn).getAssociationType().equals(AssociationType.DEVICE)) {
					info = allColumns.get(((ICustomPropertyColumn)iReportColumn).getCustomPropertyKeyId()+KEY_ID_SEPARATOR+AssociationType.DEVICE);
					if(info!=null) {
						title = NLS.bind(Messages.customPropertyDeviceColumnHeader, info.getColumnName());
					}
				} else {
					// Any association other than DEVICE is looked up as a SENSOR entry.
					info = allColumns.get(((ICustomPropertyColumn)iReportColumn).getCustomPropertyKeyId()+KEY_ID_SEPARATOR+AssociationType.SENSOR);
					if(info!=null) {
						title = NLS.bind(Messages.customPropertySensorColumnHeader, info.getColumnName());
					}
				}
			} else {
				// Built-in columns are matched by header or NLS key; a key no entry matches is
				// skipped without error.
				info = allColumns.get(iReportColumn.getColumnHeaderOrNlsKey());
				if(info!=null) {
					title = info.getColumnName();
				}
			}
			if(info!=null) {
				// createViewerColumn also records the time column as the sorting column when this
				// entry is the time column.
				createViewerColumn(info,title);
			}
		}

		// Without a time column, sort by the first displayed column, if any column was created
		if(sortingColumn==null && viewer.getTable().getColumnCount() > 0) {
			// getColumnOrder lists creation indices in display order, so element 0 is the leftmost
			// column.
			sortingColumn = viewer.getTable().getColumn(viewer.getTable().getColumnOrder()[0]);
		}
	}

	/**
	 * Updates the name of an already created column associated to the given CustomPropertyKey
	 *
	 * @param key
	 */
	public void updateCustomPropertyColumn(final CustomPropertyKey key) {
		// The registry entries for both associations are renamed first; either one may be absent,
		// which the null checks allow.
		ColumnInfo info = allColumns.get(key.getId()+KEY_ID_SEPARATOR+AssociationType.DEVICE);
		if(info!=null) { info.setColumnName(key.getPropertyName());	}

		info = allColumns.get(key.getId()+KEY_ID_SEPARATOR+AssociationType.SENSOR);
		if(info!=null) { info.setColumnName(key.getPropertyName()); }

		// Header text is not read back from ColumnInfo, so every viewer column for this property
		// must have its text rebuilt by hand.
		for(int i=0; i< viewer.getTable().getColumnCount(); i++) {
			final TableColumn column = viewer.getTable().getColumn(i);
			// The instanceof test skips columns that hold no ColumnInfo, including those with no
			// COLUMN_INFO data at all.
			if(column.getData(COLUMN_INFO) instanceof ColumnInfo) {
				final ColumnInfo colInfo = (ColumnInfo)column.getData(COLUMN_INFO);
				if(colInfo.getId().equals(key.getId()+KEY_ID_SEPARATOR+AssociationType.SENSOR) ||
						colInfo.getId().equals(key.getId()+KEY_ID_SEPARATOR+AssociationType.DEVICE)) {
					colInfo.setColumnName(key.getPropertyName());

					// The id is checked again to pick between the device and sensor header
					// patterns, since both kinds reached this branch.
					if(colInfo.getId().equals(key.getId()+KEY_ID_SEPARATOR+AssociationType.DEVICE)) {
						column.setText(NLS.bind(Messages.customPropertyDeviceColumnHeader, colInfo.getColumnName()));
					} else if(colInfo.getId().equals(key.getId()+KEY_ID_SEPARATOR+AssociationType.SENSOR)) {
						column.setText(NLS.bind(Messages.customPropertySensorColumnHeader, colInfo.getColumnName()));
					}
				}
			}
		}
	}

	/**
	 * Creates all Custom Properties columns from their possible associations.
	 * Do not create any columns in the viewer
	 */
	@SuppressWarnings("deprecation")
	private void createCustomPropertyColumns() {
		// Create Custom Properties columns
		final ICustomPropertyService customPropertyService = (ICustomPropertyService)PlatformUI.getWorkbench().getService(ICustomPropertyService.class);

		// The workbench service supplies every known key; each key is registered with createColumn
		// false, so viewer columns come only from the report list in createColumns.
		final Collection<CustomPropertyKey> customPropertyKeys = customPropertyService.getCustomPropertyKeys();
		for (final CustomPropertyKey customPropertyKey : customPropertyKeys) {
			// Each key adds two registry entries, one for DEVICE and one for SENSOR.
			createCustomPropertyColumn(customPropertyKey, false);
		}
	}

	/**
	 * Creates the device and sensor columns for the given CustomPropertyKey.
	 * The columns are also added to the viewer, only if param createColumn is true
	 *
	 * @param key
	 * @param createColumn
	 * @return the created TableViewerColumns
	 */
	public Collection<TableViewerColumn> createCustomPropertyColumn(final CustomPropertyKey key, final boolean createColumn) {
		// Stays empty when createColumn is false; otherwise it holds the device column followed by
		// the sensor column.
		final Collection<TableViewerColumn> result = new ArrayList<TableViewerColumn>();
		// The label provider receives the property id as a string together with the association it
		// reads.
		ColumnLabelProvider lp = new CustomPropertyLabelProvider(String.valueOf(key.getId()), AssociationType.DEVICE);
		ColumnInfo info = new ColumnInfo(key.getId()+KEY_ID_SEPARATOR+AssociationType.DEVICE, key.getPropertyName(), 150, lp, null);
		info.setColumnCategory("com.obmenix.isxc.customproperties.ui.category"); //$NON-NLS-1$
		// put replaces any entry with the same id, so calling this again for a key replaces its
		// registry entry and comparator rather than adding a second one.
		allColumns.put(info.getId(), info);
		sorters.put(info.getId(), new GenericTextComparator(lp));
		if(createColumn) {
			 // Adds a viewer column at the end of the table, titled through the device header
			 // pattern.
			 result.add(createViewerColumn(info, NLS.bind(Messages.customPropertyDeviceColumnHeader, info.getColumnName())));
		}

		lp = new CustomPropertyLabelProvider(String.valueOf(key.getId()), AssociationType.SENSOR);
		info = new ColumnInfo(key.getId()+KEY_ID_SEPARATOR+AssociationType.SENSOR, key.getPropertyName(), 150, lp, null);
		info.setColumnCategory("com.obmenix.isxc.customproperties.ui.category"); //$NON-NLS-1$
		allColumns.put(info.getId(), info);
		sorters.put(info.getId(), new GenericTextComparator(lp));
		if(createColumn) {
			 // Adds the sensor column after the device column, titled through the sensor header
			 // pattern.
			 result.add(createViewerColumn(info, NLS.bind(Messages.customPropertySensorColumnHeader, info.getColumnName())));
		}
		return result;
	}

	/**
	 * Creates a viewer column out of the info
	 * @param info
	 * @return newly created {@link TableViewerColumn}
	 */
	private TableViewerColumn createViewerColumn(final ColumnInfo info, final String title) {
		// Constructing a TableViewerColumn adds a new left-aligned column to the end of the
		// viewer's table.
		final TableViewerColumn tvc=new TableViewerColumn(viewer, SWT.LEFT);
		tvc.setLabelProvider(info.getLabelProvider());
		tvc.getColumn().setText(title);
		tvc.getColumn().setWidth(info.getWidth());
		// This data is how updateCustomPropertyColumn and removeCustomPropertyColumn later find
		// the columns belonging to a custom property.
		tvc.getColumn().setData(COLUMN_INFO, info);

		// If the report lists the time column more than once, the last one created becomes the
		// sorting column.
		if(ChooseColumnsColumnInfo.REPORT_COL_TIME.equals(info.getId())) {
			setSortingColumn(tvc.getColumn());
		}
		return tvc;
	}

	/**
	 * Removes the device and sensor columns for the given CustomPropertyKey.
	 * Delete the column from the viewer, only if param deleteColumn is true
	 *
	 * @param key
	 */
	public void removeCustomPropertyColumn(final CustomPropertyKey key, final boolean deleteColumn) {

		// When deleteColumn is false only the registry entries are dropped, and any viewer columns
		// already built for the key stay in the table.
		if(deleteColumn) {
			// Matches are collected first and disposed afterwards, because disposing while looping
			// by index would shift later columns down and make the loop skip some.
			final Collection<TableColumn> removeThese = new ArrayList<TableColumn>();
			for(int i=0; i<viewer.getTable().getColumnCount(); i++) {
				final TableColumn column = viewer.getTable().getColumn(i);
				if(column.getData(COLUMN_INFO) instanceof ColumnInfo) {
					final ColumnInfo info = (ColumnInfo)column.getData(COLUMN_INFO);
					if(info.getId().equals(key.getId()+KEY_ID_SEPARATOR+AssociationType.SENSOR) ||
							info.getId().equals(key.getId()+KEY_ID_SEPARATOR+AssociationType.DEVICE)) {
						removeThese.add(column);
					}
				}
			}

			if(!removeThese.isEmpty()) {
				for (final TableColumn tableColumn : removeThese) {
					tableColumn.setWidth(0);
					tableColumn.dispose();
				}
			}
		}
		// Runs whether or not columns were deleted; removing a key that is not present leaves both
		// maps unchanged.
		allColumns.remove(key.getId()+KEY_ID_SEPARATOR+AssociationType.DEVICE);
		sorters.remove(key.getId()+KEY_ID_SEPARATOR+AssociationType.DEVICE);

		allColumns.remove(key.getId()+KEY_ID_SEPARATOR+AssociationType.SENSOR);
		sorters.remove(key.getId()+KEY_ID_SEPARATOR+AssociationType.SENSOR);
	}

	/**
	 * @param column
	 */
	private void setSortingColumn(final TableColumn column) {
		// Called only from createViewerColumn, for the time column.
		sortingColumn = column;
	}

	/**
	 * Returns the comparator for the given key.
	 *
	 * @param id
	 * @return sorter
	 */
	public InvertableComparator<BaseSensorHistoryDataPoint> getSorters(final String id) {
		// Uses the raw type to hand the stored comparator back as a BaseSensorHistoryDataPoint
		// comparator; an unknown id, or any id before createColumns, returns null.
		final InvertableComparator sorter=sorters.get(id);
		return sorter;
	}

	/**
	 * @return SensorValueLabelProvider
	 */
	public SensorValueLabelProvider getSensorValueLabelProvider() {
		// Null until createColumns has run.
		return sensorValueLabelProvider;
	}

	/**
	 * @return TableColumn
	 */
	public TableColumn getSortingColumn() {
		// Null until createColumns runs, or when it created no column.
		return sortingColumn;
	}
}
