/*
 * Shows an alert's property page: a status line with the alert's severity icon and the first line
 * of its description, above a chart of its sensor's history. The history is split into a series
 * before the alert and a series during it. createContents takes the Alert from the page element
 * and looks up the workbench services. It builds the status line and an empty ChartComposite, then
 * passes getData's result to graphData. graphData builds both series and the chart, styles it
 * through formatChart, and hands it to updateReportControls, which installs it and banks it after
 * the first drawing. All steps share the fields alert, sensors, sensorValueCalc, chart and cc, so
 * alert must be set before makeStatusLine and getData, and cc must exist before formatChart reads
 * its background.
 */
package com.obmenix.isxc.reports.ui.propertypages;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.device.ISeverityHelperService;
import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.isxc.device.ui.utils.SensorHelper;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.reports.model.IDeviceReportsService;
import com.obmenix.isxc.reports.ui.views.helpers.ColorHelper;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.varlib.model.alert.Alert;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.CalculatedNumSensorValue;
import com.obmenix.varlib.model.sensors.CalculatedSensorValue;
import com.obmenix.varlib.model.sensors.CalculatedStateSensorValue;
import com.obmenix.varlib.model.sensors.NumberSensor;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorHistory;
import com.obmenix.varlib.model.sensors.SensorValueCalculator;
import com.obmenix.varlib.model.sensors.StateSensor;
import com.obmenix.varlib.model.sensors.StateSensorCalculationContext;
import com.obmenix.varlib.model.sensors.UserStateSensorFormatRequest;

import java.awt.BasicStroke;
import java.awt.Color;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.dialogs.PropertyPage;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.SymbolAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.event.ChartProgressEvent;
import org.jfree.chart.event.ChartProgressListener;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.AbstractXYItemRenderer;
import org.jfree.data.Range;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.TimeSeriesDataItem;
import org.jfree.experimental.chart.swt.ChartComposite;

public class AlarmGraphPropertyPage extends PropertyPage {
    private IDeviceService deviceService;
    /**
     * Comes from the units service; graphData uses it both to compute each sample's display value
     * and to get the units label for the range axis.
     */
    private SensorValueCalculator sensorValueCalc;
    private Alert alert;
    /**
     * Filled only by getData, with the single sensor found by the alert's GUID; graphData searches
     * it to recover that sensor.
     */
    private Collection<Sensor> sensors;
    private JFreeChart chart;
    /**
     * Created in createContents with no chart; formatChart copies its background colour and
     * updateReportControls installs the chart and its default ranges into it.
     */
    private ChartComposite cc;
    
    public AlarmGraphPropertyPage() {
        super();
        // The page only displays data, so the Restore Defaults and Apply buttons are hidden.
        noDefaultAndApplyButton();
    }
    
    protected Control createContents(Composite parent) {
        // Context Help
        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.obmenix.isxc.reports.ui.AlarmGraphPropertyPageContextId"); //$NON-NLS-1$
        Composite contents = new Composite(parent, SWT.NONE);
        contents.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        contents.setLayout(new GridLayout(1, false));
        // The element the dialog was opened on; if it is null, alert keeps its previous value,
        // which starts as null.
        IAdaptable selectedAlarm = getElement();
        
        if (selectedAlarm != null) {
            this.alert = (Alert)selectedAlarm.getAdapter(Alert.class);
        }
        deviceService = (IDeviceService) PlatformUI.getWorkbench().getService(IDeviceService.class);

        IUnitsService us = (IUnitsService) PlatformUI.getWorkbench().getService(IUnitsService.class);
        sensorValueCalc = us.getSensorValueCalculator();
        makeStatusLine(contents, 1);
        // Built with no chart: the chart only exists after graphData has run.
        cc = new ChartComposite(contents, SWT.NONE, null, false, false, false,
                true, true);
        cc.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // isBankingTo45 returns true, so drawing is suppressed here and is turned back on only by
        // the progress listener in updateReportControls, once the chart has been banked.
        if (isBankingTo45()) {
            cc.setNoDraw(true);
        }
        // getData runs first because it is the argument. It also fills sensors, which graphData
        // searches for the alert's sensor.
        graphData(getData());
        
        return contents;
    }
    
    private void makeStatusLine(Composite content, int colspan) {
        // A two-column row, the fixed-width icon first and the wrapping description second,
        // spanning colspan columns of the page grid.
        Composite statusComposite = new Composite(content, SWT.NONE);
        statusComposite.setBackground(content.getBackground());
        GridData gridData = new GridData(SWT.FILL, SWT.DEFAULT, true, false, colspan,1);
        gridData.horizontalIndent = 0;
        gridData.verticalIndent = 0;
        statusComposite.setLayoutData(gridData);
        statusComposite.setLayout(new GridLayout(2, false));
        ((GridLayout)statusComposite.getLayout()).marginHeight = 0;
        
        Label severityLabel = new Label(statusComposite, SWT.NONE);
        severityLabel.setBackground(content.getBackground());
        GridData statusGridData = new GridData(SWT.FILL, SWT.CENTER, false, false);
        statusGridData.horizontalIndent = 0;
        statusGridData.verticalIndent = 0;
        // Reserves a fixed 18-pixel column for the severity icon.
        statusGridData.widthHint = 18;
        severityLabel.setLayoutData(statusGridData);
        ISeverityHelperService shs = (ISeverityHelperService) PlatformUI.getWorkbench().getService(ISeverityHelperService.class);
        ImageDescriptor imageDescriptor = shs.getImageDescriptorIncludeInfo(alert.getSeverity());
        // The image belongs to this page: SWT images are not garbage collected, so the dispose
        // listener below frees it together with the label.
        Image severityImage = imageDescriptor.createImage();
        severityLabel.setImage(severityImage);
        severityLabel.addDisposeListener(e -> severityImage.dispose());

        Label descriptionLabel = new Label(statusComposite, SWT.WRAP);
        descriptionLabel.setBackground(content.getBackground());
        descriptionLabel.setText(getAlarmDescription(alert));
        GridData descriptionData = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
        descriptionData.horizontalIndent = 0;
        descriptionData.verticalIndent = 0;
        // A small width hint with horizontal grab lets the wrapping label fill the row and wrap,
        // instead of asking for the full text width and widening the dialog.
        descriptionData.widthHint = 50;
        descriptionLabel.setLayoutData(descriptionData);
    }

    /**
     * Returns the text before the first line feed, or an empty string for a non-Alert or a null
     * description; for example "Temp high\nSensor 3" gives "Temp high", and "\nabc" gives "".
     */
    private String getAlarmDescription(Object element) {
        final String emptystring = ""; //$NON-NLS-1$
        final String linefeed = "\n"; //$NON-NLS-1$
        String description = emptystring;
        
        if (element instanceof Alert) {
            Alert alert = (Alert) element;
            String rawDescription = alert.getDescription();
            
            if ((rawDescription != null) && (rawDescription.split(linefeed).length > 0) && (rawDescription.split(linefeed)[0] != null)) {
                // If description has no line feeds, the first element will point to it.
                description = rawDescription.split(linefeed)[0];
            }
        }
        
        return description;
    }
    
    /**
     * Returns true; createContents and the progress listener in updateReportControls both check
     * it, and together they decide whether drawing waits for banking.
     */
    private boolean isBankingTo45() {
        return true;
    }

    /**
     * Turns the history into two series: samples before the alert start and samples from the start
     * up to the resolve. It then picks a line or step chart by sensor type and installs it;
     * nothing is drawn if the history is empty or the sensor type is not charted.
     */
    private void graphData(List<SensorHistory> historyList) {
        // No history is loaded when the alert has no sensor.
        if (historyList == null) {
            return;
        }
        // Linear search of the sensors set by getData for the one whose id equals the alert's
        // sensor GUID.
        Sensor sensor = null;
        for (Sensor sensorItem : sensors) { 
            if (sensorItem.getId().equals(alert.getSensorGuid())) {
                sensor=sensorItem;
                break;
            }
        }
        // Charts only numeric, state or status sensors that are not logon-error sensors, and only
        // when at least one history entry came back.
        if (!historyList.isEmpty() && (sensor instanceof NumberSensor
                || sensor instanceof StateSensor || sensor.isStatus()) && !sensor.isLogonErrorSensor()) {
            
            // Both series use the alert's sensor label as key and a millisecond period, so
            // addOrUpdate on a repeated millisecond replaces the earlier value.
            TimeSeries beforeAlertSeries = new TimeSeries(alert.getSensorLabel(), 
                    Millisecond.class);
            TimeSeries alertSeries = new TimeSeries(alert.getSensorLabel(), 
                    Millisecond.class);

            // Long.MAX_VALUE makes the first alert sample always the earliest; earliestAlert and
            // earliestAlertVal are later used to join the before-alert line to the alert line.
            long earliestAlert = Long.MAX_VALUE;
            double earliestAlertVal = 0;
            boolean addedResolveToAlert = false;
            boolean startedAlert = false;
            boolean resolvedAlert = false;
            // Remembers which series took the last point, so a null history entry can extend that
            // series to the current time.
            TimeSeries lastSeriesAddedTo = null;
            boolean initcalc = true;
            Map<Integer, Integer> stateIndex2axisIndex = null;
            List<String> supportedStates = null;

            for (SensorHistory history : historyList) {
                if (null != history) {
                    // The state-to-axis map is built once, from the first non-null history entry,
                    // and reused for all later entries.
                    if(initcalc) {
                        initcalc=false;

                        // JFreeChart operates on the range axis indexes:
                        // 0, 1, 2, 3.
                        // These indexes match state values: 0, 1, 2, 3
                        // if all state values are monotonically increasing integers. 
                        // However there are cases where this is not true.
                        // Where the range of state values for some state sensors is:
                        // 0, 1, 3, 4.
                        // CalculatedStateSensorValue returns the actual state value enum.
                        // SymbolAxis.draw() uses axisIndex as the index into the array of state names.
                        // To correct this we need to remap the actual state value, to the axisIndex.

                        // create map between state index and axis index
                        if (sensor instanceof StateSensor) {
                            stateIndex2axisIndex = new HashMap<Integer, Integer>();
                            supportedStates = new ArrayList<String>();

                            UserStateSensorFormatRequest sufr=(UserStateSensorFormatRequest)history.getUserSensorFormatRequest();
                            StateSensorCalculationContext cc=(StateSensorCalculationContext)history.getCalcContext();
                            if(null != cc) {
                                // For example, display states with indexes 0, 1, 3, 4 map to axis
                                // positions 0, 1, 2, 3, and their labels go into supportedStates
                                // in the same order for the SymbolAxis.
                                List<StateSensorCalculationContext.StateEnumIndex> enums=cc.getDisplayStateEnumMappings(sufr);
                                if(null != enums) {
                                    int i=0;
                                    for(StateSensorCalculationContext.StateEnumIndex e : enums) {
                                        supportedStates.add(e.getStateLabelString());
                                        stateIndex2axisIndex.put(e.getStateIndex(), i);
                                        i++;
                                    }
                                }
                            }
                        }
                    }

                    for (int i = 0; i < history.size(); i++) {
                        CalculatedSensorValue csv = history.getCalculatedSensorValue(sensor, i, sensorValueCalc, null);
                        long valTime = history.getTime(i);
                        // Samples with no calculated value, or whose display value is not ok, are
                        // skipped and add no point.
                        if (csv != null && csv.isDisplayValueOk()) {
                            double sensval=0;
                            if(csv instanceof CalculatedNumSensorValue) {
                                sensval=((CalculatedNumSensorValue)csv).getDisplayNumValue();
                            } else if(csv instanceof CalculatedStateSensorValue) {
                                Integer enumval=((CalculatedStateSensorValue)csv).getDisplayNumValue();
                                // Uses the axis position when the state is mapped (state 3 becomes
                                // 2 in the example above); an unmapped state falls back to its raw
                                // value.
                                if(null != stateIndex2axisIndex.get(enumval)) {
                                    sensval=stateIndex2axisIndex.get(enumval);
                                } else {
                                    sensval=enumval;
                                }
                            }
                            // Both flags are recomputed for each sample, so after the loop they
                            // describe the last sample that had a usable value.
                            startedAlert = valTime >= alert.getStartTimeInMillis(); //This is only correct if the startTime comes before the resolveTime.
                            resolvedAlert = alert.isResolved() && valTime >= alert.getResolveTimeInMillis();
                            // Example with start 10:00 and resolve 11:00: a 9:30 sample goes to
                            // the before series, 10:30 to the alert series, 11:05 (the first at or
                            // after the resolve) is added once to the alert series so the red line
                            // reaches the resolve, and 11:10 is dropped.
                            if (startedAlert && ! resolvedAlert) {
                                alertSeries.addOrUpdate(new Millisecond(new Date (valTime)), sensval);
                                lastSeriesAddedTo = alertSeries;
                                if (valTime < earliestAlert) {
                                    earliestAlert = valTime;
                                    earliestAlertVal = sensval;
                                }
                            } else if (!addedResolveToAlert && startedAlert && resolvedAlert) {
                                addedResolveToAlert = true;
                                alertSeries.add(new Millisecond (new Date (valTime)), sensval);
                                lastSeriesAddedTo = alertSeries;
                                if (valTime < earliestAlert) {
                                    earliestAlert = valTime;
                                    earliestAlertVal = sensval;
                                }
                            } else if (!startedAlert) {
                                beforeAlertSeries.addOrUpdate(new Millisecond(new Date (valTime)), sensval);
                                lastSeriesAddedTo = beforeAlertSeries;
                            }
                        }
                    }
                } else {
                    // A null entry repeats the last plotted value at the current local time, so
                    // the line reaches now; this is skipped once the last sample fell after the
                    // resolve.
                    if(lastSeriesAddedTo != null && ! resolvedAlert) {
                        TimeSeriesDataItem dataItem = lastSeriesAddedTo.getDataItem(lastSeriesAddedTo.getItemCount() - 1);
                        lastSeriesAddedTo.addOrUpdate(new Millisecond(Calendar.getInstance().getTime()), dataItem.getValue());
                    }
                }
            }
            if (beforeAlertSeries.getItemCount() != 0 && startedAlert) { //The idea is that we want the line to be flush against the alert line
                beforeAlertSeries.add(new Millisecond(new Date(earliestAlert)), earliestAlertVal); //So we add a point at the earliest time of the alert series.
            }
            TimeSeriesCollection collection = new TimeSeriesCollection();
            // Series index 0 is the before-alert series and index 1 the alert series; the
            // setSeriesPaint calls below rely on this order.
            collection.addSeries(beforeAlertSeries);
            collection.addSeries(alertSeries);

            // Smoothed numeric sensors get a plain time-series line; state sensors and no-smooth
            // sensors get a step chart, because their values jump between levels.
            if((!sensor.isNoSmooth()) && (!(sensor instanceof StateSensor))) {
                chart = ChartFactory.createTimeSeriesChart( 
                        Sensor.getLabel(sensor), 
                        null, 
                        sensor.getUnitsShortLabel(sensorValueCalc, null), 
                        collection, 
                        false, 
                        true,
                        false 
                        );
            } else {
                chart = ChartFactory.createXYStepChart( 
                        SensorHelper.getSensorName(sensor), 
                        null,
                        sensor.getUnitsShortLabel(sensorValueCalc, null), 
                        collection, 
                        PlotOrientation.VERTICAL, 
                        false,
                        true, 
                        false 
                        );

                // Time-series tooltips show the x value as a date instead of a raw millisecond
                // count.
                chart.getXYPlot().getRenderer().setToolTipGenerator(StandardXYToolTipGenerator.getTimeSeriesInstance());

                if (sensor instanceof StateSensor) {
                    // The SymbolAxis labels positions 0..n-1 with the state names, which is why
                    // state values were remapped to axis positions above.
                    chart.getXYPlot().setRangeAxis(new SymbolAxis(null, supportedStates.toArray(new String[supportedStates.size()])));
                }
            }

            // Before-alert points use the helper's named colour and alert points red, matching the
            // series order set above.
            chart.getXYPlot().getRenderer().setSeriesPaint(0, ColorHelper.getColor("SCHNEIDER_MID_GREEN")); //$NON-NLS-1$
            chart.getXYPlot().getRenderer().setSeriesPaint(1, java.awt.Color.RED);
            // Both series share one key: axis bounds looked up by visible keys would find the first series (before the alert) only.
            ((AbstractXYItemRenderer) chart.getXYPlot().getRenderer()).setDataBoundsIncludesVisibleSeriesOnly(false);

            // Both factory methods above build a DateAxis as the domain axis, so this cast holds
            // for either chart type.
            DateAxis axis = (DateAxis) ((XYPlot) chart.getPlot()).getDomainAxis();
            // Labels the time axis in the default locale's date-and-time format.
            axis.setDateFormatOverride(DateFormat.getDateTimeInstance());
            chart.getXYPlot().setDomainCrosshairVisible(true);
            chart.getXYPlot().setRangeCrosshairVisible(true);

            formatChart(chart);
            updateReportControls();
        } 
    }

    /**
     * Loads history for the alert's sensor from one day before the alert start to the window end.
     * Returns null when the alert has no sensor GUID, and then sensors stays unset. Sets sensors
     * as a side effect.
     */
    private List<SensorHistory> getData() {
        // The device is needed only as the single entry of the device list passed to the history
        // request.
        Device device = deviceService.getDevice(alert.getDeviceId());
        String sensorId = alert.getSensorGuid();

        // With no sensor GUID nothing is loaded, sensors stays unset, and null tells graphData to
        // draw nothing.
        if (sensorId != null) {
            Collection<Sensor> sensorList = new ArrayList<Sensor>();
            if (sensorId != null) {
                Collection<Device> devices = new ArrayList<Device> ();
                devices.add (device);
                final ISensorService sensorService;
                sensorService = (ISensorService) PlatformUI.getWorkbench().getService(ISensorService.class);
                sensorList.add(sensorService.getSensor(sensorId));
            }

            Calendar start = Calendar.getInstance ();
            start.setTimeInMillis (alert.getStartTimeInMillis());
            // For example, an alert that started at 10:15 on one day is queried from 10:15 on the
            // day before.
            start.add (Calendar.DATE, -1); //Move start time back one day to get a window to see what was happening before the alert.
            Collection<Device> deviceList = new ArrayList<Device>();
            deviceList.add(device);
            Long resolve = System.currentTimeMillis (); //Set default to current time.  This sets the range for active alerts.
            if (alert.isResolved()) {
                Calendar resolveDate = Calendar.getInstance ();
                resolveDate.setTimeInMillis (alert.getResolveTimeInMillis ());
                resolveDate.set (Calendar.MILLISECOND, 0);
                resolveDate.set (Calendar.SECOND, 0);
                // Truncates the resolve time to the hour and then adds one: a resolve at 17:40
                // ends the window at 18:00, and one at exactly 17:00 also ends it at 18:00.
                resolveDate.set (Calendar.MINUTE, 0);
                resolveDate.add (Calendar.HOUR, 1); //Adding an hour to be safe (5pm resolve should be 6).
                resolve = resolveDate.getTimeInMillis ();
            } else {
                // For an active alert the window ends at the time returned by the server-time
                // command; if that command fails, the error is logged and the local time set above
                // is kept.
                ICommandService commandService = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
                final Command command = commandService.getCommand("com.obmenix.isxc.settings.model.getservertimecommand"); //$NON-NLS-1$

                try {
                    resolve = (Long) command.executeWithChecks(new ExecutionEvent());
                } catch (Exception e) {
                    Logger.getInstance().logError("", e);
                }
            }
            sensors = sensorList;
            IDeviceReportsService service = (IDeviceReportsService) PlatformUI.getWorkbench().getService(IDeviceReportsService.class);
            // Requests history for the one device and the one sensor, from the shifted start to
            // the computed end, in milliseconds.
            return service.getSensorHistoryForGraph(deviceList, sensorList, start.getTimeInMillis(), resolve);
        }
        return null;
    }   

    /**
     * Packs the composite's SWT RGB into a 0xRRGGBB int for AWT, so the chart background matches
     * the page; for example (240, 240, 240) gives 0xF0F0F0.
     */
    private void formatChart(JFreeChart chart) {      
        RGB rgb = cc.getBackground().getRGB();
        int hexcolor = 0x00000000;
        
        int red = rgb.red;
        int green = rgb.green;
        int blue = rgb.blue;
        
        int r = red << 16;
        int g = green << 8;
        int b = blue << 0;
        
        hexcolor |= r;
        hexcolor |= g;
        hexcolor |= b;
        
        chart.setBackgroundPaint(new java.awt.Color(hexcolor));
        Color gridcolor = new java.awt.Color(0xEDEDED);
        chart.getXYPlot().setDomainGridlinePaint(gridcolor);
        chart.getXYPlot().setRangeGridlinePaint(new java.awt.Color(0xDFDFDF));
        chart.getXYPlot().setRangeGridlineStroke(new BasicStroke());
        chart.getXYPlot().setDomainGridlineStroke(new BasicStroke());
        //Formatting solid crosshair:
        chart.getXYPlot().setDomainCrosshairStroke(new BasicStroke());
        chart.getXYPlot().setRangeCrosshairStroke(new BasicStroke());
        int crosshairint = 0x55555544;
        // The true flag makes AWT read an alpha channel from the top byte of the int.
        Color crosshaircolor = new java.awt.Color(crosshairint, true);
        chart.getXYPlot().setDomainCrosshairPaint(crosshaircolor);
        chart.getXYPlot().setRangeCrosshairPaint(crosshaircolor);
    }
    
    /**
     * Stores the axis ranges as the zoom-reset defaults and installs the chart. With banking on,
     * it waits for the first drawing to finish, then banks to 45 degrees, replaces the ranges
     * with the new ones and turns drawing back on.
     */
    public void updateReportControls() {  
        Range defaultDomainRange;
        //Domain Axis should be singular
        ValueAxis domainAxis = chart.getXYPlot().getDomainAxis(0);
        if (domainAxis != null) defaultDomainRange = domainAxis.getRange();
        else defaultDomainRange = null;
        ArrayList<Range> defaultRangeRanges = new ArrayList<Range> ();
        int rcount = chart.getXYPlot().getRangeAxisCount();
        for (int i=0; i < rcount; i++) {
            ValueAxis a = chart.getXYPlot().getRangeAxis(i);
            if (a != null) {
                defaultRangeRanges.add(a.getRange());
            }
        }
        cc.setDefaultRanges(defaultDomainRange, defaultRangeRanges);
        cc.setChart(chart);
        // Acts only once: on the first finished drawing with banking on, it removes itself and
        // banks the chart.
        ChartProgressListener progressed = new ChartProgressListener () {
            public void chartProgress (ChartProgressEvent event) {
                final ChartProgressListener progged = this;
                if (event.getType() == ChartProgressEvent.DRAWING_FINISHED && isBankingTo45()) {
                    // Runs the banking on the display thread and blocks until it completes.
                    Display.getDefault().syncExec(new Runnable () {
                        public void run () {
                            // Removed first so the redraw below does not run the banking again.
                            chart.removeProgressListener(progged);
                            cc.bankTo45 ();
                            // Refills the same list captured above with the ranges after banking,
                            // so zoom reset returns to the banked view.
                            defaultRangeRanges.clear();
                            int rcount = chart.getXYPlot().getRangeAxisCount();
                            for (int i=0; i < rcount; i++) {
                                defaultRangeRanges.add(chart.getXYPlot().getRangeAxis(i).getRange());
                            }
                            cc.setDefaultRanges(defaultDomainRange, defaultRangeRanges);
                            cc.setNoDraw(false);
                            // Forces the buffered image to be rebuilt, so the redraw paints the
                            // new ranges instead of the cached image.
                            cc.setRefreshBuffer(true);
                            cc.getCanvas().redraw();
                            cc.getCanvas().update();
                        }
                    });
                } //redraw and update
            } //chartProgress ( event ) : void
        };
        chart.addProgressListener(progressed);
        cc.setVisible(true);
    } //updateReportControls(): void 
}
