/*
 * Shows a sensor report as a JFreeChart graph stacked above a checkable legend table, with a
 * message panel in its place when no data is available. runReport fetches raw sensor data on a
 * background progress thread, then reportify filters and summarizes it per sensor in
 * processRawData and hands the results to the chart helper through populateData. historyList,
 * summaryDataList and legendList are shared between this view and JFreeChartHelper, and clear
 * empties all three. An optional Timer reruns the whole report on the UI thread at an interval
 * taken from the preferences, guarded by a lock and point-count limits, and is stopped on dispose
 * or when the window leaves the canned reports perspective. Toolbar items, context menu entries
 * and command handlers drive zoom, pan, tracer, trendline, export and the data dialogs through the
 * helper.
 */
package com.obmenix.isxc.reports.ui.views;

import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.handlers.ExportGraphHandler;
import com.obmenix.isxc.reports.ui.handlers.OpenSensorDataDialogHandler;
import com.obmenix.isxc.reports.ui.handlers.OpenSensorSummaryDataDialogHandler;
import com.obmenix.isxc.reports.ui.handlers.PanHandler;
import com.obmenix.isxc.reports.ui.handlers.RefreshChartHandler;
import com.obmenix.isxc.reports.ui.handlers.SaveReportHandler;
import com.obmenix.isxc.reports.ui.handlers.ToggleTracerHandler;
import com.obmenix.isxc.reports.ui.handlers.TrendlineChartHandler;
import com.obmenix.isxc.reports.ui.handlers.ZoomInHandler;
import com.obmenix.isxc.reports.ui.handlers.ZoomOutHandler;
import com.obmenix.isxc.reports.ui.views.helpers.ChartHelper;
import com.obmenix.isxc.reports.ui.views.helpers.ContributionItemAttributes;
import com.obmenix.isxc.reports.ui.views.helpers.GraphLegendItem2;
import com.obmenix.isxc.reports.ui.views.helpers.JFreeChartHelper;
import com.obmenix.isxc.reports.ui.views.helpers.SensorSummaryDataPoint;
import com.obmenix.isxc.reports.ui.views.labelproviders.DeviceLocationLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.SensorAvgValueLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.SensorDeltaValueLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.SensorMaxValueLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.SensorMinValueLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.SensorValueLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.legend.BotLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.legend.ColorCustomDrawLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.legend.DeviceLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.legend.SensorLabelProvider;
import com.obmenix.isxc.reports.ui.views.labelproviders.legend.UnitsLabelProvider;
import com.obmenix.isxc.widgetutils.InformationAreaComposite;
import com.obmenix.isxc.widgetutils.sorters.AbstractInvertableViewerSorter;
import com.obmenix.isxc.widgetutils.sorters.GenericTextSorter;
import com.obmenix.isxc.widgetutils.sorters.NumberSorter;
import com.obmenix.isxc.widgetutils.sorters.TableSortSelectionListener;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorData;
import com.obmenix.varlib.model.sensors.SensorHistory;
import com.obmenix.varlib.model.sensors.SensorSummaryData;
import com.obmenix.varlib.model.sensors.StateSensor;
import com.netbotz.model.report.DouglasPeuckerReportFilter;
import com.netbotz.model.report.MaxPointsGraphReportFilter;
import com.netbotz.model.report.ReportEntry;
import com.netbotz.model.report.ReportFilter;
import com.netbotz.model.report.impl.SensorReportDataHelperImpl;
import com.netbotz.util.Pair;

import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.ve.internal.swt.targetvm.ImageCapture;
import org.jfree.chart.LegendItem;
import org.jfree.data.Range;

/**
 * Chart report view: a graph above a checkable legend table. Drawing code is in the JFreeChartHelper class and uses
 * JFreeChart.
 */
public class OverView extends BaseReportView implements ISelectionProvider {

    /**
     * Logged, together with the InterruptedException, when a progress run is cancelled in either
     * runReport or reportify.
     */
    private static final String EXCEPTION_MESSAGE_CANCELED_BY_USER = Messages.userCancelledMsg;

    /**
     * Primary view id; the refresh preference keys below are suffixed with the view's secondary id
     * instead.
     */
    public static final String ID = "com.obmenix.isxc.reports.ui.views.overview"; //$NON-NLS-1$
    // use to inform the custom draw handlers that we're actually doing an
    // export, as opposed to drawing on the screen
    public static final String EXPORTING = Messages.exportingMsg;

    // The export graph command is not offered on this OS.
    private static final String MACOSX = "Mac OS X";

    /**
     * View setting ID for Graph_Refresh_Enabled
     */
    public static final String GRAPH_REFRESH_ENABLED = "Graph_Refresh_Enabled";

    /**
     * View setting ID for Graph_Refresh_Interval
     */
    public static final String GRAPH_REFRESH_INTERVAL = "Graph_Refresh_Interval";

    // the maximum number of points shown per sensor and for the cumulative
    // set of sensors
    public static final int MAX_PTS_PER_SENSOR = 700;
    /**
     * Serves two roles in processRawData: the total point budget that is split across sensors, and
     * the raw-sample threshold below which the Douglas-Peucker filter is chosen.
     */
    public static final int MAX_PTS_TO_GRAPH = 10000;
    // Douglas Peucker
    public static final int MAX_PTS_FOR_DP = 10000;

    // Above this many points, short-interval refreshing stops.
    private static final int STOP_REFRESH_SIZE = 50000;
    // Above this rate stop checking for point size and just do it.
    private static final int CHECK_REFRESH_RATE = 60000;
    // No refreshing at or above this many points.
    private static final int MAX_REFRESH_SIZE = 200000;
    /**
     * Share of the vertical sash given to the graph, with the legend table getting the rest, so 70
     * gives a 70/30 split.
     */
    private static final int DEFAULT_TOP_SASH_WEIGHT = 70;
    protected Label titleLabel;
    protected Label dateLabel;
    protected Composite parent;
    // Device list in report
    protected Collection<Device> deviceList;
    // Sensor list in report
    protected Map<String, Sensor> sensorList;

    /**
     * Vertical sash with the graph composite on top and the legend table below; computeImage
     * resizes it temporarily to capture both.
     */
    protected SashForm upDownForm;

    /**
     * White bordered area holding the chart and the sensor-count label; once it is disposed, ticks
     * scheduled by setRefreshRate cancel themselves.
     */
    private Composite graphComposite;

    /**
     * Kept in a field so populateData can detach and reattach it around programmatic check
     * changes.
     */
    protected ToggleSeriesCheckstateListener toggleSeriesCheckstateListener;

    // Legend list
    protected CheckboxTableViewer legendViewer;

    /**
     * One list instance is both the legend viewer input and the chart helper's legend list, so the
     * viewer sees whatever items the helper adds; clear empties it in place.
     */
    private final List<GraphLegendItem2> legendList = new ArrayList<>();

    protected boolean hasWarned;

    // Series data (for building renderer when changing renderers)
    protected List<SensorHistory> historyList = new ArrayList<>();
    // Trendline data
    protected Map<String, Pair<Double, Double>> trendlinesBM = new HashMap<>();
    // Timer to handle refreshing
    protected Timer refreshTimer;

    /**
     * Refresh rate in milliseconds
     */
    protected long refreshRate;

    private Composite theParent;

    /**
     * Summary values per sensor, keyed by sensor id; processRawData reuses an existing entry for a
     * repeated id and overwrites its values.
     */
    private final Map<String, SensorSummaryDataPoint> summaryDataList = new HashMap<>();

    private Label legendLabel;

    /**
     * Last image from computeImage; the view owns it and disposes it before the next capture and
     * in dispose, so callers must not hold it past either point.
     */
    private Image computedImage;

    /**
     * Shows either graphContent or infoAreaComposite through stackLayout; reportify chooses
     * between them by data availability.
     */
    private Composite stackComposite;
    // display when no graph can be displayed.
    private InformationAreaComposite infoAreaComposite;
    private StackLayout stackLayout;
    private Composite graphContent;

    private SashForm leftRightForm;

    /**
     * Does all drawing; created in createGraph, and must exist before createLegend and
     * addContextMenu run because both use it.
     */
    private JFreeChartHelper jfreeHelper;

    /**
     * Held for the whole of refreshing, so timer ticks cannot overlap a rerun of the report.
     */
    protected final ReentrantLock refreshLock = new ReentrantLock();

    /**
     * True only while refreshing reruns the report; runReport reads it to turn off 45-degree
     * banking during refreshes.
     */
    private boolean isRefreshing = false;

    /**
     * Stops the refresh timer when the window leaves the canned reports perspective; removed at
     * dispose.
     */
    private IPerspectiveListener perspectiveListener;

    /**
     * Order matters: createControls builds jfreeHelper, whose menu manager addContextMenu then
     * extends. isDirty starts false for a freshly opened view.
     */
    @Override
    public void createPartControl(final Composite parent) {
        super.createPartControl(parent);
        isDirty = false;
        createControls(parent);
        addContextMenu();
        addPerspectiveListener();

        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.obmenix.isxc.reports.ui.ChartReportViewContextId"); //$NON-NLS-1$
    }

    /**
     * Add a perspective listener. This will be used to stop the refresh timer when switching perspectives.
     */
    private void addPerspectiveListener() {
        perspectiveListener = new IPerspectiveListener() {

            @Override
            public void perspectiveChanged(final IWorkbenchPage page, final IPerspectiveDescriptor perspective,
                    final String changeId) {
            }

            @Override
            public void perspectiveActivated(final IWorkbenchPage page, final IPerspectiveDescriptor perspective) {
                // Any perspective other than canned reports stops automatic refresh and stores it
                // as disabled under this view's key, so initRefreshRate will not restart it the
                // next time the view is created. The timer reference stays set; Timer.cancel has
                // no effect on calls after the first.
                if (!perspective.getId().equals("com.obmenix.isxc.cannedreports.perspective") && refreshTimer != null) { //$NON-NLS-1$
                    refreshTimer.cancel();
                    PlatformUI.getPreferenceStore().setValue(getRefreshEnabledId(), false);
                }
            }

        };
        // Registered on the workbench window; dispose removes it again.
        getSite().getWorkbenchWindow().addPerspectiveListener(perspectiveListener);
    }

    @Override
    protected void buildPerViewcommandsAndHandlers() {
        // The linked map keeps the command ids in insertion order.
        baseCommandIdToHandlers = new LinkedHashMap<>();
        baseCommandIdToHandlers.put("com.obmenix.isxc.reports.ui.commands.save", SaveReportHandler.class); //$NON-NLS-1$
        baseCommandIdToHandlers.put("com.obmenix.isxc.reports.ui.commands.openrawsensordata", OpenSensorDataDialogHandler.class); //$NON-NLS-1$
        baseCommandIdToHandlers.put(
                "com.obmenix.isxc.reports.ui.commands.opensummarysensordata", OpenSensorSummaryDataDialogHandler.class); //$NON-NLS-1$
        baseCommandIdToHandlers.put("com.obmenix.isxc.reports.ui.commands.trendline", TrendlineChartHandler.class); //$NON-NLS-1$
        baseCommandIdToHandlers.put("com.obmenix.isxc.reports.ui.commands.pan", PanHandler.class); //$NON-NLS-1$
        baseCommandIdToHandlers.put("com.obmenix.isxc.reports.ui.commands.dancingflea", ToggleTracerHandler.class); //$NON-NLS-1$
        baseCommandIdToHandlers.put("com.obmenix.isxc.reports.ui.commands.refresh", RefreshChartHandler.class); //$NON-NLS-1$
        baseCommandIdToHandlers.put("com.obmenix.isxc.reports.ui.commands.exportgraph", ExportGraphHandler.class); //$NON-NLS-1$
        baseCommandIdToHandlers.put("com.obmenix.isxc.reports.ui.commands.zoomin", ZoomInHandler.class); //$NON-NLS-1$
        baseCommandIdToHandlers.put("com.obmenix.isxc.reports.ui.commands.zoomout", ZoomOutHandler.class); //$NON-NLS-1$

        // Attributes per base command id: image path, label, mnemonic and SWT style. Toggles such
        // as trendline, tracer and pan use SWT.CHECK, and one-shot actions use SWT.PUSH.
        // addContextMenu reads the zoomin, zoomout, openrawsensordata and opensummarysensordata
        // entries, so removing one of them makes that lookup return null.
        contribItemAttributes = new HashMap<>();
        // Image names with full path
        contribItemAttributes.put("com.obmenix.isxc.reports.ui.commands.openrawsensordata", //$NON-NLS-1$
                new ContributionItemAttributes(
                        "resources/images/viewtable.png", Messages.OverView_toolbarTableData, Messages.OverView_tabledataMnemonic, //$NON-NLS-1$
                        SWT.PUSH));
        contribItemAttributes.put("com.obmenix.isxc.reports.ui.commands.opensummarysensordata", //$NON-NLS-1$
                new ContributionItemAttributes(
                        "resources/images/viewsummary.png", Messages.OverView_toolbarSummaryData, Messages.OverView_summaryDataMnemonic, SWT.PUSH)); //$NON-NLS-1$
        contribItemAttributes.put("com.obmenix.isxc.reports.ui.commands.trendline",
                new ContributionItemAttributes("resources/images/trendline.png", Messages.OverView_toolbarTrendline, //$NON-NLS-1$
                        Messages.OverView_trendlineMnemonic, SWT.CHECK));
        contribItemAttributes.put("com.obmenix.isxc.reports.ui.commands.dancingflea",
                new ContributionItemAttributes("resources/images/tracer.png", Messages.OverView_toolbarTracer, //$NON-NLS-1$
                        Messages.OverView_tracerMnemonic, SWT.CHECK));
        contribItemAttributes.put("com.obmenix.isxc.reports.ui.commands.exportgraph", //$NON-NLS-1$
                new ContributionItemAttributes(
                        "resources/images/savecopy.png", Messages.OverView_toolbarExportGraph, Messages.OverView_exportGraphMnemonic, SWT.PUSH)); //$NON-NLS-1$
        contribItemAttributes.put("com.obmenix.isxc.reports.ui.commands.pan",
                new ContributionItemAttributes("resources/images/openhand.png", Messages.OverView_toolbarPan, //$NON-NLS-1$
                        Messages.OverView_panMnemonic, SWT.CHECK));
        contribItemAttributes.put("com.obmenix.isxc.reports.ui.commands.zoomin", new ContributionItemAttributes( //$NON-NLS-1$
                "resources/images/zoomplus2.png", Messages.OverView_toolbarZoomIn, Messages.OverView_zoomInMnemonic, SWT.PUSH)); //$NON-NLS-1$
        contribItemAttributes.put("com.obmenix.isxc.reports.ui.commands.zoomout", new ContributionItemAttributes( //$NON-NLS-1$
                "resources/images/zoomminus2.png", Messages.OverView_toolbarZoomOut, Messages.OverView_zoomOutMnemonic, SWT.PUSH)); //$NON-NLS-1$

        super.buildPerViewcommandsAndHandlers();
    }

    /**
     * Widget tree: leftRightForm holds stackComposite (StackLayout), which holds graphContent and
     * the info panel; graphContent holds upDownForm, which holds graphComposite with the chart
     * above and the legend table below.
     */
    private void createControls(final Composite parent) {

        theParent = parent;
        leftRightForm = new SashForm(theParent, SWT.HORIZONTAL | SWT.SMOOTH);
        leftRightForm.setLayout(new GridLayout(2, false));
        leftRightForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        stackLayout = new StackLayout();
        stackComposite = new Composite(leftRightForm, SWT.NONE);
        stackComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        stackComposite.setLayout(stackLayout);
        graphContent = new Composite(stackComposite, SWT.NONE);
        graphContent.setLayout(new GridLayout(1, false));
        graphContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        upDownForm = new SashForm(graphContent, SWT.VERTICAL | SWT.SMOOTH);
        upDownForm.setLayout(new GridLayout(2, false));
        upDownForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        graphComposite = new Composite(upDownForm, SWT.BORDER);
        graphComposite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
        graphComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        graphComposite.setLayout(new GridLayout(2, false));

        // createGraph must come before createLegend, which adds a label to graphComposite after
        // the chart and passes the legend list to jfreeHelper.
        createGraph();
        createLegend();

        // leftRightForm has a single child, so its only weight is 100.
        leftRightForm.setWeights(new int[] { 100 });
        upDownForm.setWeights(new int[] { DEFAULT_TOP_SASH_WEIGHT, 100 - DEFAULT_TOP_SASH_WEIGHT });

        // Reads the refresh preferences keyed by this view's secondary id and may start the timer
        // right away.
        initRefreshRate();

        // Created after graphContent and shown only when reportify finds no data; graphContent
        // starts as the top control.
        infoAreaComposite = new InformationAreaComposite(stackComposite, SWT.NONE);
        infoAreaComposite.setMessage(Messages.noDataAvailableForSensors);
        stackLayout.topControl = graphContent;
    }

    @Override
    protected void addViewPartListener() {
        // Toolbar items in display order; the separators group navigation, data dialogs, trendline
        // and refresh, save, and export.
        List<IContributionItem> items = new ArrayList<>();
        items.add(getContribItemFromBaseCommandId("com.obmenix.isxc.reports.ui.commands.dancingflea"));
        items.add(getContribItemFromBaseCommandId("com.obmenix.isxc.reports.ui.commands.pan"));
        items.add(getContribItemFromBaseCommandId("com.obmenix.isxc.reports.ui.commands.zoomin"));
        items.add(getContribItemFromBaseCommandId("com.obmenix.isxc.reports.ui.commands.zoomout"));
        items.add(new Separator("sep1"));
        items.add(getContribItemFromBaseCommandId("com.obmenix.isxc.reports.ui.commands.opensummarysensordata"));
        items.add(getContribItemFromBaseCommandId("com.obmenix.isxc.reports.ui.commands.openrawsensordata"));

        items.add(new Separator("sep2"));

        items.add(getContribItemFromBaseCommandId("com.obmenix.isxc.reports.ui.commands.trendline"));
        items.add(getRefreshContrib());
        items.add(new Separator("sep2.5"));

        // The save item and its separator appear only for admin users.
        if (ServerConnectionData.getInstance().getUser().isAdmin()) {
            items.add(getSaveContrib());
            items.add(new Separator("sep3"));
        }
        // Export is left out when the os.name property equals Mac OS X, ignoring case.
        String osName = System.getProperty("os.name");
        if (!MACOSX.equalsIgnoreCase(osName))
            items.add(getContribItemFromBaseCommandId("com.obmenix.isxc.reports.ui.commands.exportgraph"));

        partlistener = new BaseReportViewPartListener((IViewSite) getSite(), items);
        getSite().getPage().addPartListener(partlistener);
    }

    /**
     * Adds items to the chart's context menu each time it is about to show; command ids, icons and
     * labels come from contribItemAttributes and Messages.
     */
    private void addContextMenu() {
        MenuManager mm = jfreeHelper.getMenuManager();
        mm.addMenuListener(new IMenuListener() {
            @Override
            public void menuAboutToShow(final IMenuManager manager) {

                // Icons are loaded from the reports UI plug-in using the image path stored for
                // each command.
                String imgPath = contribItemAttributes.get("com.obmenix.isxc.reports.ui.commands.zoomin")
                        .getImageDescPath();
                ImageDescriptor icon = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.reports.ui", imgPath); //$NON-NLS-1$
                CommandContributionItemParameter param = new CommandContributionItemParameter(PlatformUI.getWorkbench()
                        .getActiveWorkbenchWindow(), "editreport.comitem.param0", //$NON-NLS-1$
                        "com.obmenix.isxc.reports.ui.commands.zoomin", null, icon, null, null, Messages.reportChartContextZoomIn, //$NON-NLS-1$
                        Messages.reportChartContextZoomInMnemonic, Messages.reportChartContextZoomIn, SWT.PUSH, null,
                        false);
                manager.add(new CommandContributionItem(param));

                imgPath = contribItemAttributes.get("com.obmenix.isxc.reports.ui.commands.zoomout").getImageDescPath();
                icon = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.reports.ui", imgPath); //$NON-NLS-1$
                param = new CommandContributionItemParameter(PlatformUI.getWorkbench().getActiveWorkbenchWindow(),
                        "editreport.comitem.param0.5", "com.obmenix.isxc.reports.ui.commands.zoomout", null, icon, null, //$NON-NLS-1$
                        null, Messages.reportChartContextZoomOut, Messages.reportChartContextZoomOutMnemonic,
                        Messages.reportChartContextZoomOut, SWT.PUSH, null, false);
                manager.add(new CommandContributionItem(param));

                // The additions group marker lets other contributions insert items at this point
                // in the menu.
                manager.add(new GroupMarker("additions"));
                manager.add(new Separator("seperator.id"));

                IContributionItem contrib = getContribItemFromBaseCommandId("com.obmenix.isxc.reports.ui.commands.opensummarysensordata"); //$NON-NLS-1$
                manager.add(contrib);

                // The edit report entry has no attributes entry, so its icon path is given here
                // directly.
                imgPath = "resources/images/editreport.png"; //$NON-NLS-1$
                icon = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.reports.ui", imgPath); //$NON-NLS-1$
                param = new CommandContributionItemParameter(PlatformUI.getWorkbench().getActiveWorkbenchWindow(),
                        "editreport.comitem.param", "com.obmenix.isxc.reports.ui.editreporthandler", null, icon, null, null, //$NON-NLS-1$ //$NON-NLS-2$
                        Messages.btnEditReportCriteria, Messages.editReportMnemonic, Messages.btnEditReportCriteria,
                        SWT.PUSH, null, false);
                manager.add(new CommandContributionItem(param));

                imgPath = contribItemAttributes.get("com.obmenix.isxc.reports.ui.commands.openrawsensordata")
                        .getImageDescPath();
                icon = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.reports.ui", imgPath); //$NON-NLS-1$
                param = new CommandContributionItemParameter(PlatformUI.getWorkbench().getActiveWorkbenchWindow(),
                        "editreport.comitem.param2", "com.obmenix.isxc.reports.ui.commands.openrawsensordata", //$NON-NLS-1$ //$NON-NLS-2$
                        null, icon, null, null, Messages.openTableData, Messages.openTableDataMnemonic,
                        Messages.openTableData, SWT.PUSH, null, false);
                manager.add(new CommandContributionItem(param));

                imgPath = contribItemAttributes.get("com.obmenix.isxc.reports.ui.commands.opensummarysensordata")
                        .getImageDescPath();
                icon = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.reports.ui", imgPath); //$NON-NLS-1$
                param = new CommandContributionItemParameter(PlatformUI.getWorkbench().getActiveWorkbenchWindow(),
                        "editreport.comitem.param3", "com.obmenix.isxc.reports.ui.commands.opensummarysensordata", //$NON-NLS-1$ //$NON-NLS-2$
                        null, icon, null, null, Messages.openSummaryData, Messages.openSummaryDataMnemonic,
                        Messages.openSummaryData, SWT.PUSH, null, false);
                manager.add(new CommandContributionItem(param));
            }
        });
    }

    /**
     * The tracer toggle right after creation flips the helper's initial tracer state;
     * getTracerToggled reports the result.
     */
    private void createGraph() {
        jfreeHelper = new JFreeChartHelper(graphComposite);
        jfreeHelper.createGraph();
        jfreeHelper.toggleTracerPoint();
    }

    /**
     * The legend table goes in the lower half of upDownForm, while the label above it sits in
     * graphComposite and later shows the sensor count.
     */
    private void createLegend() {

        Composite aboveLegend = new Composite(graphComposite, SWT.NONE);
        aboveLegend.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false, 2, 1));
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        layout.horizontalSpacing = 0;
        aboveLegend.setLayout(layout);

        legendLabel = new Label(aboveLegend, SWT.NONE);
        legendLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        legendLabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

        legendViewer = CheckboxTableViewer.newCheckList(upDownForm, SWT.FULL_SELECTION | SWT.CHECK);
        legendViewer.getTable().setHeaderVisible(true);
        legendViewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        legendViewer.setContentProvider(new ArrayContentProvider());

        // The check listener is added before the columns and input are set, so the user's checks
        // toggle series from the first row shown.
        toggleSeriesCheckstateListener = new ToggleSeriesCheckstateListener();
        legendViewer.addCheckStateListener(toggleSeriesCheckstateListener);

        setupColumns();

        legendViewer.setInput(legendList);
        jfreeHelper.setLegendList(legendList);
    }

    /**
     * Null items are ignored; otherwise the helper shows or hides the item's chart legend entry
     * together with its alert legend entries.
     */
    public void toggleSeriesVisibility(final GraphLegendItem2 tableItem, boolean isChecked) {
        if (tableItem != null) {
            LegendItem item = tableItem.getItem();

            jfreeHelper.toggleSeriesVisibility(item, tableItem.getAlertLegendItems(), isChecked);
        }
    }

    /**
     * Update the chart header with the sensor type and the report time range
     */
    public void updateHeader() {

        StringBuilder sb = new StringBuilder();
        sb.append(ChartHelper.getSensorTypeString(reportEntry));

        long starttime = reportEntry.getStartTime();
        long endtime = reportEntry.getEndTime();

        // The times come straight from the report entry, while the no-data message in reportify
        // uses ChartHelper.getRealStartEndTime.
        jfreeHelper.updateHeader(sb.toString(), starttime, endtime);
    }

    protected String getPartNameType() {
        // A chart report does not add this type text to the part name.
        return "";
    }

    @Override
    public void dispose() {
        // Releases the captured export image, which holds native resources.
        if (computedImage != null) {
            computedImage.dispose();
        }

        // Stopping the timer also stores refresh as disabled for this view's key, so a reopened
        // view starts without refresh.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            PlatformUI.getPreferenceStore().setValue(getRefreshEnabledId(), false);
        }
        if (perspectiveListener != null) {
            getSite().getWorkbenchWindow().removePerspectiveListener(perspectiveListener);
        }
        super.dispose();
    }

    @Override
    public Object getAdapter(@SuppressWarnings("rawtypes") final Class adapter) {
        // An Image adapter request gets a capture at the legend's preferred width.
        if (adapter.equals(Image.class)) {
            return computeImage(-1);
        }
        return super.getAdapter(adapter);
    }

    /**
     * Captures the graph and legend as an image. A width of -1 keeps the legend's preferred width.
     * 
     * @param desiredWidth
     * @return the captured image, or null when the legend is empty
     */
    public Image computeImage(final int desiredWidth) {
        // Only one captured image is kept; the previous one is disposed before capturing again.
        if (computedImage != null) {
            computedImage.dispose();
        }

        computedImage = null;
        SashForm control = getForm();
        Table table = getTable();

        // Nothing is captured for an empty legend, so null is returned.
        if (table.getItemCount() > 0) {
            Rectangle oldBounds = control.getBounds();
            int[] oldWeights = control.getWeights();
            Point bestTableSize = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
            // The graph height is derived from the top sash weight minus 30.
            int graphHeight = oldWeights[0] - 30;
            // Scaling example: desiredWidth 1200 and a preferred table width of 800 give a ratio
            // of 1.5, so a table height of 200 becomes 300 and a graph height of 40 becomes 60,
            // and the capture is 1200 wide by 360 tall.
            if (desiredWidth != -1) {
                float ratio = ((desiredWidth * 1.0f) / (bestTableSize.x * 1.0f));
                bestTableSize.y = Long.valueOf(Math.round(bestTableSize.y * ratio)).intValue();
                graphHeight = Long.valueOf(Math.round(graphHeight * ratio)).intValue();
                bestTableSize.x = desiredWidth;
            }

            int totalHeight = bestTableSize.y + graphHeight;
            // EXPORTING is set on the form only for the capture, so custom draw handlers can tell
            // an export from screen drawing, and it is reset right after.
            control.setData(OverView.EXPORTING, true);
            // The form is resized to the capture size and its weights set to the graph and table
            // heights, then laid out and captured; bounds and weights are restored afterwards.
            control.setBounds(0, 0, bestTableSize.x, totalHeight);
            control.setWeights(new int[] { graphHeight, bestTableSize.y });
            control.redraw();
            control.layout();
            computedImage = ImageCapture.getImage(control, bestTableSize.x, totalHeight, true);
            control.setData(OverView.EXPORTING, false);
            control.setBounds(oldBounds);
            // needed by SWT for this command to work
            control.getParent().layout();
            control.setWeights(oldWeights);
        }
        return computedImage;
    }

    /**
     * Returns whether or not the trendline is enabled for this report.
     * 
     * @return
     */
    public boolean getTrendlineEnabled() {
        return jfreeHelper.getTrendlineEnabled();
    }

    /**
     * Changes visibility of trendlines
     * 
     * @param view
     */
    public void viewHideTrendlines(final boolean view) {
        jfreeHelper.viewHideTrendlines(view);
    }

    /**
     * Toggles the trendline, informing the user when it cannot be generated.
     */
    public void toggleTrendline() {
        // toggleTrendline returns false when no trendline can be made; the dialog explains why,
        // and refreshElements asks the command service to update the trendline command's UI
        // elements.
        if (!jfreeHelper.toggleTrendline()) {
            // Inform user a trendline cannot be generated.
            MessageDialog.openInformation(Display.getDefault().getActiveShell(),
                    Messages.trendlineMixedSensorsTitle, Messages.trendlineMixedSensorsMessage);

            commandService.refreshElements(getDynamicCommandId("com.obmenix.isxc.reports.ui.commands.trendline"), null);
        }
    }

    /**
     * Kept in a field so clear can call clearColors on it.
     */
    private ColorCustomDrawLabelProvider colorLabelProvider;

    /**
     * add columns to the legend viewer
     */
    private void setupColumns() {
        // Four parallel arrays are indexed by column: label provider, title, width and sorter.
        // Each holds 11 entries, so adding a column means extending all four at the same index, or
        // the loop fails with an index error.
        colorLabelProvider = new ColorCustomDrawLabelProvider();
        SensorValueLabelProvider sensorValueLabelProvider = new SensorValueLabelProvider();
        SensorMinValueLabelProvider sminvlp = new SensorMinValueLabelProvider();
        SensorMaxValueLabelProvider smaxvlp = new SensorMaxValueLabelProvider();
        SensorAvgValueLabelProvider savgvlp = new SensorAvgValueLabelProvider();
        SensorDeltaValueLabelProvider sdeltavlp = new SensorDeltaValueLabelProvider();
        ILabelProvider[] clps = {
                colorLabelProvider, new DeviceLabelProvider(), new SensorLabelProvider(), new UnitsLabelProvider(),
                sensorValueLabelProvider, sminvlp, smaxvlp, savgvlp, sdeltavlp, new DeviceLocationLabelProvider(),
                new BotLabelProvider(deviceService) };

        String[] titles = { Messages.colorLegendLabel, Messages.monitoredDeviceLegendLabel, Messages.sensorLegendLabel,
                Messages.unitsLegendLabel, Messages.sensorCurrentValueColumnHeader, Messages.sensorMinValueColumnHeader,
                Messages.sensorMaxValueColumnHeader, Messages.sensorAvgValueColumnHeader,
                Messages.sensorDeltaValueColumnHeader, Messages.locationColumnHeader,
                Messages.managementDeviceLegendLabel };

        int[] widths = { 80, 220, 220, 80, 80, 80, 80, 80, 80, 150, 220 };

        // Columns 4 to 8 (current, min, max, average and delta values) sort numerically and the
        // rest sort as text, each sorter using its own column's label provider.
        AbstractInvertableViewerSorter[] sorters = {
                new GenericTextSorter(clps[0]), new GenericTextSorter(clps[1]), new GenericTextSorter(clps[2]),
                new GenericTextSorter(clps[3]), new NumberSorter(clps[4]), new NumberSorter(clps[5]),
                new NumberSorter(clps[6]), new NumberSorter(clps[7]), new NumberSorter(clps[8]),
                new GenericTextSorter(clps[9]), new GenericTextSorter(clps[10]) };

        for (int i = 0; i < clps.length; i++) {
            // Each provider must extend CellLabelProvider or this cast throws ClassCastException.
            CellLabelProvider lp = (CellLabelProvider) clps[i];
            String title = titles[i];
            TableViewerColumn tvc = new TableViewerColumn(legendViewer, SWT.LEFT);
            tvc.setLabelProvider(lp);
            tvc.getColumn().setText(title);
            tvc.getColumn().setWidth(widths[i]);
            TableSortSelectionListener tssl = new TableSortSelectionListener(legendViewer, tvc.getColumn(), sorters[i],
                    SWT.DOWN, false);
            // The color column is made the initial sort column, and SWT.DOWN sets its starting
            // direction.
            if (i == 0) {
                tssl.chooseColumnForSorting();
            }
        }
    }

    @Override
    public void clear() {
        // Empties the view's lists after the base class clear; the viewer refresh is needed
        // because the legend input list is cleared in place.
        super.clear();
        if (colorLabelProvider != null) {
            colorLabelProvider.clearColors();
        }
        historyList.clear();
        summaryDataList.clear();

        legendList.clear();
        legendViewer.refresh();
    }

    @Override
    public void setFocus() {
        legendViewer.getControl().setFocus();
    }

    /**
     * Runs in two phases once data is fetched: processRawData in a forked, cancelable progress
     * dialog, then populateReport on the UI thread under a busy cursor, because populating touches
     * widgets.
     */
    private void reportify() {

        try {
            if (isDataAvailable()) {
                ProgressMonitorDialog pmd = new ProgressMonitorDialog(PlatformUI.getWorkbench()
                        .getActiveWorkbenchWindow().getShell());
                // The first argument forks the runnable off the UI thread and the second lets the
                // user cancel it.
                pmd.run(true, true, new IRunnableWithProgress() {
                    @Override
                    public void run(final IProgressMonitor monitor) throws InvocationTargetException,
                            InterruptedException {
                        processRawData(sensorData, monitor);
                    }
                });
                // Reached only when the dialog finished without an exception; a failure or
                // cancellation jumps to the catch blocks and skips populating.
                BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
                    @Override
                    public void run() {
                        IProgressMonitor monitor = new NullProgressMonitor();
                        populateReport(monitor);
                    }
                });
            }
        }
        catch (InvocationTargetException e) {
            Logger.getInstance().logError(null, e);
            MessageDialog.openError(getViewSite().getShell(), Messages.errorTitle, Messages.errorOpeningReportMessage);
        }
        catch (InterruptedException e) {
            // Cancellation is logged as information, not shown to the user as an error.
            Logger.getInstance().logInfo(EXCEPTION_MESSAGE_CANCELED_BY_USER, e);
        }

        Collection<String> dgIds = reportEntry.getDeviceGroupIds();
        Collection<DeviceGroup> groups = deviceGroupService.getGroups(dgIds);
        List<DeviceGroup> list = new ArrayList<>(groups.size());
        list.addAll(groups);

        // Checked again because processRawData sets the flag to false when the user cancels
        // partway through.
        if (isDataAvailable()) {
            redrawGraph();
            stackLayout.topControl = graphContent;
            activateHandlers();
        }
        else {
            stackLayout.topControl = infoAreaComposite;
            // With a null server time the real start and end are used, each formatted as a medium
            // date-time for the message.
            Pair<Long, Long> startend = ChartHelper.getRealStartEndTime(reportEntry, null);
            String timerange =
                    NLS.bind(Messages.dateRangeTemplate, new Object[] {
                            DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(
                                    new java.util.Date(startend.first)),
                            DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(
                                    new java.util.Date(startend.second)) });
            infoAreaComposite.setSubMessage(NLS.bind(Messages.OverView_NoDataAvailable, timerange));
            infoAreaComposite.layout();
            // Handlers are deactivated while the message panel shows and reactivated together with
            // the graph.
            deactivateHandlers();
        }

        // Counts the sensor ids in the report entry, whether or not data came back for them.
        legendLabel.setText(NLS.bind(Messages.OverView_TotalSensorsLabel, reportEntry.getSensorIds().size()));

        stackComposite.layout();
        // make this the active part after running the report

        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(this);

        // Updates the UI state of the tracer command after the report has run.
        commandService.refreshElements(getDynamicCommandId("com.obmenix.isxc.reports.ui.commands.dancingflea"), null);
    }

    @Override
    public void runReport(final ReportEntry reportEntry) {
        // Flow: base runReport, clear the chart, fetch data on a forked cancelable progress thread
        // into sensorData, then checkForTooMany and reportify on the UI thread. refreshing also
        // calls this on each timer tick.
        super.runReport(reportEntry);
        // clear current report

        jfreeHelper.clear();
        // Enable banking/rotation of the chart legend unless we are in the
        // middle of a refresh...
        jfreeHelper.setBankTo45(!isRefreshing);
        // set the forcast time
        setInitialForcastTime(reportEntry);

        try {
            PlatformUI.getWorkbench().getProgressService().run(true, true, new IRunnableWithProgress() {
                @Override
                public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                    // first get the actual start and end time
                    Pair<Long, Long> startendtime = ChartHelper.getRealStartEndTime(reportEntry, null);

                    // Results are appended to sensorData, which reportify then reads.
                    sensorData.addAll(retrieveData(monitor, startendtime.first, startendtime.second));

                }
            });
        }
        catch (InvocationTargetException e) {
            Logger.getInstance().logError(null, e);
            MessageDialog.openError(getViewSite().getShell(), Messages.errorTitle, Messages.errorOpeningReportMessage);

        }
        catch (InterruptedException e) {
            Logger.getInstance().logInfo(EXCEPTION_MESSAGE_CANCELED_BY_USER, e);
        }
        // Runs even after a failed or cancelled fetch; reportify decides what to show from
        // isDataAvailable.
        checkForTooMany();
        reportify();
    }

    /**
     * Set the initial forcast time
     * 
     * @param reportEntry
     */
    private void setInitialForcastTime(final ReportEntry reportEntry) {
        // A missing setting means no forecast, while a non-numeric value makes Integer.parseInt
        // throw NumberFormatException out of runReport.
        String forcasttime = reportEntry.getInternalSettings().get("forcasttime"); //$NON-NLS-1$
        if (forcasttime == null) {
            forcasttime = "0"; //$NON-NLS-1$
        }
        jfreeHelper.setAmountToForcast(Integer.parseInt(forcasttime));
    }

    /**
     * redraws the graph without recalculating the report data
     */
    public void redrawGraph() {
        // Does nothing while the part is hidden.
        if (getViewSite().getPage().isPartVisible(this)) {
            jfreeHelper.redrawGraph();
        }
    }

    private void populateReport(final IProgressMonitor monitor) {
        // Sensors are looked up from the report's ids and passed with the report's start and end
        // time.
        Collection<String> sensorIds = getReport().getSensorIds();
        populateData(sensorService.getSensorsFromIds(sensorIds), getReport().getStartTime(), getReport().getEndTime(),
                monitor);
    }

    /**
     * Put data into graphs
     * 
     * @param sd
     * @param monitor
     * @throws InterruptedException
     */
    private void processRawData(final List<SensorData> sd, final IProgressMonitor monitor) throws InterruptedException {

        // For each sensor's raw data, picks a filter and reduces the series into historyList,
        // merges summary values into summaryDataList, and computes trendline values for non-state
        // sensors; the trendlines go to the helper at the end. Runs on the progress dialog's
        // worker thread.
        SensorReportDataHelperImpl impl = new SensorReportDataHelperImpl(sensorValueCalc, null, false);

        int maxPtsToGraph = OverView.MAX_PTS_TO_GRAPH;
        int maxPointsPerSensor = OverView.MAX_PTS_PER_SENSOR;

        int sensorsize = reportEntry.getSensorIds().size();

        // Example: 20 sensors give min(10000 / 20, 700) = 500 points each, and 5 sensors give
        // min(2000, 700) = 700. With no sensor ids the per-sensor cap of 700 stays, which avoids a
        // division by zero.
        int sensorMaxPts = maxPointsPerSensor;

        if (sensorsize > 0) {
            sensorMaxPts = Math.min(maxPtsToGraph / reportEntry.getSensorIds().size(), maxPointsPerSensor);
        }
        // One unit of work for setup plus one per sensor data entry.
        monitor.beginTask(Messages.OverView_processingData, sd.size() + 1);
        monitor.worked(1);
        long serverTime = ChartHelper.getRealServerTime();

        for (SensorData srd : sd) {

            // Cancelling marks the data as unavailable and the retrieval as cancelled; reportify
            // and populateData check these flags to skip drawing.
            if (monitor.isCanceled()) {
                isDataAvailable.set(false);
                retrieveSensorsCancelled.set(true);
                break;
            }

            Sensor sensor = sensorService.getSensor(srd.getSensorId());
            boolean isStateSensor = false;
            if (sensor instanceof StateSensor) {
                isStateSensor = true;
            }

            ReportFilter filter;

            // Non-state series with fewer raw samples than MAX_PTS_TO_GRAPH use the
            // Douglas-Peucker filter capped at sensorMaxPts, while state sensors and longer series
            // use the max-points filter. Example: 3000 samples from a numeric sensor go through
            // Douglas-Peucker, and 15000 samples use the max-points filter.
            if ((srd.getTimes().length < OverView.MAX_PTS_TO_GRAPH) && !isStateSensor) {
                filter = reportEntry.getReportFilter();
                filter = new DouglasPeuckerReportFilter(11);
                ((DouglasPeuckerReportFilter) filter).setMaxPoints(sensorMaxPts);
            }
            else {
                filter = new MaxPointsGraphReportFilter(sensorMaxPts);
            }

            SensorHistory graphData = impl.filterSensorData(sensor, srd, filter);
            // A null filtered history is not added.
            if (graphData != null) {
                historyList.add(graphData);
            }

            // Uses the server time read once before the loop, so every sensor's summary ends at
            // the same instant.
            Pair<Long, Long> startendtime = ChartHelper.getRealStartEndTime(reportEntry, serverTime);
            SensorSummaryData ssd = impl.summarizeSensorData(sensor, srd, startendtime.second);
            if (ssd != null) {
                SensorSummaryDataPoint summaryData = summaryDataList.get(ssd.getSensor().getId());
                // The first data for a sensor creates its summary point; later data for the same
                // id updates the existing one.
                if (null == summaryData) {
                    summaryData =
                            new SensorSummaryDataPoint(deviceService.getDevice(ssd.getDevice()), ssd.getSensor(),
                                    startendtime.second, ssd.getCalcContext(), ssd.getUserSensorFormatRequest());
                }

                summaryData.setSensorValue(ssd.getSensorValue(), sensorValueCalc);
                summaryData.setAverage(ssd.getAverage(), sensorValueCalc);
                summaryData.setMin(ssd.getMin(), sensorValueCalc);
                summaryData.setMax(ssd.getMax(), sensorValueCalc);
                summaryData.setDelta(ssd.getDelta(), sensorValueCalc);

                summaryDataList.put(ssd.getSensor().getId(), summaryData);
            }

            // State sensors get no trendline entry; the two values from calculateTrendline are
            // stored as a pair under the sensor id.
            if (!isStateSensor) {
                double[] bm = impl.calculateTrendline(sensor, srd);
                trendlinesBM.put(sensor.getId(), new Pair<>(bm[0], bm[1]));
            }
            monitor.worked(1);
        }

        // After a cancel the map holds only the sensors processed so far.
        jfreeHelper.setTrendlinesBM(trendlinesBM);

        monitor.done();

    }

    /**
     * 
     * @return Was this retrieveData cancelled?
     */
    public boolean isRetrieveDataCancelled() {
        return retrieveSensorsCancelled.get();
    }

    /**
     * Starts the refresh timer when refreshing is enabled in the preferences.
     */
    protected void initRefreshRate() {

        // Reads the refresh-enabled flag and the interval from the preference store, under keys
        // suffixed with this view's secondary id.
        boolean enabled = PlatformUI.getPreferenceStore().getBoolean(getRefreshEnabledId());

        if (enabled) {
            // A new Timer named after the view's ids; its own thread runs the ticks.
            refreshTimer =
                    new Timer("Refresh Timer:" + getViewSite().getId() + " " + getViewSite().getSecondaryId()); //$NON-NLS-1$ //$NON-NLS-2$

            TimerTask tt = new TimerTask() {
                // Captures the task itself, because inside the inner Runnable this refers to the
                // Runnable; cancelling it stops further ticks of this task.
                TimerTask t = this;

                @Override
                public void run() {
                    // Ticks run on the Timer thread, so the check and the refresh are posted to
                    // the SWT UI thread.
                    Display.getDefault().asyncExec(new Runnable() {

                        @Override
                        public void run() {
                            // Per tick: with the workbench shut down or at 200000 total points or
                            // more, the task is cancelled. Below that, intervals over 60000 ms
                            // always refresh, and shorter intervals refresh only while total
                            // points are at most 50000. Example: a 30000 ms interval with 60000
                            // points cancels, and a 120000 ms interval with 60000 points
                            // refreshes.
                            if (PlatformUI.isWorkbenchRunning() && (getTotalPoints() < MAX_REFRESH_SIZE)) {
                                if (CHECK_REFRESH_RATE < refreshRate) {
                                    refreshing();
                                }
                                else if (getTotalPoints() <= STOP_REFRESH_SIZE) {
                                    refreshing();
                                }
                                else {
                                    t.cancel();
                                }
                            }
                            else {
                                t.cancel();
                            }
                        }
                    });

                }
            };

            // The interval is both the first delay and the period in milliseconds; Timer.schedule
            // throws IllegalArgumentException when it is zero or negative, which includes an unset
            // preference read as 0.
            int interval = PlatformUI.getPreferenceStore().getInt(getRefreshIntervalId());

            refreshRate = interval;
            refreshTimer.schedule(tt, interval, interval);
        }

    }

    /**
     * get the full name of the refresh interval ID
     */
    public String getRefreshIntervalId() {
        // Example: secondary id 3 gives Graph_Refresh_Interval3; a null secondary id would append
        // the text null through string concatenation.
        IViewSite vs = (IViewSite) getSite();
        return GRAPH_REFRESH_INTERVAL + vs.getSecondaryId();
    }

    public String getRefreshEnabledId() {
        IViewSite vs = (IViewSite) getSite();
        return GRAPH_REFRESH_ENABLED + vs.getSecondaryId();
    }

    /**
     * sets the refresh rate
     * 
     * @param refreshInMillis
     *            refresh rate in milliseconds
     */
    public void setRefreshRate(final boolean doRefresh, final long refreshInMillis) {
        // Any existing timer is cancelled first, and a fresh one is created when refresh is on,
        // since a cancelled java.util.Timer cannot schedule again. Unlike the perspective listener
        // and dispose, this method does not write the enabled preference.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshRate = refreshInMillis;

        if (doRefresh) {
            refreshTimer =
                    new Timer("Refresh Timer:" + getViewSite().getId() + " " + getViewSite().getSecondaryId()); //$NON-NLS-1$ //$NON-NLS-2$

            TimerTask tt = new TimerTask() {
                TimerTask t = this;

                @Override
                public void run() {
                    Display.getDefault().asyncExec(new Runnable() {

                        @Override
                        public void run() {
                            // Same tick rules as in initRefreshRate, except that the task stops
                            // once graphComposite is disposed instead of checking whether the
                            // workbench is running.
                            if (!graphComposite.isDisposed() && (getTotalPoints() < MAX_REFRESH_SIZE)) {
                                if (CHECK_REFRESH_RATE < refreshRate) {
                                    refreshing();
                                }
                                else if (getTotalPoints() <= STOP_REFRESH_SIZE) {
                                    refreshing();
                                }
                                else {
                                    t.cancel();
                                }
                            }
                            else {
                                t.cancel();
                            }
                        }
                    });

                }
            };
            // refreshInMillis must be positive or Timer.schedule throws IllegalArgumentException.
            refreshTimer.schedule(tt, refreshInMillis, refreshInMillis);
        }
    }

    public void refreshing() {
        // Serialises refreshes so that a second tick cannot rerun the report while one is still in
        // progress. A tick that the running refresh's progress dialog dispatches on this same
        // thread is skipped, as the reentrant lock would admit it.
        if (refreshLock.isHeldByCurrentThread()) {
            return;
        }
        refreshLock.lock();
        try {
            // The Y axis ranges are captured before the rerun and passed to getModifiedYAxesRanges
            // afterwards; the result is applied to the new chart, and auto bounds are restored on
            // the chart composite.
            List<Range> yAxesRanges = jfreeHelper.getDefaultYAxesRanges();
            isRefreshing = true;
            runReport(reportEntry);
            isRefreshing = false;
            List<Range> yAxesRangesModified = jfreeHelper.getModifiedYAxesRanges(yAxesRanges);
            jfreeHelper.setYAxesRanges(yAxesRangesModified);
            jfreeHelper.getChartComposite().restoreAutoBounds();
        }
        finally {
            refreshLock.unlock();
        }

    }

    /**
     * Create a table item in the legend for each sensor.
     * 
     * @param sensors
     * @param startTime
     * @param endTime
     */
    private void populateData(final Collection<Sensor> sensors, final long startTime, final long endTime,
            final IProgressMonitor progressMonitor) {
        // Does nothing when retrieval was cancelled and the part is visible. Otherwise the helper
        // fills series and legend items, then the header and legend viewer are updated and every
        // row is checked.
        if (isRetrieveDataCancelled() && getViewSite().getPage().isPartVisible(this)) {
            return;
        }

        jfreeHelper.populateData(sensors, historyList, summaryDataList, startTime, endTime, progressMonitor);
        jfreeHelper.updateReportControls();

        updateHeader();

        // The viewer refresh picks up legend items the helper added to the shared legendList.
        legendViewer.refresh();

        TableItem[] items = legendViewer.getTable().getItems();
        // The check listener is detached so that checking every row does not call
        // toggleSeriesVisibility once per row; all series start visible.
        legendViewer.removeCheckStateListener(toggleSeriesCheckstateListener);
        for (TableItem tableItem : items) {
            tableItem.setChecked(true);
        }
        legendViewer.addCheckStateListener(toggleSeriesCheckstateListener);

        if (isRetrieveDataCancelled() && getViewSite().getPage().isPartVisible(this)) {
            getViewSite().getPage().hideView(this);
        }
    }

    public Table getTable() {
        return legendViewer.getTable();
    }

    /**
     * computeImage resizes and captures this form.
     */
    public SashForm getForm() {
        return upDownForm;
    }

    public Composite getHeader() {
        return graphComposite;
    }

    public Label getTitleLabel() {
        return titleLabel;
    }

    public Label getDateLabel() {
        return dateLabel;
    }

    /**
     * Custom internal listener to handle bringing up the status dialog when the total number of summary/history points is over a certain threshold.
     */
    private class ToggleSeriesCheckstateListener implements ICheckStateListener {
        /**
         * Resets the chart hover point, then toggles the series for the legend item that was
         * checked or unchecked.
         */
        @Override
        public void checkStateChanged(final CheckStateChangedEvent event) {
            int totalPoints = 0;

            // reset hover point
            jfreeHelper.resetHoverPoint();

            if (totalPoints > 400000) {
                try {
                    PlatformUI.getWorkbench().getProgressService()
                            .run(true, false, new IRunnableWithProgress() {
                                @Override
                                public void run(final IProgressMonitor monitor) throws InvocationTargetException,
                                        InterruptedException {
                                    monitor.beginTask(Messages.updatingReportMessage, IProgressMonitor.UNKNOWN);
                                    UIJob job = new UIJob(Display.getDefault(), Messages.updatingReportMessage) {
                                        @Override
                                        public IStatus runInUIThread(final IProgressMonitor monitor) {
                                            monitor.beginTask(Messages.updatingReportMessage, IProgressMonitor.UNKNOWN);
                                            toggleSeriesVisibility((GraphLegendItem2) event.getElement(),
                                                    event.getChecked());
                                            monitor.done();
                                            return null;
                                        }
                                    };
                                    job.run(monitor);
                                }
                            });
                }
                catch (InvocationTargetException err) {
                    MessageDialog.openError(getViewSite().getShell(), Messages.errorTitle,
                            Messages.errorOpeningReportMessage);
                }
                catch (InterruptedException err) {
                    MessageDialog.openError(getViewSite().getShell(), Messages.errorTitle,
                            Messages.errorOpeningReportMessage);
                }
            }
            else {
                // The element is the GraphLegendItem2 from legendList, and its new check state
                // sets the series visibility.
                toggleSeriesVisibility((GraphLegendItem2) event.getElement(), event.getChecked());
            }
        }
    }

    /**
     * Reads the base class flag that processRawData clears on cancel.
     */
    public boolean isDataAvailable() {
        return isDataAvailable.get();
    }

    public long getTimestampLastRun() {
        return lastRunTimeStamp.get();
    }

    /**
     * Flips the tracer; createGraph makes the same call once at creation.
     */
    public void toggleTracerPoint() {
        jfreeHelper.toggleTracerPoint();
    }

    /**
     * 
     * @return Whether the tracer is toggled on or not
     */
    public boolean getTracerToggled() {
        return jfreeHelper.getTracerToggled();
    }

    public void setAmountToForcast(final int days) {
        jfreeHelper.setAmountToForcast(days);
    }

    public void togglePan() {
        jfreeHelper.togglePan();
    }

    public void zoomIn() {
        jfreeHelper.zoomIn();
    }

    public void zoomIn(final double x, final double y) {
        jfreeHelper.zoomIn(x, y);
    }

    public void zoomOut() {
        jfreeHelper.zoomOut();
    }

    public void zoomOut(final double x, final double y) {
        jfreeHelper.zoomOut(x, y);
    }

    public void regenerateTrendlines() {
        jfreeHelper.regenerateTrendlines();
    }

    public Point getLastMousePositionOnChart() {
        return jfreeHelper.getLastMousePositionOnChart();
    }

    @Override
    public void addSelectionChangedListener(final ISelectionChangedListener listener) {
    }

    @Override
    public ISelection getSelection() {
        // The selection is always the current report entry, wrapped as a structured selection.
        return new StructuredSelection(reportEntry);
    }

    @Override
    public void removeSelectionChangedListener(final ISelectionChangedListener listener) {
    }

    @Override
    public void setSelection(final ISelection selection) {
    }
}
