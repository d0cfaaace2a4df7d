/*
 * Builds and manages one JFreeChart time-series chart inside an SWT ChartComposite, plotting
 * sensor histories as base, alert and trendline series. createGraph must run first: it builds the
 * composite, the tracer and hover listeners, and the banking flag that clear uses. clear then
 * installs a fresh chart and color helper. populateData turns each history into series through
 * populateHistory and addTimeSeries, which either merge them into a compatible dataset or give
 * them a new dataset with its own range axis. updateReportControls attaches the chart, banks it to
 * 45 degrees after the first draw and records the default axis ranges. Hover state
 * (currentEntity), the dataset counter, the units-label set and the trendline map are shared
 * across these methods.
 */
package com.obmenix.isxc.reports.ui.views.helpers;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.isxc.device.ui.utils.DeviceHelper;
import com.obmenix.isxc.device.ui.utils.SensorHelper;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.reports.ui.Messages;
import com.obmenix.isxc.reports.ui.views.MouseWheelHandler;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Pod;
import com.obmenix.varlib.model.sensors.CalculatedNumSensorValue;
import com.obmenix.varlib.model.sensors.CalculatedSensorValue;
import com.obmenix.varlib.model.sensors.CalculatedStateSensorValue;
import com.obmenix.varlib.model.sensors.NumberSensor;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorHistory;
import com.obmenix.varlib.model.sensors.SensorValue;
import com.obmenix.varlib.model.sensors.SensorValueCalculator;
import com.obmenix.varlib.model.sensors.StateSensor;
import com.obmenix.varlib.model.sensors.StateSensorCalculationContext;
import com.obmenix.varlib.model.sensors.UserStateSensorFormatRequest;
import com.netbotz.util.Pair;

import java.awt.BasicStroke;
import java.awt.Paint;
import java.awt.Stroke;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DragDetectEvent;
import org.eclipse.swt.events.DragDetectListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItem;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.TickUnits;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.event.AxisChangeEvent;
import org.jfree.chart.event.AxisChangeListener;
import org.jfree.chart.event.ChartChangeEvent;
import org.jfree.chart.event.ChartChangeListener;
import org.jfree.chart.event.ChartProgressEvent;
import org.jfree.chart.event.ChartProgressListener;
import org.jfree.chart.event.PlotChangeEvent;
import org.jfree.chart.event.PlotChangeListener;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.chart.title.Title;
import org.jfree.data.Range;
import org.jfree.data.time.DateRange;
import org.jfree.data.time.FixedMillisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.TimeSeriesDataItem;
import org.jfree.data.xy.XYDataset;
import org.jfree.experimental.chart.swt.ChartComposite;
import org.jfree.experimental.swt.SWTUtils;
import org.jfree.ui.HorizontalAlignment;

/**
 * Helps manage complexities of getting all sensors on the same chart
 */
public class JFreeChartHelper {

	/**
	 * Tooltip texts from chart entities hold this marker where a line break belongs; the tracer
	 * paint listener replaces every occurrence with a newline before measuring and drawing the
	 * text.
	 */
	private static final String TOOLTIP_SEPARATOR = "--";

	/**
	 * Suffix appended to a sensor id to form a trendline series key; getBaseSeriesKey cuts the key
	 * at the first occurrence of this suffix to recover the id.
	 */
	private static final String TRENDLINE = "trendline";

	public static final String FORCAST_TIME_KEY = "forcasttime";
	/** Trendline series keyed by trendline key; regenerated as y=mx+b from trendlinesBM when needed */
	private final Map<String, TimeSeries> trendlines = new HashMap<String, TimeSeries>();

	/**
	 * The data point the tracer is showing. The mouse-move listener sets it and the paint listener
	 * reads it; resize, chart or plot changes, drags, domain-axis changes and resetHoverPoint set
	 * it back to null so no stale marker is drawn.
	 */
	protected XYItemEntity currentEntity = null;
	/**
	 * When true the tracer listeners are attached to the canvas and JFreeChart's own tooltips are
	 * off; setUseTracerPoint and populateData keep these two opposite.
	 */
	private boolean useTracerPoint = false;
	/**The Composite passed to us by the containing form*/
	private final Composite graphComposite;
	private final boolean useSimilarColors = false;
	/**
	 * populateData resets this and populateHistory sets it when any plotted value is a state
	 * value; while it is true, setTrendlinesVisible refuses to show trendlines.
	 */
	private boolean containsStateSensor;

	/**
	 * Whether trendlines are shown. setTrendlinesVisible forces it back to false when more than
	 * one units label or a state sensor is charted, and clear resets it.
	 */
	protected boolean viewTrendline;
	protected ChartComposite cc;
	protected JFreeChart chart;
	/** Keeps track of all axis units labels for each graph, updated by each dataset addition */
	private final Set<String> axis = new HashSet<String>();
	/**
	 * Count of datasets created so far, and so the slot index for the next dataset, renderer and
	 * range axis. While it is 0, canAddToExistingDataset refuses every merge. clear resets it.
	 */
	private int _dataSetCount = 0;
	/**
	 * Only assigned in clear, so clear must run before any series is added. Each new base series
	 * takes its next color from it.
	 */
	private ColorHelper colorHelper;
	/**
	 * Days to extend a trendline past the last data point. When 0, the forecast reaches as far
	 * beyond the last point as the data spans.
	 */
	private int amountToForcast = 0;
	private final IDeviceService deviceService;
	private final IUnitsService unitsService;
	private final SensorValueCalculator sensorValueCalc;
	/**
	 * Receives one GraphLegendItem2 per sensor added, with that sensor's alert legend item
	 * attached as a child. setLegendList can swap in a caller's list.
	 */
	protected List<GraphLegendItem2> legendList;
	private final Map<String,ColorHelper> unitsLabelToColorPalette = new HashMap<String,ColorHelper>();

	private PaintListener tracePaintListener;
	private MouseMoveListener mousemovelistener;

	/** from sensor id to (y intercept, slope) of its trendline */
	private Map<String,Pair<Double,Double>> trendlinesBM = new HashMap<String,Pair<Double,Double>>();

	/**
	 * Domain range captured at the end of populateData. Hiding trendlines and the banking step
	 * both pass it back to the composite as its default.
	 */
	private Range defaultDomainRange;
	/**
	 * Set on right-button press only, so getLastMousePositionOnChart reports where the context
	 * menu was opened.
	 */
	protected int lastMouseX;
	protected int lastMouseY;

	/**
	 * One range per non-null range axis, in axis order. populateData rebuilds it, the first
	 * finished draw refreshes it when trendlines are off, and setYAxesRanges replaces its contents
	 * in place.
	 */
	private List<Range> defaultRangeRanges;


	/**
	 * Created true in createGraph and set true again by clear. While true, drawing starts
	 * suppressed and the first DRAWING_FINISHED event triggers bankTo45. The progress listener
	 * reads it through isBankingTo45.
	 */
	private AtomicBoolean isBankingTo45;

	/**
	 * Only stores the composite and looks up the device and units services from the workbench; the
	 * chart widget itself is built later by createGraph. The units service must be present, since
	 * its calculator is fetched at once.
	 */
	public JFreeChartHelper(Composite composite) {
		this.legendList = new ArrayList<GraphLegendItem2>();
		this.graphComposite = composite;
		this.deviceService = (IDeviceService)PlatformUI.getWorkbench().getService(IDeviceService.class);
		this.unitsService = (IUnitsService)PlatformUI.getWorkbench().getService(IUnitsService.class);
		sensorValueCalc = unitsService.getSensorValueCalculator();
	}
	/**
	 * Creates the actual Chart Graph
	 */
	public void createGraph() {
		// clear later replaces this chart with a fresh formatted one; updateReportControls
		// attaches whichever chart is current at that time.
		chart = new JFreeChart(new XYPlot());
		chart.setAntiAlias(false);
		isBankingTo45 = new AtomicBoolean(true);
		cc = new ChartComposite(graphComposite, SWT.NONE, chart, true);
		// With banking pending, drawing is suppressed so the unbanked chart never shows; the
		// progress listener in updateReportControls turns drawing back on after banking.
		if(isBankingTo45()) {
			cc.setNoDraw(true);
		}
		// The two factors are reciprocals, so one zoom-in step followed by one zoom-out step
		// restores the same range width: 1.1 × (1/1.1) = 1.
		cc.setZoomOutFactor(1.1);
		cc.setZoomInFactor(1/1.1);


		// Fills the parent cell in both directions and spans two columns of the parent's grid
		// layout.
		GridData gridData = new GridData(GridData.FILL, GridData.FILL, true, true);
		gridData.horizontalSpan =2;
		cc.setLayoutData(gridData);
		// Stays hidden until updateReportControls attaches the populated chart.
		cc.setVisible(false);

		// Built-in tooltips start off; populateData turns them on whenever the tracer is off.
		this.cc.setDisplayToolTips(false);
		// The handler is built with this helper as its argument, and no reference to it is kept
		// here.
		new MouseWheelHandler(this);

		// Paints the tracer marker and a tooltip box for currentEntity on top of the rendered
		// chart. It draws only while the tracer is on, and it is attached to the canvas only by
		// setUseTracerPoint(true).
		tracePaintListener = new PaintListener() {
			@Override
			public void paintControl(final PaintEvent e) {

				e.gc.setAdvanced(true);
				e.gc.setAntialias(SWT.ON);

				if(useTracerPoint == true && currentEntity != null) {



					XYItemEntity entity = currentEntity;
					// The marker is a 10×10 px circle drawn at the top-left corner of the entity's
					// hit-area bounds.
					int x = entity.getArea().getBounds().x;
					int y = entity.getArea().getBounds().y;

					XYDataset ds =  entity.getDataset();
					XYPlot plot = chart.getXYPlot();
					XYItemRenderer renderer = plot.getRendererForDataset(ds);

					// Without a renderer for the entity's dataset, neither marker nor tooltip is
					// drawn.
					if (renderer != null){
						//We have renderer

						java.awt.Color paint = (java.awt.Color)renderer.getSeriesPaint(entity.getSeriesIndex());
						// Assumes the series paint is a java.awt.Color. Each SWT color is created
						// for this one paint and disposed right after the marker is drawn, so
						// every repaint frees what it allocates.
						org.eclipse.swt.graphics.Color foreground = new org.eclipse.swt.graphics.Color(Display.getDefault(), paint.getRed(), paint.getGreen(), paint.getBlue());
						// The marker is filled with a darker shade of the series color and
						// outlined in the series color itself.
						java.awt.Color darker = paint.darker();
						org.eclipse.swt.graphics.Color background = new org.eclipse.swt.graphics.Color(Display.getDefault(), darker.getRed(), darker.getGreen(), darker.getBlue());

						//Marker
						e.gc.setForeground(foreground);
						e.gc.setBackground(background);
						e.gc.fillOval(x,y,10,10);
						e.gc.drawOval(x,y,10,10);
						foreground.dispose();
						background.dispose();

						//Tool Tip
						e.gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
						// The box fill is drawn at alpha 170 of 255 so the chart shows through;
						// alpha goes back to 255 before the outline and text.
						e.gc.setAlpha(170);
						e.gc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
						String lines = entity.getToolTipText();
						// replaceAll takes a regular expression, and "--" has no special
						// characters, so it matches literally.
						lines = lines.replaceAll(TOOLTIP_SEPARATOR, "\n"); //$NON-NLS-1$
						org.eclipse.swt.graphics.Point extent = e.gc.textExtent(lines);

						Rectangle ccBounds = cc.getBounds();
						// Clipping keeps the box and text inside the composite's bounds.
						e.gc.setClipping(ccBounds);

						int curve = 10;
						int yOffsetFromMouse = 20;
						int rectX = x;
						int rectY = y + yOffsetFromMouse;
						int rectWidth = extent.x + 10;
						int rectHeight = extent.y + 10;
						// The box starts 20 px below the point, to its right. If its right edge
						// would leave the bounds it moves left by its own width; e.g. x=480 and
						// width 60 in a 500 px wide area gives 540, which is outside, so rectX
						// becomes 420.
						if (!ccBounds.contains(new org.eclipse.swt.graphics.Point(rectX + rectWidth,rectY))) {//try to keep in bounds; flip to other side of mouse if needed
							rectX = rectX - rectWidth;
						}
						// If the bottom would leave the bounds, the box moves above the point.
						// E.g. y=380, height 40 in a 400 px area: rectY 400, bottom 440 is
						// outside, so rectY becomes 400-40-20 = 340 and the box ends right at the
						// point.
						if (!ccBounds.contains(new org.eclipse.swt.graphics.Point(rectX, rectY + rectHeight))) {//try to keep in bounds; move up in Y direction if needed
							rectY = rectY - rectHeight - yOffsetFromMouse;
						}

						// The 5 px text inset matches the 10 px added to the box width and height,
						// leaving equal padding on each side.
						int textX = rectX + 5;
						int textY = rectY + 5;
						e.gc.fillRoundRectangle(rectX,rectY,rectWidth,rectHeight, curve,curve);
						e.gc.setAlpha(255);
						e.gc.drawRoundRectangle(rectX,rectY,rectWidth,rectHeight, curve, curve);
						// The transparent flag keeps the rounded fill visible behind the text.
						e.gc.drawText(lines, textX, textY, true); // isTransparent


					}
				}

			}
		};

		// A resize moves every entity's screen position, so the hover point is dropped and the
		// canvas is redrawn to erase the old marker.
		cc.addSWTListener(new ControlListener() {

			@Override
			public void controlResized(final ControlEvent e) {
				if(currentEntity != null){
					currentEntity = null;
					cc.getCanvas().redraw();
				}
			}
			@Override
			public void controlMoved(final ControlEvent e) {
			}
		});
		// Any chart change can move or replace entities, so the hover point is cleared here for
		// the same reason as on resize.
		chart.addChangeListener(new ChartChangeListener() {
			@Override
			public void chartChanged(final ChartChangeEvent event) {
				if(currentEntity != null){
					currentEntity = null;
					cc.getCanvas().redraw();
				}

			}
		});

		// Drags pan or zoom the chart, which also invalidates the stored entity position.
		cc.addDragDetectListener(new DragDetectListener() {
			@Override
			public void dragDetected(final DragDetectEvent e) {
				if(currentEntity != null){
					currentEntity = null;
					cc.getCanvas().redraw();
				}
			}
		});

		chart.getPlot().addChangeListener(new PlotChangeListener() {
			@Override
			public void plotChanged(final PlotChangeEvent event) {
				// A plot change also invalidates the hover point
				if(currentEntity != null){
					currentEntity = null;
					cc.getCanvas().redraw();
				}
			}
		});
		
		mousemovelistener = new MouseMoveListener() {
			// Considers an entity only when the mouse lies in a band as wide as its bounds and 30
			// px tall, starting at its top edge. Among those, the entity whose top edge is
			// vertically closest wins. The best delta so far is returned and carried by the loop;
			// e.g. mouse y=105 with tops at 100 and 90 gives deltas 5 and 15, so the top at 100
			// wins.
			private int handleXYItemEntity(final XYItemEntity entity,final int mouseX,final int mouseY,final int yDelta) {
				java.awt.Shape area = entity.getArea();
				java.awt.Rectangle bounds = area.getBounds();
				Rectangle slice = new Rectangle((int)bounds.getX(), (int)bounds.getY(), (int)bounds.getWidth(), 30);
				if(slice.contains(mouseX, mouseY)) {
					int currentDelta = Math.abs(((int)bounds.getY()) -mouseY);
					if (currentDelta < yDelta) {
						currentEntity = entity; //use this one, its best
						return currentDelta;
					}
				}
				return yDelta;
			}

			@Override
			public void mouseMove(final MouseEvent e) {
				//Called every time the mouse moves over the cc while the point tracer is enabled
				//Maintains this.currentEntity, which is used by the PaintListener tracePaintListener
				int mouseX = e.x;
				int mouseY = e.y;

				XYItemEntity oldEntity = currentEntity;

				EntityCollection entities = getEntities();
				int entityCount = entities.getEntityCount();

				double smallestDistance = Double.MAX_VALUE;

				int yDelta = Integer.MAX_VALUE; //absolute value of vertical difference between entity y coordinate and mouse pointer

				// Walks the entities from last to first; because the comparison is strict, on
				// equal distances the entity later in the collection is kept.
				for (int i = entityCount - 1; i >= 0; i--) {

					ChartEntity en = entities.getEntity(i);
					if(en instanceof XYItemEntity) {

						XYItemEntity entity = (XYItemEntity)en;
						yDelta = handleXYItemEntity(entity, mouseX, mouseY,yDelta);


					}
				}
				// Repaints only when a different entity was chosen, and update paints immediately.
				// When no entity matches, currentEntity keeps its previous value, so the last
				// marker stays.
				if(currentEntity != null && !currentEntity.equals(oldEntity)){
					cc.getCanvas().redraw();
					cc.getCanvas().update();
				}
			}

		};

		cc.getCanvas().addMouseListener(new MouseListener() {

			@Override
			public void mouseUp(final MouseEvent e) {

			}

			@Override
			public void mouseDown(final MouseEvent e) {
				// Button 3 is the right button; the position is stored for
				// getLastMousePositionOnChart.
				if(e.button == 3) {//we use right click / context - Menu handled in getMenuManager()
					lastMouseX = e.x;
					lastMouseY = e.y;
				}
			}

			@Override
			public void mouseDoubleClick(final MouseEvent e) {

			}
		});


	}

	private boolean isBankingTo45() {
		return isBankingTo45.get();
	}
	/**
	 * The entity collection comes from the composite's last render, so it describes the chart as
	 * last drawn.
	 */
	private EntityCollection getEntities() {
		return cc.getChartRenderingInfo().getEntityCollection();
	}
	/**
	 * resets the current hover point
	 */
	public void resetHoverPoint() {
		this.currentEntity = null;
	}
	/**
	 * Hide/Shows a Single Sensor from the Graph. Hides each
	 * dataset individually via its XYItemRenderer.
	 *
	 * @param item - the item we are hiding/showing
	 * @param alertLegendItemList  -- the associated Alert Item for that item if available
	 * @param isChecked - are we turning visibility on or off
	 */
	public void toggleSeriesVisibility(final LegendItem item, final List<LegendItem> alertLegendItemList, final boolean isChecked) {
		// Finds the series by the legend item's dataset index and series key. The casts assume
		// TimeSeriesCollection datasets, which is the only dataset type this helper creates.
		XYPlot plot = chart.getXYPlot();
		TimeSeries series = ((TimeSeriesCollection)plot.getDataset(item.getDatasetIndex())).getSeries((String)item.getSeriesKey());
		XYItemRenderer renderer = plot.getRendererForDataset(plot.getDataset(item.getDatasetIndex()));
		if (null != series && null != renderer) {
			int index = plot.getDataset(item.getDatasetIndex()).indexOf((String)item.getSeriesKey());
			// The third argument makes the renderer fire a change event so the chart repaints.
			renderer.setSeriesVisible(index, isChecked, true);
			if (viewTrendline) {
				if (this.axis.size() > 1) {
					// Multiple units, trendlines may not be used.
					// If there is one unit, then the logic in setTrendlinesVisible()
					// will handle doing the right thing.
				} else {
					// Show or hide the matching trendline as well.
					String trendlineKey = this.getTrendlineKey((String)item.getSeriesKey());
					// The trendline is looked up in the plot's primary dataset (index 0), since
					// that is where viewHideTrendline adds trendlines.
					TimeSeries ts = this.trendlines.get(trendlineKey);
					TimeSeriesCollection tsCollection = (TimeSeriesCollection)plot.getDataset();
					if (null != ts) {
						int tsindex = tsCollection.indexOf(ts);
						if (-1 != tsindex){
							renderer.setSeriesVisible(tsindex, isChecked);
						}
					}
				}
			}
		}
		// Alert series follow the visibility of their main series; each alert item is resolved in
		// its own dataset.
		if (null != alertLegendItemList && !alertLegendItemList.isEmpty()) {
			for (LegendItem alertItem : alertLegendItemList) {
				TimeSeries alertSeries = ((TimeSeriesCollection)plot.getDataset(alertItem.getDatasetIndex())).getSeries((String)alertItem.getSeriesKey());
				XYItemRenderer alertRenderer = plot.getRendererForDataset(plot.getDataset(alertItem.getDatasetIndex()));
				if (null != alertSeries && null != alertRenderer) {
					int index = plot.getDataset(alertItem.getDatasetIndex()).indexOf((String)alertItem.getSeriesKey());
					alertRenderer.setSeriesVisible(index, isChecked, true);
				}
			}
		}
	}

	private String getTrendlineKey(final String seriesKey) {
		// E.g. series key "s1" gives "s1trendline".
		return seriesKey + JFreeChartHelper.TRENDLINE;
	}
	/**
	 * Updates the Title Subtitle Area displaying what time range the graph is for
	 * @param titleText
	 * @param starttime
	 * @param endtime
	 */
	@SuppressWarnings("unchecked")
	public void updateHeader(final String titleText,final long starttime, final long endtime) {
		Calendar date = Calendar.getInstance();

		// The title fonts derive from the composite's font converted to AWT, so the chart follows
		// the surrounding UI font.
		java.awt.Font awtFont = SWTUtils.toAwtFont(Display.getDefault(), graphComposite.getFont());

		//TITLE
		date.setTimeInMillis(starttime);

		// The title is the composite font height plus 4 points and the subtitle plus 2; a 9 pt
		// font gives 13 and 11.
		float newHeight = ((float)this.graphComposite.getFont().getFontData()[0].getHeight()) + 4.0f;
		java.awt.Font titlefont = awtFont.deriveFont(newHeight);
		java.awt.Color titleColor = new java.awt.Color(98, 100,105);
		TextTitle tt = new TextTitle(titleText, titlefont, titleColor, Title.DEFAULT_POSITION, HorizontalAlignment.CENTER, Title.DEFAULT_VERTICAL_ALIGNMENT, Title.DEFAULT_PADDING);
		chart.setTitle(tt);


		//SUBTITLE
		date.setTimeInMillis(starttime);
		// Both times are formatted with the default locale's medium date-time format and bound
		// into Messages.dateRangeTemplate.
		String datetext = NLS.bind(Messages.dateRangeTemplate, DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date(starttime)), 
				DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date(endtime)));
		newHeight = ((float)this.graphComposite.getFont().getFontData()[0].getHeight()) + 2;
		java.awt.Font subtitlefont = awtFont.deriveFont(newHeight);
		java.awt.Color subtitleColor = new java.awt.Color(98, 100,105);
		TextTitle datetitle = new TextTitle(datetext, subtitlefont, subtitleColor, Title.DEFAULT_POSITION, HorizontalAlignment.CENTER, Title.DEFAULT_VERTICAL_ALIGNMENT, Title.DEFAULT_PADDING);
		List<Title> subtitles = new ArrayList<Title>();
		subtitles.add(datetitle);

		// setSubtitles replaces any earlier subtitles, so repeated calls don't stack date lines.
		chart.setSubtitles(subtitles);
	}

	double roundTwoDecimals(final double d) {
		// Rounds to two decimals: 12.345 × 100 = 1234.5, which rounds to 1235, and 1235 / 100.0 =
		// 12.35.
		return Math.round(d * 100) / 100.0D;
	}

	/**
	 * Shows or hides all trendlines and adjusts the default ranges to fit them
	 *
	 * @param view
	 */
	@SuppressWarnings("unchecked")
	public void viewHideTrendlines( final boolean view) {
		// Adds or removes every stored trendline. Only the last point of each trendline, which is
		// its forecast end, feeds the new bounds.
		long maxAge =0;
		double ymaxvalue = -Double.MAX_VALUE;
		double yminvalue = Double.MAX_VALUE;
		for (TimeSeries ts : trendlines.values()) {

			viewHideTrendline(view, ts);
			int count = ts.getItemCount();
			// A sensor without trendline coefficients has an empty trendline, with no end point.
			if (count == 0) {
				continue;
			}
			TimeSeriesDataItem lastitem = (TimeSeriesDataItem)ts.getItems().get(count-1);
			ymaxvalue = Math.max(ymaxvalue, lastitem.getValue().doubleValue());
			yminvalue = Math.min(yminvalue, lastitem.getValue().doubleValue());
			maxAge = Math.max(lastitem.getPeriod().getLastMillisecond(), maxAge);
		}
		XYPlot plot = chart.getXYPlot();
		if (view) {

			// If auto bounds has been set then remove it.
			this.cc.restoreAutoBounds();
			// Factor in the trendlines.
			ValueAxis da = plot.getDomainAxis();
			Range oldrange = da.getRange();
			// Without a trendline end point the domain keeps its upper bound.
			Range newrange = new DateRange(oldrange.getLowerBound(),maxAge == 0 ? oldrange.getUpperBound() : maxAge);

			newrange = Range.expand(newrange, 0, 0.01);
			da.setRange(newrange);

			List<Range> ranges = new ArrayList<Range>();
			int rcount = chart.getXYPlot().getRangeAxisCount();
			// Each range axis is widened to include the trendline end values, then padded by 1% on
			// both sides. With no trendline points, the min and max sentinels leave the axis range
			// unchanged.
			for (int i=0; i<rcount; i++) {
				ValueAxis a = chart.getXYPlot().getRangeAxis(i);
				if(a!=null){
					Range gnewrange = new Range(
							Math.min(a.getRange().getLowerBound(),yminvalue),
							Math.max(a.getRange().getUpperBound(),ymaxvalue));

					gnewrange = Range.expand(gnewrange, 0.01, 0.01);
					ranges.add(gnewrange);
				}
			}
			// The widened ranges become the defaults, so restoreAutoBounds returns to a view that
			// includes the trendlines.
			cc.setDefaultRanges(newrange,ranges);
			cc.restoreAutoBounds();
		} else {
			// Hiding goes back to the ranges populateData captured.
			this.cc.setDefaultRanges(this.defaultDomainRange,this.defaultRangeRanges );
			this.cc.restoreAutoBounds();
		}
	}
	/**
	 * Shows or hides a single trendline
	 * @param view
	 * @param ts
	 */
	public void viewHideTrendline(final boolean view, final TimeSeries ts) {

		// Add or remove trendline
		XYPlot plot = chart.getXYPlot();
		// Works on the primary dataset and renderer (index 0). The base series is found by
		// stripping the trendline suffix from the key, and the trendline copies its color,
		// visibility and tooltip generator.
		TimeSeriesCollection tsds = (TimeSeriesCollection) plot.getDataset();
		XYItemRenderer renderer = plot.getRenderer();
		// Need to get the index of the base series
		String baseKey = getBaseSeriesKey(ts);
		TimeSeries baseSeries = tsds.getSeries(baseKey);
		int baseIndex = tsds.indexOf(baseSeries);
		// Anticipate both scenarios.
		int trendIndex = tsds.indexOf(ts);
		if (view) {
			// The trendline is added only if it is not already in the dataset, so repeated show
			// calls never duplicate it.
			if (-1 == trendIndex) {
				// Add the trendline
				tsds.addSeries(ts);
				trendIndex = tsds.indexOf(ts);
			}
			renderer.setSeriesPaint(trendIndex, renderer.getItemPaint(baseIndex, 0));
			// Dashed 1.5 px stroke: 6 units drawn, 3 skipped.
			renderer.setSeriesStroke(trendIndex, new BasicStroke(1.5f,
					BasicStroke.CAP_SQUARE,
					BasicStroke.JOIN_MITER, 1,
					new float[] {6, 3},
					0));
			renderer.setSeriesVisible(trendIndex, renderer.isSeriesVisible(baseIndex));

			renderer.setSeriesToolTipGenerator(trendIndex, renderer.getBaseToolTipGenerator());
		} else {
			// Renderer attributes are stored by series index, and removing a series shifts later
			// series down by one. Attributes are therefore copied back first: with the trendline
			// at 1 and series at 2 and 3, attributes move 2→1 and 3→2, so each series keeps its
			// color after removal.
			if (-1 != trendIndex) {
				// Remove the trendline, shifting the renderer attributes
				// of all following series back by one.
				int totalSeries = tsds.getSeriesCount();
				for (int i = trendIndex + 1;
				i < totalSeries;
				i++) {
					Paint paint = renderer.getSeriesPaint(i);
					Stroke stroke = renderer.getSeriesStroke(i);
					boolean visible = renderer.getSeriesVisible(i);
					int backOne = i - 1;
					renderer.setSeriesPaint(backOne, paint);
					renderer.setSeriesStroke(backOne, stroke);
					renderer.setSeriesVisible(backOne, visible);
				}
				tsds.removeSeries(trendIndex);
			}
		}
	}
	/** 
	 * Gets if trendline is enabled to be used with this chart
	 * */
	public boolean getTrendlineEnabled() {
		return viewTrendline;
	}
	/**
	 * Toggles on or off the trendline showing on the chart
	 */
	public boolean toggleTrendline() {
		// The series list is about to change, so any hover point would be stale.
		this.resetHoverPoint();
		return setTrendlinesVisible(!this.viewTrendline);
	}
	/**
	 * Turns trendlines on or off for this graph
	 */
	public boolean setTrendlinesVisible(final boolean trendsVisible) {
		// Returns true only when trendlines were actually shown or hidden. E.g. two distinct units
		// labels make the axis set size 2, so a show request is refused, viewTrendline drops to
		// false and false is returned. Hiding goes ahead whenever a chart exists.
		boolean success = false;
		this.viewTrendline = trendsVisible;
		if (viewTrendline && (this.axis.size() > 1 || this.containsStateSensor)) {
			// Trendlines are not shown when multiple units or state sensors are charted.
			viewTrendline = false;
		} else {
			if (null != chart) {
				viewHideTrendlines(viewTrendline);
				success = true;
			}
		}
		return success;
	}

	/**
	 * Most commonly the sensor id
	 * @param ts
	 * @return
	 */
	private String getBaseSeriesKey(final TimeSeries ts) {
		// E.g. "s1trendline" gives "s1"; a key without the suffix is returned unchanged, so base
		// series keys pass through.
		String key = (String)ts.getKey();
		int index = key.indexOf(TRENDLINE);
		if (-1 == index) {
			return key;
		}
		return key.substring(0, index);
	}

	/**
	 * Clears all sensor data from the graph and re initialize making it ready to be populated
	 * with different sensors
	 */
	public void clear() {
		// Detaches and hides the current chart before replacing it. The legend is removed because
		// legends are built from legendList instead. Banking is re-armed for the next
		// updateReportControls, which needs isBankingTo45 from createGraph. The axis set and
		// trendlinesBM are left as they are.
		if(cc!=null) {cc.setVisible(false); cc.setChart(null);}
		chart = new JFreeChart(new XYPlot());
		formatChart(chart);
		_dataSetCount = 0;
		colorHelper = new ColorHelper();
		chart.removeLegend();
		this.viewTrendline = false;
		trendlines.clear();
		legendList.clear();
		this.isBankingTo45.set(true);
	}

	private void formatChart(final JFreeChart chart) {
		// Sets the background and gridline paints, with default solid strokes for both gridline
		// sets.
		chart.setBackgroundPaint(new java.awt.Color(0xFFFFFF));
		java.awt.Color gridcolor = new java.awt.Color(0xEDEDED);
		chart.getXYPlot().setDomainGridlinePaint(gridcolor);
		chart.getXYPlot().setRangeGridlinePaint(new java.awt.Color(0xDFDFDF));
		chart.getXYPlot().setRangeGridlineStroke(new BasicStroke());
		chart.getXYPlot().setDomainGridlineStroke(new BasicStroke());

	}

	/**
	 * Redraws the whole chart composite
	 */
	public void redrawGraph() {
		org.eclipse.swt.graphics.Point ccSize = cc.getSize();
		// The final true also redraws the composite's children, the chart canvas included.
		cc.redraw(0, 0, ccSize.x, ccSize.y, true);
	}

	/**
	 * Populates the Required Data onto the Chart
	 * @param sensors
	 * @param historyList
	 * @param summaryDataList
	 * @param startTime
	 * @param endTime
	 */
	public void populateData(final Collection<Sensor> sensors, final List<SensorHistory> historyList, final Map<String,SensorSummaryDataPoint> summaryDataList, final long startTime, final long endTime, final IProgressMonitor progressMonitor) {
		// Hides the composite and suspends chart notification, so adding many series triggers no
		// repaint for each one. The units set and state flag start empty for this batch; null
		// histories are skipped.
		cc.setVisible(false);
		this.cc.setDisplayToolTips(false);
		this.chart.setNotify(false);

		this.chart.setAntiAlias(true);
		/*
		 * Keeps track of all axis units labels for each graph, updated by each
		 * dataset addition
		 */
		axis.clear();
		containsStateSensor = false;


		if (historyList != null && !historyList.isEmpty()){
			for(SensorHistory sensorHistory: historyList){
				
				if (sensorHistory == null){
					continue;
				}
				populateHistory(sensors, sensorHistory, summaryDataList, startTime, endTime);
			}
		}
		// Built-in tooltips are on exactly when the tracer is off.
		this.cc.setDisplayToolTips(!this.useTracerPoint);
		if(chart!=null&&chart.getPlot()!=null&&((XYPlot)chart.getPlot()).getRangeAxis()!=null) {
			((XYPlot)chart.getPlot()).getRangeAxis().setRangeWithMargins(((XYPlot)chart.getPlot()).getRangeAxis().getRange());
		}
		this.chart.setNotify(true);
		// Processes one pending UI event before the ranges are read; SWT allows this only on the
		// display thread, so populateData must run there.
		Display.getDefault().readAndDispatch();

		// The ranges read here are the defaults that hiding trendlines and restoreAutoBounds
		// return to.
		ValueAxis domainAxis = this.chart.getXYPlot().getDomainAxis(0);
		if (domainAxis != null) {
			this.defaultDomainRange = domainAxis.getRange();
		}

		this.defaultRangeRanges = new ArrayList<Range>();
		int rcount = this.chart.getXYPlot().getRangeAxisCount();
		for(int i=0; i<rcount; i++) {
			ValueAxis a = this.chart.getXYPlot().getRangeAxis(i);
			if (a != null) {
				this.defaultRangeRanges.add(a.getRange());
			}
		}


		this.cc.setDefaultRanges(this.defaultDomainRange,this.defaultRangeRanges );

	}

	public void bankTo45() {
		this.cc.bankTo45();
	}

	/**
	 * Called per individual sensor, populates the sensor timeseries information onto the chart
	 * @param sensors - collection of the sensors on the page, searched for the sensor of the history
	 * @param history
	 * @param summaryDataList
	 * @param startTime
	 * @param endTime
	 */
	@SuppressWarnings("unchecked")
	private void populateHistory(final Collection<Sensor> sensors, final SensorHistory history,final Map<String ,SensorSummaryDataPoint> summaryDataList, final long startTime, final long endTime) {

		Sensor sensor = null;
		for (Sensor s: sensors) {
			// The sensor is matched by id. A history whose sensor or device cannot be found adds
			// nothing to the chart.
			if (s != null && s.getId().equals(history.getSensorId())) {
				sensor = s;
				break;
			}
		}
		// The flag is reset once per populateData, so it tells whether any history was a state
		// sensor.
		Device device = deviceService.getDevice(history.getDeviceId());
		
		if(device != null && sensor != null){
			Bot bot = null;
			if (device instanceof Pod) {
				// Only Pod devices get a parent bot; for others bot stays null and is passed
				// through to the legend item.
				bot = deviceService.getParentBot(device);
			}	
			Map<Integer,Integer> stateIndex2axisIndex = null;
			if (sensor instanceof StateSensor) {
				// Maps each displayed state index to its position in the display list, so plotted
				// values are 0, 1, 2… matching the tick labels. E.g. state indices 5, 2, 9 map to
				// 0, 1, 2, so a raw value 2 plots at y=1; unmapped values plot at their raw index.
				stateIndex2axisIndex = new HashMap<Integer,Integer>();
				UserStateSensorFormatRequest sufr = (UserStateSensorFormatRequest)history.getUserSensorFormatRequest();
				StateSensorCalculationContext calcContext = (StateSensorCalculationContext)history.getCalcContext();
				if (null == calcContext) {

				} else {
					List<StateSensorCalculationContext.StateEnumIndex> enums = calcContext.getDisplayStateEnumMappings(sufr);
					if (null !=  enums) {
						int i = 0;
						for(StateSensorCalculationContext.StateEnumIndex e : enums) {
							stateIndex2axisIndex.put(e.getStateIndex(), i);
							i++;
						}
					}
				}
			}
			String unitsLbl = getUnitsLabel(sensor);
			TimeSeries series = new TimeSeries(NLS.bind(Messages.chartTooltipLabel, new Object[] {DeviceHelper.getLabel(device), SensorHelper.getSensorName(sensor), unitsLbl}), null, unitsLbl, FixedMillisecond.class);
			TimeSeries alertSeries = new TimeSeries(NLS.bind(Messages.chartAlertTooltipLabel, new Object[] {DeviceHelper.getLabel(device), SensorHelper.getSensorName(sensor), unitsLbl}), null, unitsLbl, FixedMillisecond.class);
			TimeSeries trendSeries = new TimeSeries(NLS.bind(Messages.chartAlertTooltipLabel, new Object[] {DeviceHelper.getLabel(device), SensorHelper.getSensorName(sensor), unitsLbl}), null, unitsLbl, FixedMillisecond.class);
			// Series keys are fixed to the sensor id, id + "AlsArm" and id + "trendline"; legend
			// matching, trendline lookup and visibility toggles all find series by these keys.
			String basekey = sensor.getId();
			series.setKey(basekey);
			alertSeries.setKey(this.getAlarmSeriesKey(basekey));
			trendSeries.setKey(this.getTrendlineKey(basekey));
			series.setDescription(MessageFormat.format(Messages.chartTooltipLabel, DeviceHelper.getLabel(device), SensorHelper.getSensorName(sensor), Messages.tooltipLabelPart2 + unitsLbl));
			alertSeries.setDescription(MessageFormat.format(Messages.chartAlertTooltipLabel, DeviceHelper.getLabel(device), SensorHelper.getSensorName(sensor), Messages.tooltipLabelPart2 + unitsLbl));
			trendSeries.setDescription(MessageFormat.format(Messages.chartTooltipLabel, DeviceHelper.getLabel(device), SensorHelper.getSensorName(sensor), Messages.tooltipLabelPart2 + unitsLbl));
			boolean wasAlert = false;
			for (int i = 0; i < history.size(); i++) {
				CalculatedSensorValue csv = history.getCalculatedSensorValue(sensor, i, this.sensorValueCalc, null);
				long time = 0;
				double value = 0;
				if (csv instanceof CalculatedNumSensorValue) {
					CalculatedNumSensorValue numValue = (CalculatedNumSensorValue)csv;
					time = history.getTime(i);
					value = numValue.getDisplayNumValue();
				} else if (csv instanceof CalculatedStateSensorValue) {
					this.containsStateSensor = true;
					CalculatedStateSensorValue enumValue = (CalculatedStateSensorValue)csv;
					time = history.getTime(i);
					Integer enumval = enumValue.getDisplayNumValue();
					if (null != stateIndex2axisIndex.get(enumval)) {
						value = stateIndex2axisIndex.get(enumval);
					} else {
						value = enumval;
					}
				}
				// A value that is neither numeric nor state leaves time at 0, so that point is
				// skipped entirely.
				if (0 == time) continue;
				/*
				 * Is the severity alerted for this point?
				 */
				SensorValue sv = history.getSensorValue(sensor, i);
				// When an alert run starts, the point also goes into the normal series followed by
				// NaN 1 ms later, so the normal line ends there; the end of a run does the mirror
				// in the alert series. E.g. normal at 0 and 10, alert at 20 and 30, normal at 40:
				// normal gets 0, 10, 20, 21(NaN), 40 and alert gets 20, 30, 40, 41(NaN).
				if(sv.getSeverity().isAlert()) {
					if (!wasAlert) {
						wasAlert = true;
						//create dummy punch into the normal series
						series.addOrUpdate(new FixedMillisecond(new Date(time)), value);
						series.addOrUpdate(new FixedMillisecond(new Date(time + 1)), Double.NaN);

					}
					alertSeries.addOrUpdate(new FixedMillisecond(new Date(time)), value);
				} else {
					if (wasAlert) {
						wasAlert = false;
						//create dummy punch into the alert series
						alertSeries.addOrUpdate(new FixedMillisecond(new Date(time)), value);
						alertSeries.addOrUpdate(new FixedMillisecond(new Date(time + 1)), Double.NaN);
					}

					series.addOrUpdate(new FixedMillisecond(new Date(time)), value);
				}

				/*
				 * Only non-NaN values go into the trend data.
				 */
				if (!Double.isNaN(value)) {
					trendSeries.addOrUpdate(new FixedMillisecond(new Date(time)), value);
				}

			}

			// Each history adds its units label; two or more distinct labels block trendlines in
			// setTrendlinesVisible.
			axis.add(getUnitsLabel(sensor));
			SensorSummaryDataPoint sd = summaryDataList.get(sensor.getId());
			addTimeSeries(series, alertSeries, trendSeries, sensor, device, bot, history, sd, startTime, endTime);
		}
	}

	private String getAlarmSeriesKey(final String basekey) {
		// E.g. "s1" gives "s1AlsArm".
		return basekey + "AlsArm"; //$NON-NLS-1$
	}

	/**
	 * Any Throwable from the lookup, or a null result, yields the empty string, so callers never
	 * receive null; the empty label still counts as one entry in the units set.
	 */
	private String getUnitsLabel(final Sensor sensor) {
		String result = null;
		if (null != sensor) {
			try {
				result = sensor.getUnitsShortLabel(this.sensorValueCalc, null);
			} catch (Throwable e) {
				// Leave result as null
			}
		}
		if (null == result) {
			result = ""; //$NON-NLS-1$
		}
		return result;
	}

	/**
	 * The first dataset that canAddToExistingDataset accepts takes the series. Otherwise a new
	 * dataset is made: a step chart for no-smooth or state sensors, a line chart for smooth
	 * numeric ones. The legend item whose description equals the series key (the sensor id) is
	 * then wrapped for legendList.
	 */
	public void addTimeSeries(final TimeSeries series, final TimeSeries alertSeries, final TimeSeries trendSeries, final Sensor sensor,final Device device, final Bot bot, final SensorHistory history, final SensorSummaryDataPoint sd, final long startTime, final long endTime) {
		boolean seriesAdded = false;
		XYPlot realPlot = chart.getXYPlot();

		String unitsLbl = getUnitsLabel(sensor);
		for(int i=0;i<realPlot.getDatasetCount();i++) {
			boolean canAdd = canAddToExistingDataset(sensor, sd, realPlot, unitsLbl, i);
			if (canAdd) {
				//just add the time series into the existing data set
				addSeriesToExistingDataset(series, alertSeries, trendSeries, sensor, realPlot, unitsLbl, i);
				seriesAdded = true;
				break;
			}

		}
		if (!seriesAdded) {
			if (sensor.isNoSmooth() || sensor instanceof StateSensor) {
				//We have a state sensor or a step sensor
				addNewStateOrStepDataset(series, alertSeries, sensor, sd, realPlot, unitsLbl);
			} else {
				//smooth numeric sensor
				addNewNumericDataset(series, alertSeries, trendSeries, sensor, realPlot, unitsLbl);
			}

		}
		LegendItem item = null;
		LegendItemCollection legendItems = realPlot.getLegendItems();
		int legendCount = legendItems.getItemCount();
		for(int i=0; i<legendCount; i++ ){
			if(legendItems.get(i).getDescription().equals(series.getKey())){
				item = legendItems.get(i);
				//Stuff a legend item in there
				this.legendList.add(new GraphLegendItem2(item, sensor, device,bot,sd,unitsLbl));
				break;
			}
		}

		// The alert legend item is attached to the entry just appended, and only when the main
		// item was found and the alert series has points.
		if (null != item && alertSeries.getItemCount() > 0) {
			for(int i=0; i< legendCount; i++ ){
				if(legendItems.get(i).getDescription().equals(alertSeries.getKey())){
					//Stuff his alert in the children of the entry to be added to the tree populated
					this.legendList.get(this.legendList.size()-1).addAlertSeriesItem(legendItems.get(i));
					break;
				}
			}
		}

		//Re-apply the trendlines so the new series is included

		if(this.viewTrendline) {
			setTrendlinesVisible(this.viewTrendline);
		}
		graphComposite.layout();
	}
	/**
	 * The base series gets the next palette color at width 1. The alert series reuses that paint
	 * at width 2.5 so alert stretches stand out in the same color. A trendline is built only for
	 * non-state sensors with at least two trend points; it is stored but not added to the dataset
	 * until trendlines are shown.
	 */
	private void addSeriesToExistingDataset(final TimeSeries series,final TimeSeries alertSeries,final TimeSeries trendSeries,final Sensor sensor,final XYPlot realPlot,final String unitsLbl,final int i) {
		//caller has checked canAddToExistingDataset, so we just add to the data set here.
		TimeSeriesCollection tscDataset = (TimeSeriesCollection)realPlot.getDataset(i);
		tscDataset.addSeries(series);
		int seriesindex = tscDataset.indexOf(series);
		XYItemRenderer renderer = realPlot.getRenderer(i);
		initTimeSeriesVisibleAttributes(renderer, seriesindex, new BasicStroke(1),colorHelper.nextGraphColor());

		if (!(sensor instanceof StateSensor) && trendSeries.getItemCount() > 1) {
			TimeSeries tSeries = this.generateTrendline(trendSeries, unitsLbl, tscDataset, sensor.getId());
			this.trendlines.put((String)tSeries.getKey(), tSeries);
		}
		if (alertSeries.getItemCount() > 0) {
			// Add the alert series to the same data set as series.
			tscDataset.addSeries(alertSeries);
			int alertSeriesIndex = tscDataset.indexOf(alertSeries);
			Paint paint = renderer.getItemPaint(seriesindex, 0);
			initTimeSeriesVisibleAttributes(renderer, alertSeriesIndex,new BasicStroke(2.5f), paint);
		}
	}

	/** Checks whether the sensor's series can be added to the existing dataset at index i */
	private boolean canAddToExistingDataset(final Sensor sensor,
			final SensorSummaryDataPoint sd, final XYPlot realPlot,
			final String unitsLbl, final int i) {
		// Merging is never allowed while no dataset exists. It is allowed for a number sensor on a
		// non-state axis with the same units, for a state sensor on a state axis with identical
		// labels in the same order, or for a state sensor with no labels on a non-state axis with
		// the same units. E.g. labels [Open, Closed] against axis labels [Closed, Open] differ in
		// order, so a new dataset is made.
		boolean addSeriesToExistingDataset = false;
		boolean isNumberSensor = sensor instanceof NumberSensor;
		boolean isStateSensor = sensor instanceof StateSensor;
		boolean isStateSensorTickUnit = false;
		boolean isSameEnums = false;
		boolean isRangeDescEqual = false;
		List<String> sensorSupportedStates = null;

		if (isStateSensor) {
			sensorSupportedStates = new ArrayList<String>();
			UserStateSensorFormatRequest sufr = (UserStateSensorFormatRequest)sd.getUserSensorFormatRequest();
			StateSensorCalculationContext calcContext = (StateSensorCalculationContext)sd.getSensorCalculationContext();
			if (null != calcContext) {
				List<StateSensorCalculationContext.StateEnumIndex> enums = calcContext.getDisplayStateEnumMappings(sufr);
				if (null != enums) {
					for(StateSensorCalculationContext.StateEnumIndex e : enums) {
						sensorSupportedStates.add(e.getStateLabelString());
					}
				}
			}
		}
		// Do a lot of checks down to see if we can add to the Series.

		if (realPlot.getRangeAxis(i) != null) {
			// A state axis is recognized by its smallest tick unit being a StateSensorTickUnit,
			// which addNewStateOrStepDataset installs on state axes.
			isStateSensorTickUnit = realPlot.getRangeAxis(i).getStandardTickUnits().getCeilingTickUnit(0) instanceof  StateSensorTickUnit;
			if (isStateSensorTickUnit) {
				List<String> axisSupportedStates = ((StateSensorTickUnit)realPlot.getRangeAxis(i).getStandardTickUnits().getCeilingTickUnit(0)).getStateLabels();
				if (isStateSensor) {
					// Check if they have the same supported states, add is they are same.
					isSameEnums = true;
					if (sensorSupportedStates.size() == axisSupportedStates.size()) {
						for(int j =0; j < sensorSupportedStates.size(); j++) {
							if (!sensorSupportedStates.get(j).equals(axisSupportedStates.get(j))) {
								isSameEnums = false;
								break;
							}
						}
					} else {
						isSameEnums = false;
					}

				}
			}
		}
		if (realPlot.getDataset(i) != null) {
			// Compares with the range description of the dataset's first series, which is the
			// units label that series was created with.
			isRangeDescEqual = ((TimeSeriesCollection)realPlot.getDataset(i)).getSeries(0).getRangeDescription().equals(unitsLbl);

		}

		if (0 != this._dataSetCount &&
				((isNumberSensor && !isStateSensorTickUnit  && isRangeDescEqual) 
						|| (isStateSensor && isStateSensorTickUnit && isSameEnums)
						|| (isStateSensor && sensorSupportedStates.isEmpty() && !isStateSensorTickUnit && isRangeDescEqual))) 
		{
			addSeriesToExistingDataset = true;

		}
		return addSeriesToExistingDataset;
	}


	private void addNewStateOrStepDataset(final TimeSeries series, final TimeSeries alertSeries, final Sensor sensor, final SensorSummaryDataPoint sd, final XYPlot realPlot, final String unitsLbl) {



		// A temporary step chart is built only to get a dataset, renderer and axes, which
		// setupPlotAndDataset moves into the real plot at slot _dataSetCount. No trendline is
		// created for datasets built here.
		JFreeChart newChart = ChartFactory.createXYStepChart(unitsLbl, null, unitsLbl,
				new TimeSeriesCollection(series), PlotOrientation.VERTICAL, false, true,
				false);

		int datasetcount = this._dataSetCount;

		// Set the data set and renderer.
		// - Copying such elements from the old plot.
		this.setupPlotAndDataset(realPlot, newChart, datasetcount);
		XYItemRenderer renderer = realPlot.getRenderer(datasetcount);
		TimeSeriesCollection tscDataset = (TimeSeriesCollection)realPlot.getDataset(datasetcount);
		int seriesindex = tscDataset.indexOf(series);
		renderer.setSeriesVisible(seriesindex, Boolean.TRUE, true);

		initTimeSeriesVisibleAttributes(renderer, seriesindex, new BasicStroke(1),colorHelper.nextGraphColor());
		if (alertSeries.getItemCount() > 0) {
			// Add the alert series to the same data set as series.
			tscDataset.addSeries(alertSeries);
			int alertSeriesIndex = tscDataset.indexOf(alertSeries);
			Paint paint = renderer.getItemPaint(seriesindex, 0);
			initTimeSeriesVisibleAttributes(renderer, alertSeriesIndex, new BasicStroke(2.5f), paint);
		}
		/*
		 * Customized StateSensor axis handling: tick labels are the state labels.
		 */
		if (sensor instanceof StateSensor) {
			// State axes get a single tick unit holding the display labels in order, so tick
			// positions 0, 1, 2… show the labels matching the values mapped in populateHistory;
			// the tooltip generator receives the same labels.
			TickUnits tickUnits = new TickUnits();
			List<String> strings = new ArrayList<String>();
			UserStateSensorFormatRequest sufr = (UserStateSensorFormatRequest)sd.getUserSensorFormatRequest();
			StateSensorCalculationContext calcContext = (StateSensorCalculationContext)sd.getSensorCalculationContext();
			if (null != calcContext) {
				List<StateSensorCalculationContext.StateEnumIndex> enums = calcContext.getDisplayStateEnumMappings(sufr);
				if (null != enums) {
					for(StateSensorCalculationContext.StateEnumIndex e : enums) {
						strings.add(e.getStateLabelString());
					}
				}
			}
			tickUnits.add(new StateSensorTickUnit(strings));
			realPlot.getRangeAxis(datasetcount).setStandardTickUnits(tickUnits);

			renderer.setBaseToolTipGenerator(new ChartReportXYTooltipGenerator(strings));
		} else {
			renderer.setBaseToolTipGenerator(new ChartReportXYTooltipGenerator(sensor,this.sensorValueCalc));
		}

		// Incremented last, so the slot used above equals the count before this dataset was added.
		_dataSetCount++;

	}

	@SuppressWarnings("unchecked")
	private void addNewNumericDataset(final TimeSeries series,final TimeSeries alertSeries,final TimeSeries trendSeries,final Sensor sensor,final XYPlot realPlot,final String unitsLbl) {
		// Same temporary-chart technique as the step variant, but with a line renderer; smooth
		// numeric sensors also get a trendline.
		JFreeChart newChart = ChartFactory.createTimeSeriesChart(
				unitsLbl,  null, unitsLbl, new TimeSeriesCollection(series),
				false, //legend is turned off, we do it our own way
				true, false);

		int datasetcount = this._dataSetCount;
		// Set the data set and renderer.
		// - Copying such elements from the old plot.
		this.setupPlotAndDataset(realPlot, newChart, datasetcount);

		//graphics formatting begins
		XYItemRenderer renderer = realPlot.getRenderer(datasetcount);
		TimeSeriesCollection tscDataset = (TimeSeriesCollection)realPlot.getDataset(datasetcount);
		int seriesindex = tscDataset.indexOf(series);
		renderer.setBaseToolTipGenerator(new ChartReportXYTooltipGenerator(sensor,this.sensorValueCalc));
		initTimeSeriesVisibleAttributes(renderer, seriesindex, new BasicStroke(1),colorHelper.nextGraphColor());
		if (alertSeries.getItemCount() > 0) {
			// Add the alert series to the same data set as series.
			tscDataset.addSeries(alertSeries);
			// The alert series was just appended, so it is the last series in the collection.
			int alertSeriesIndex = tscDataset.getSeriesCount() - 1;
			Paint paint = renderer.getItemPaint(seriesindex, 0);
			initTimeSeriesVisibleAttributes(renderer, alertSeriesIndex, new BasicStroke(2.5f), paint);
		}

		if (!(sensor instanceof StateSensor) && trendSeries.getItemCount() > 1) {
			// Generate the trendline.
			TimeSeries tSeries = this.generateTrendline(trendSeries, unitsLbl,tscDataset, sensor.getId());
			this.trendlines.put((String)tSeries.getKey(), tSeries);

		}

		_dataSetCount++;

	}

	/**
	 * Initializes the visible attributes of the time series
	 * @param renderer
	 * @param seriesindex
	 * @param stroke
	 * @param color
	 */
	private void initTimeSeriesVisibleAttributes(final XYItemRenderer renderer, final int seriesindex, final Stroke stroke, final Paint color) {
		// Only the visibility call asks for a change notification.
		renderer.setSeriesVisible(seriesindex, Boolean.TRUE, true);
		renderer.setSeriesPaint(seriesindex, color);
		renderer.setSeriesStroke(seriesindex, stroke);
	}

	@SuppressWarnings("unchecked")
	private void setupPlotAndDataset(final XYPlot plot, final JFreeChart newChart, final int datasetcount) {
		plot.setDataset(datasetcount, newChart.getXYPlot().getDataset());
		XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer)newChart.getXYPlot().getRenderer();
		renderer.setDrawSeriesLineAsPath(false);
		plot.setRenderer(datasetcount, renderer);
		plot.setRangeAxis(datasetcount,newChart.getXYPlot().getRangeAxis() );
		plot.mapDatasetToRangeAxis(datasetcount, datasetcount);
		plot.setDomainAxis(newChart.getXYPlot().getDomainAxis());

		// A temporary GC on the composite supplies the current font and is disposed immediately.
		GC gc = new GC(this.getChartComposite());
		// plot.getRangeAxis() is the axis at index 0, so this font and the tick-mark length apply
		// to the primary range axis only.
		plot.getRangeAxis().setTickLabelFont(SWTUtils.toAwtFont(Display.getDefault(), gc.getFont()));
		gc.dispose();
		plot.mapDatasetToDomainAxis(datasetcount, 0);
		plot.setDomainCrosshairVisible(false);
		plot.setRangeCrosshairVisible(false);
		plot.getDomainAxis().setTickMarkOutsideLength(5);
		plot.getRangeAxis().setTickMarkOutsideLength(5);
		// The cast assumes the chart factories create a NumberAxis for the range; turning sticky
		// zero off stops auto-range from snapping to zero.
		NumberAxis na = ((NumberAxis)plot.getRangeAxis());
		na.setAutoRangeStickyZero(false);

		// Any zoom or pan changes the domain axis, which invalidates the hover point.
		plot.getDomainAxis().addChangeListener(new AxisChangeListener() {
			@Override
			public void axisChanged(final AxisChangeEvent event) {
				currentEntity = null;
			}
		});
	}

	@SuppressWarnings("unchecked")
	private TimeSeries generateTrendline(final TimeSeries trendSeries, final String label, final TimeSeriesCollection dataset, final String sensorId) {

		// The new series takes the trend series key (id + "trendline"), the units label and its
		// description; regenerateTrendline fills its points.
		String key = (String)trendSeries.getKey();
		TimeSeries tSeries = new TimeSeries(key, null, label, FixedMillisecond.class);
		tSeries.setDescription(trendSeries.getDescription());
		this.regenerateTrendline(tSeries, dataset, sensorId);
		return tSeries;
	}

	@SuppressWarnings("unchecked")
	private void regenerateTrendline(final TimeSeries tSeries, final TimeSeriesCollection dataset, final String sensorId) {

		// Cleared first, so a sensor without coefficients ends up with an empty trendline, which
		// viewHideTrendlines skips.
		tSeries.clear();
		Pair<Double,Double> p = this.trendlinesBM.get(sensorId);
		if(null != p) {
			try {
				Double b = p.first;
				Double m = p.second;
				String baseTimeSeriesKey = this.getBaseSeriesKey(tSeries);
				String alarmTimeSeriesKey = this.getAlarmSeriesKey(baseTimeSeriesKey);
				int baseSeriesIndex = 0;
				int alarmTimeSeriesIndex = 0;
				List series = dataset.getSeries();
				// Locates the base and alarm series by key; a key that is not found leaves its
				// index at 0. The line then spans the earliest to the latest x across both series.
				for(int i = 0; i < series.size(); i++){
					TimeSeries ts = (TimeSeries)series.get(i);
					if(ts.getKey().equals(baseTimeSeriesKey)){
						baseSeriesIndex = i; break;
					}
				}
				for(int i = 0; i < series.size(); i++){
					TimeSeries ts = (TimeSeries)series.get(i);
					if(ts.getKey().equals(alarmTimeSeriesKey)){
						alarmTimeSeriesIndex = i; break;
					}
				}
				int baselastitemindex = dataset.getItemCount(baseSeriesIndex) - 1;
				double x1 = dataset.getXValue(baseSeriesIndex,0);
				double x2 = dataset.getXValue(baseSeriesIndex,baselastitemindex);
				int alarmlastitemindex = dataset.getItemCount(alarmTimeSeriesIndex) - 1;
				double alarmx1 = dataset.getXValue(alarmTimeSeriesIndex,0);
				double alarmx2 = dataset.getXValue(alarmTimeSeriesIndex,alarmlastitemindex);

				x1 = Math.min(x1,alarmx1);
				x2 = Math.max(x2,alarmx2);

				// y = b + m·x with x in epoch milliseconds, so the slope is per millisecond.
				double y1 = b + m * x1;
				double y2 = b + m * x2;

				Double dub1 = x1;
				Double dub2 = x2;
				Date firstDate = new Date(dub1.longValue());
				Date lastDate = new Date(dub2.longValue());
				y1 = roundTwoDecimals(y1);
				y2 = roundTwoDecimals(y2);
				tSeries.addOrUpdate(new FixedMillisecond(firstDate), y1);
				tSeries.addOrUpdate(new FixedMillisecond(lastDate), y2);


				// With amountToForcast 0 the forecast reaches one data span past the end: x1=1000
				// and x2=5000 give 9000. Otherwise it is the last point plus that many calendar
				// days in the default time zone.
				long forcastTime = 0;
				if(amountToForcast == 0){
					long timeDiff = dub2.longValue() - dub1.longValue();
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(dub2.longValue() + timeDiff);
					forcastTime = cal.getTimeInMillis();
				}else{
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(dub2.longValue());
					cal.add(Calendar.DAY_OF_MONTH, amountToForcast);
					forcastTime = cal.getTimeInMillis();
				}
				long forcastTimeDiff = forcastTime - dub2.longValue();


				//Add some points to trendline for forcast time i.e.
				int spacing = 10;
				long increment= forcastTimeDiff / spacing;
				for(int i=0; i<spacing; i++) {
					long forcastIncrement = dub2.longValue() + increment * i;
					double forcastValue = b + m * forcastIncrement;
					forcastValue = roundTwoDecimals(forcastValue);
					tSeries.addOrUpdate(new FixedMillisecond(new Date(forcastIncrement)), forcastValue);
				}

				//Add our point for forcast line
				double forcastValue = b + m * forcastTime;
				forcastValue = roundTwoDecimals(forcastValue);
				tSeries.addOrUpdate(new FixedMillisecond(new Date(forcastTime)), forcastValue);


			} catch(Exception e) {
				// Any failure is logged and the series keeps whatever points were added before it.
				Logger.getInstance().logError("Trendline will not be generated for:" + sensorId, e);  //$NON-NLS-1$
			}

		}

	}

	@SuppressWarnings("unchecked")
	public void regenerateTrendlines() {
		// Find the data set to which the trendline belongs.
		XYPlot realPlot = chart.getXYPlot();
		int dscount = realPlot.getDatasetCount();
		// For each trendline, searches datasets for one holding a series with that key. If none
		// holds it, the last dataset scanned is used.
		for(Map.Entry<String, TimeSeries> entry : this.trendlines.entrySet() ) {
			TimeSeriesCollection dataset = null;
			for (int i = 0; i < dscount; i++) {
				dataset = (TimeSeriesCollection)realPlot.getDataset(i);
				if (null != dataset.getSeries(entry.getKey())) {
					break;
				}
			}
			String sensorId = this.getBaseSeriesKey(entry.getValue());
			if (null != dataset) {
				this.regenerateTrendline(entry.getValue(), dataset, sensorId);
			}
		}
	}

	public void toggleTracerPoint(){
		setUseTracerPoint(!useTracerPoint);
	}

	public void setUseTracerPoint(final boolean enableTracer) {
		// The tracer and the built-in tooltips are mutually exclusive.
		this.useTracerPoint = enableTracer;
		cc.setDisplayToolTips(!enableTracer);


		Canvas canvas = cc.getCanvas();
		if(enableTracer) {
			// Both listeners are attached or removed together, because the paint listener draws
			// only what the mouse listener selects.
			canvas.addMouseMoveListener(mousemovelistener);
			canvas.addPaintListener(tracePaintListener);
			//disable domain & range crosshairs
			chart.getXYPlot().setRangeCrosshairVisible(false);
			chart.getXYPlot().setDomainCrosshairVisible(false);
		} else{
			canvas.removeMouseMoveListener(mousemovelistener);
			canvas.removePaintListener(tracePaintListener);
			chart.getXYPlot().setRangeCrosshairVisible(false);
			chart.getXYPlot().setDomainCrosshairVisible(false);

			// Repainting after removal erases any marker left on the canvas.
			canvas.redraw();

		}
	}


	/**
	 * Sums item counts across every series of every dataset, so alert series, NaN break points and
	 * displayed trendlines all count.
	 */
	public int totalPts(){
		int totalPoints = 0;
		XYPlot plot = cc.getChart().getXYPlot();
		for( int i=0; i<plot.getDatasetCount(); i++) {
			XYDataset set = plot.getDataset(i);

			for (int k=0; k < set.getSeriesCount(); k++) {
				totalPoints += set.getItemCount(k);
			}
		}
		return totalPoints;
	}
	public void togglePan() {
		cc.togglePanning();
	}
	public void zoomIn() {
		cc.zoomInBoth();
	}
	public void zoomIn(final double x, final double y) {
		cc.zoomInBoth(x,y);
	}

	public void zoomOut(final double x, final double y) {
		ValueAxis currentDomainAxis = this.chart.getXYPlot().getDomainAxis(0);
		Range currentRange = currentDomainAxis.getRange();

		// Zooms out only while the domain is narrower than 1.5× its default width. E.g. default 10
		// h and current 14 h is allowed and gives about 15.4 h; the next call is refused.
		if(currentRange.getLength() < cc.getDefaultDomainRange().getLength() * 1.5) {
			cc.zoomOutBoth(x,y);
		}
	}

	public void zoomOut() {
		ValueAxis currentDomainAxis = this.chart.getXYPlot().getDomainAxis(0);
		Range currentRange = currentDomainAxis.getRange();

		if(currentRange.getLength() < cc.getDefaultDomainRange().getLength() * 1.5) {
			cc.zoomOutBoth();
		}

	}
	public void setAmountToForcast(final int time) {
		this.amountToForcast = time;
	}

	public void setTrendlinesBM(final Map<String, Pair<Double,Double>> trendlinesBM) {
		// Stored by reference; the coefficients are used the next time a trendline is generated or
		// regenerated.
		this.trendlinesBM= trendlinesBM;
	}

	public void setLegendList(final List<GraphLegendItem2> legendList) {
		this.legendList = legendList;
	}
	/**
	 * Attaches the chart to the composite and, once drawing has finished,
	 * banks to 45 degrees if enabled and refreshes the default ranges
	 */
	public void updateReportControls() {

		// Attaches the chart, then waits for the first finished draw while banking is on. On the
		// UI thread it removes its own listener so it runs once, banks to 45 degrees and, unless
		// trendlines are showing, records the range axes as new defaults. It then re-enables
		// drawing and forces a refreshed paint.
		cc.setChart(chart);
		final ChartProgressListener progressed = new ChartProgressListener() {

			@Override
			public void chartProgress(final ChartProgressEvent event) {
				final ChartProgressListener progged = this;
				if(event.getType() == ChartProgressEvent.DRAWING_FINISHED && JFreeChartHelper.this.isBankingTo45()) {
					Display.getDefault().syncExec(new Runnable() {

						@Override
						public void run() {
							chart.removeProgressListener(progged);

							bankTo45();
							if(!getTrendlineEnabled())
							{
								// Relies on the list created by populateData, so populateData must
								// have run before this draw finishes.
								defaultRangeRanges.clear();
								int rcount = chart.getXYPlot().getRangeAxisCount();
								for(int i=0; i<rcount; i++) {
									defaultRangeRanges.add(chart.getXYPlot().getRangeAxis(i).getRange());
								}

								cc.setDefaultRanges(defaultDomainRange,defaultRangeRanges );
							}

							cc.setNoDraw(false);
							cc.setRefreshBuffer(true);
							cc.getCanvas().redraw();
							cc.getCanvas().update();
						}
					});

				}
			}
		};

		chart.addProgressListener(progressed);

		cc.setVisible(true);
	}
	public MenuManager getMenuManager() {
		return cc.getMenuManager();
	}

	public boolean getTracerToggled() {
		return useTracerPoint;
	}
	public org.eclipse.swt.graphics.Point getLastMousePositionOnChart() {
		// Returns the position of the last right-button press on the chart canvas.
		return new org.eclipse.swt.graphics.Point(lastMouseX,lastMouseY);
	}
	public ChartComposite getChartComposite() {
		return cc;
	}

	public List<Range> getDefaultYAxesRanges() {
		// Returns the live list, not a copy; setYAxesRanges changes it in place.
		return defaultRangeRanges;
	}
	public void setYAxesRanges(final List<Range> yAxesRanges) {
		// Replaces the list contents in place, so references obtained from getDefaultYAxesRanges
		// see the new ranges, and then pushes them to the composite as defaults.
		this.defaultRangeRanges.clear();
		this.defaultRangeRanges.addAll(yAxesRanges);
		this.cc.setDefaultRanges(this.defaultDomainRange, this.defaultRangeRanges);
	}

	public void setBankTo45(final boolean b) {
		// Read when drawing finishes, so setting false before the first draw skips the banking
		// step.
		this.isBankingTo45.set(b);

	}
	/**
	 * Expands each given Y axis range so it includes the min/max values of its dataset
	 * @param yAxesRanges
	 * @return modified Y Axes Ranges, or the given ranges if their count does not match the dataset count
	 */
	@SuppressWarnings("unchecked")
	public List<Range> getModifiedYAxesRanges(final List<Range> yAxesRanges) {

		// Works only when one range is given per dataset; otherwise the input is returned
		// unchanged. Per dataset, the min and max over all series are found, ignoring NaN. A range
		// that misses the max or min is widened to include max+1 or min-1; e.g. range [0, 50] with
		// max 62 becomes [0, 63].
		XYPlot plot = chart.getXYPlot();
		int datasetcount = plot.getDatasetCount();
		if(yAxesRanges.size() == datasetcount) {
			Map<Integer,Double[]> map = new HashMap<Integer, Double[]>();
			for(int i=0; i<datasetcount; i++) {

				TimeSeriesCollection ds = (TimeSeriesCollection)plot.getDataset(i);

				double yMax = -Double.MAX_VALUE;
				double yMin = Double.MAX_VALUE;

				int sCount = ds.getSeriesCount();
				for(int j=0; j<sCount; j++) {
					TimeSeries s = ds.getSeries(j);
					int itemcount = s.getItemCount();
					for(int k=0; k<itemcount; k++) {
						double yValue = ds.getYValue(j, k);

						if (Double.isNaN(yValue)) {
							continue;
						}

						yMax = Math.max(yMax, yValue);
						yMin = Math.min(yMin, yValue);
					}
				}

				map.put(i, new Double[]{yMin, yMax});
			}

			List<Range> yAxesRangesModified = new ArrayList<Range>(yAxesRanges.size());

			for(int i=0; i<yAxesRanges.size(); i++) {
				Range range = yAxesRanges.get(i);

				Double[] ary = map.get(i);
				Double ymn = ary[0];
				Double ymx = ary[1];

				if(!range.contains(ymx)) {
					range = Range.expandToInclude(range, ymx + 1);
				}

				if(!range.contains(ymn)) {
					range = Range.expandToInclude(range, ymn - 1);
				}

				yAxesRangesModified.add(range);
			}

			return yAxesRangesModified;
		} else {
			return yAxesRanges;
		}

	}

}
