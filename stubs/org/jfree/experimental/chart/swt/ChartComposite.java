/*
 * Stand-in for a patched org.jfree.experimental.chart.swt.ChartComposite of jfreechart-swt. The reports
 * code was built against a patched copy with members that the served jfreechart-swt 1.0.17 lacks
 * (getCanvas, setNoDraw, setRefreshBuffer, setDefaultRanges, getDefaultDomainRange, bankTo45,
 * togglePanning, zoomInBoth(), zoomOutBoth(), getMenuManager). This class sits before the served jar on
 * the bundle's class path and shadows it. It has only the members the reports code calls, and draws the
 * chart with jfreechart-swt's SWTGraphics2D.
 */
package org.jfree.experimental.chart.swt;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DragDetectListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.event.ChartChangeEvent;
import org.jfree.chart.event.ChartChangeListener;
import org.jfree.chart.plot.Pannable;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.plot.Zoomable;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.Range;
import org.jfree.data.xy.XYDataset;
import org.jfree.experimental.swt.SWTGraphics2D;

/**
 * A composite holding a canvas on which a JFreeChart is drawn at the canvas size, so chart (Java2D)
 * coordinates and canvas coordinates are the same. Redraws when the chart changes. A left drag zooms
 * to the dragged rectangle, or pans while panning is toggled on. The context menu of the canvas is
 * the menu of {@link #getMenuManager()}, which callers fill each time it is shown.
 */
public class ChartComposite extends Composite implements ChartChangeListener {

	/** A drag must be at least this many pixels wide or high to zoom */
	private static final int ZOOM_TRIGGER_DISTANCE = 10;

	private JFreeChart chart;
	private final Canvas canvas;
	private final ChartRenderingInfo info = new ChartRenderingInfo();
	private final MenuManager menuManager = new MenuManager();

	/** Whether the chart is kept in an off-screen image between paints */
	private final boolean useBuffer;
	private Image buffer;
	private boolean refreshBuffer = true;
	/** While set the chart is still rendered off-screen (so progress events and rendering info come), but not shown */
	private boolean noDraw;
	private boolean displayToolTips;
	private final boolean dragZoom;
	private boolean panning;

	private double zoomInFactor = 0.5;
	private double zoomOutFactor = 2.0;

	private Range defaultDomainRange;
	private List<Range> defaultRangeRanges = new ArrayList<Range>();

	/** Last point clicked, passed to the chart (crosshairs follow it) */
	private Point2D anchor;
	/** Where the left button went down, and the last point of a pan */
	private Point dragStart;
	private Point lastDrag;
	private Rectangle zoomRectangle;

	/**
	 * A chart composite with drag zooming and tooltips on.
	 * @param useBuffer keep the drawn chart in an off-screen image
	 */
	public ChartComposite(final Composite comp, final int style, final JFreeChart chart, final boolean useBuffer) {
		this(comp, style, chart, useBuffer, true, true);
	}

	/**
	 * A chart composite without off-screen image. The properties, save and print entries of the
	 * library's own popup menu are not offered: the context menu is the one of getMenuManager().
	 * @param zoom whether a left drag zooms
	 * @param tooltips whether the chart's tooltips are shown
	 */
	public ChartComposite(final Composite comp, final int style, final JFreeChart chart, final boolean properties,
			final boolean save, final boolean print, final boolean zoom, final boolean tooltips) {
		// The properties, save and print arguments are ignored here. The library's constructor
		// uses them to build its own popup menu with those entries, and with zoom entries when
		// zoom is set; here zoom only switches drag zooming, and the canvas menu starts empty.
		this(comp, style, chart, false, zoom, tooltips);
	}

	private ChartComposite(final Composite comp, final int style, final JFreeChart chart, final boolean useBuffer,
			final boolean zoom, final boolean tooltips) {
		super(comp, style);
		setLayout(new FillLayout());
		this.useBuffer = useBuffer;
		this.dragZoom = zoom;
		this.displayToolTips = tooltips;
		canvas = new Canvas(this, SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND);
		canvas.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(final PaintEvent e) {
				paint(e.gc);
			}
		});
		canvas.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(final MouseEvent e) {
				if (e.button == 1) {
					ChartComposite.this.mouseDown(e);
				}
			}
			@Override
			public void mouseUp(final MouseEvent e) {
				if (e.button == 1) {
					ChartComposite.this.mouseUp();
				}
			}
		});
		canvas.addMouseMoveListener(new MouseMoveListener() {
			@Override
			public void mouseMove(final MouseEvent e) {
				ChartComposite.this.mouseMove(e);
			}
		});
		menuManager.setRemoveAllWhenShown(true);
		canvas.setMenu(menuManager.createContextMenu(canvas));
		canvas.addListener(SWT.Dispose, new Listener() {
			@Override
			public void handleEvent(final Event event) {
				if (ChartComposite.this.chart != null) {
					ChartComposite.this.chart.removeChangeListener(ChartComposite.this);
				}
				menuManager.dispose();
				if (buffer != null) {
					buffer.dispose();
				}
			}
		});
		setChart(chart);
	}

	/** The canvas the chart is drawn on */
	public Canvas getCanvas() {
		return canvas;
	}

	/** The menu manager of the canvas's context menu. It is emptied each time before it is shown */
	public MenuManager getMenuManager() {
		return menuManager;
	}

	public JFreeChart getChart() {
		return chart;
	}

	/** Shows the given chart (null for none) and listens to its changes */
	public void setChart(final JFreeChart chart) {
		if (this.chart != null) {
			this.chart.removeChangeListener(this);
		}
		this.chart = chart;
		if (chart != null) {
			chart.addChangeListener(this);
			applyPanning();
		}
		refreshBuffer = true;
		if (!canvas.isDisposed()) {
			canvas.redraw();
		}
	}

	/** The rendering info of the last drawing: data area and entities, in canvas coordinates */
	public ChartRenderingInfo getChartRenderingInfo() {
		return info;
	}

	@Override
	public void chartChanged(final ChartChangeEvent event) {
		refreshBuffer = true;
		canvas.redraw();
	}

	/** While set, the chart is not shown (it is still rendered off-screen) */
	public void setNoDraw(final boolean noDraw) {
		this.noDraw = noDraw;
	}

	/** Makes the next paint render the chart again instead of showing the off-screen image */
	public void setRefreshBuffer(final boolean refreshBuffer) {
		this.refreshBuffer = refreshBuffer;
	}

	public void setDisplayToolTips(final boolean displayToolTips) {
		this.displayToolTips = displayToolTips;
		if (!displayToolTips) {
			canvas.setToolTipText(null);
		}
	}

	public void setZoomInFactor(final double factor) {
		zoomInFactor = factor;
	}

	public void setZoomOutFactor(final double factor) {
		zoomOutFactor = factor;
	}

	/** Hooks a listener on the canvas. Control, mouse, mouse move and paint listeners are taken */
	public void addSWTListener(final EventListener listener) {
		if (listener instanceof ControlListener) {
			canvas.addControlListener((ControlListener) listener);
		}
		if (listener instanceof MouseListener) {
			canvas.addMouseListener((MouseListener) listener);
		}
		if (listener instanceof MouseMoveListener) {
			canvas.addMouseMoveListener((MouseMoveListener) listener);
		}
		if (listener instanceof PaintListener) {
			canvas.addPaintListener((PaintListener) listener);
		}
	}

	/** Wheel events happen on the canvas, which covers the whole composite */
	@Override
	public void addMouseWheelListener(final MouseWheelListener listener) {
		canvas.addMouseWheelListener(listener);
	}

	/** Drags start on the canvas, which covers the whole composite */
	@Override
	public void addDragDetectListener(final DragDetectListener listener) {
		canvas.addDragDetectListener(listener);
	}

	/**
	 * Sets the ranges that restoreAutoBounds returns to: one for the domain axis, and one per range
	 * axis by index. A null range, or a range axis without an entry, goes back to auto range.
	 */
	public void setDefaultRanges(final Range domain, final List<Range> ranges) {
		defaultDomainRange = domain;
		defaultRangeRanges = ranges == null ? new ArrayList<Range>() : new ArrayList<Range>(ranges);
	}

	public Range getDefaultDomainRange() {
		return defaultDomainRange;
	}

	/** Puts the axes back on the default ranges */
	public void restoreAutoBounds() {
		// The library's restoreAutoBounds puts every axis of any Zoomable plot back on auto range.
		// Here only an XYPlot is handled, and an axis given a range through setDefaultRanges is
		// set to that range instead of auto range.
		if (chart == null || !(chart.getPlot() instanceof XYPlot)) {
			return;
		}
		XYPlot plot = (XYPlot) chart.getPlot();
		boolean old = plot.isNotify();
		plot.setNotify(false);
		restore(plot.getDomainAxis(), defaultDomainRange);
		for (int i = 0; i < plot.getRangeAxisCount(); i++) {
			restore(plot.getRangeAxis(i), i < defaultRangeRanges.size() ? defaultRangeRanges.get(i) : null);
		}
		plot.setNotify(old);
	}

	private static void restore(final ValueAxis axis, final Range range) {
		if (axis != null) {
			if (range != null) {
				axis.setRange(range);
			} else {
				axis.setAutoRange(true);
			}
		}
	}

	/** Zooms both axes in by the zoom-in factor about the given canvas point */
	public void zoomInBoth(final double x, final double y) {
		zoomBoth(zoomInFactor, new Point2D.Double(x, y), true);
	}

	/** Zooms both axes out by the zoom-out factor about the given canvas point */
	public void zoomOutBoth(final double x, final double y) {
		zoomBoth(zoomOutFactor, new Point2D.Double(x, y), true);
	}

	/** Zooms both axes in by the zoom-in factor about the centre */
	public void zoomInBoth() {
		zoomBoth(zoomInFactor, centre(), false);
	}

	/** Zooms both axes out by the zoom-out factor about the centre */
	public void zoomOutBoth() {
		zoomBoth(zoomOutFactor, centre(), false);
	}

	private Point2D centre() {
		Rectangle2D area = info.getPlotInfo().getDataArea();
		return new Point2D.Double(area.getCenterX(), area.getCenterY());
	}

	private void zoomBoth(final double factor, final Point2D source, final boolean useAnchor) {
		if (chart == null || !(chart.getPlot() instanceof Zoomable)) {
			return;
		}
		Zoomable z = (Zoomable) chart.getPlot();
		PlotRenderingInfo pinfo = info.getPlotInfo();
		// Without a drawn data area a point cannot be turned into axis values.
		boolean anchored = useAnchor && !pinfo.getDataArea().isEmpty();
		z.zoomDomainAxes(factor, pinfo, source, anchored);
		z.zoomRangeAxes(factor, pinfo, source, anchored);
	}

	/** Switches between a left drag panning and a left drag zooming */
	public void togglePanning() {
		panning = !panning;
		applyPanning();
	}

	private void applyPanning() {
		if (chart != null && chart.getPlot() instanceof XYPlot) {
			((XYPlot) chart.getPlot()).setDomainPannable(panning);
			((XYPlot) chart.getPlot()).setRangePannable(panning);
		}
	}

	/**
	 * Sets each range axis so that the mean absolute slope between neighbouring items of the
	 * visible series it shows, inside the visible domain range, reads at 45 degrees in the current
	 * data area. The range is centred on those items and never cuts them off: when 45 degrees would
	 * need a shorter range than the items span (with the axis margins), that span is used.
	 */
	public void bankTo45() {
		if (chart == null || !(chart.getPlot() instanceof XYPlot)) {
			return;
		}
		XYPlot plot = (XYPlot) chart.getPlot();
		Rectangle2D area = info.getPlotInfo().getDataArea();
		if (area.isEmpty()) {
			return;
		}
		boolean vertical = plot.getOrientation() == PlotOrientation.VERTICAL;
		double domainPixels = vertical ? area.getWidth() : area.getHeight();
		double rangePixels = vertical ? area.getHeight() : area.getWidth();
		// per range axis: sum of |slope|, number of slopes, min y, max y
		Map<ValueAxis, double[]> stats = new HashMap<ValueAxis, double[]>();
		for (int d = 0; d < plot.getDatasetCount(); d++) {
			XYDataset ds = plot.getDataset(d);
			ValueAxis rangeAxis = plot.getRangeAxisForDataset(d);
			ValueAxis domainAxis = plot.getDomainAxisForDataset(d);
			XYItemRenderer renderer = plot.getRendererForDataset(ds);
			if (ds == null || rangeAxis == null || domainAxis == null) {
				continue;
			}
			double[] s = stats.get(rangeAxis);
			if (s == null) {
				s = new double[] {0, 0, Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY};
				stats.put(rangeAxis, s);
			}
			Range visible = domainAxis.getRange();
			// Slopes are taken in pixels along the domain, so axes of different lengths compare.
			double pixelsPerX = domainPixels / visible.getLength();
			for (int series = 0; series < ds.getSeriesCount(); series++) {
				if (renderer != null && !renderer.isSeriesVisible(series)) {
					continue;
				}
				double lastX = Double.NaN;
				double lastY = Double.NaN;
				for (int i = 0; i < ds.getItemCount(series); i++) {
					double x = ds.getXValue(series, i);
					double y = ds.getYValue(series, i);
					if (!visible.contains(x) || Double.isNaN(y)) {
						lastX = Double.NaN;
						continue;
					}
					s[2] = Math.min(s[2], y);
					s[3] = Math.max(s[3], y);
					if (!Double.isNaN(lastX) && x != lastX) {
						s[0] += Math.abs((y - lastY) / ((x - lastX) * pixelsPerX));
						s[1]++;
					}
					lastX = x;
					lastY = y;
				}
			}
		}
		boolean old = plot.isNotify();
		plot.setNotify(false);
		for (Map.Entry<ValueAxis, double[]> entry : stats.entrySet()) {
			ValueAxis axis = entry.getKey();
			double[] s = entry.getValue();
			if (s[1] == 0 || s[0] == 0) {
				continue;
			}
			// mean |dy| per domain pixel, times the range pixels, is the range shown at 45 degrees
			double length = s[0] / s[1] * rangePixels;
			double span = (s[3] - s[2]) * (1 + axis.getLowerMargin() + axis.getUpperMargin());
			length = Math.max(length, span);
			double centre = (s[2] + s[3]) / 2;
			axis.setRange(new Range(centre - length / 2, centre + length / 2));
		}
		plot.setNotify(old);
	}

	private void mouseDown(final MouseEvent e) {
		dragStart = new Point(e.x, e.y);
		lastDrag = dragStart;
		if (chart != null && !panning) {
			anchor = new Point2D.Double(e.x, e.y);
			refreshBuffer = true;
			canvas.redraw();
		}
	}

	private void mouseMove(final MouseEvent e) {
		if (displayToolTips) {
			ChartEntity entity = info.getEntityCollection().getEntity(e.x, e.y);
			String text = entity == null ? null : entity.getToolTipText();
			if (text == null ? canvas.getToolTipText() != null : !text.equals(canvas.getToolTipText())) {
				canvas.setToolTipText(text);
			}
		}
		if (dragStart == null || chart == null) {
			return;
		}
		Rectangle2D area = info.getPlotInfo().getDataArea();
		if (area.isEmpty()) {
			return;
		}
		if (panning && chart.getPlot() instanceof Pannable) {
			Pannable p = (Pannable) chart.getPlot();
			double wPercent = -(e.x - lastDrag.x) / area.getWidth();
			double hPercent = (e.y - lastDrag.y) / area.getHeight();
			Plot plot = chart.getPlot();
			boolean old = plot.isNotify();
			plot.setNotify(false);
			Point2D source = new Point2D.Double(e.x, e.y);
			if (p.getOrientation() == PlotOrientation.VERTICAL) {
				p.panDomainAxes(wPercent, info.getPlotInfo(), source);
				p.panRangeAxes(hPercent, info.getPlotInfo(), source);
			} else {
				p.panDomainAxes(hPercent, info.getPlotInfo(), source);
				p.panRangeAxes(wPercent, info.getPlotInfo(), source);
			}
			plot.setNotify(old);
			lastDrag = new Point(e.x, e.y);
		} else if (!panning && dragZoom) {
			// the rectangle is kept inside the data area
			int x = (int) Math.max(area.getMinX(), Math.min(e.x, area.getMaxX()));
			int y = (int) Math.max(area.getMinY(), Math.min(e.y, area.getMaxY()));
			zoomRectangle = new Rectangle(dragStart.x, dragStart.y, x - dragStart.x, y - dragStart.y);
			canvas.redraw();
		}
	}

	private void mouseUp() {
		Rectangle r = zoomRectangle;
		dragStart = null;
		zoomRectangle = null;
		if (r == null) {
			return;
		}
		canvas.redraw();
		if (Math.abs(r.width) < ZOOM_TRIGGER_DISTANCE && Math.abs(r.height) < ZOOM_TRIGGER_DISTANCE) {
			return;
		}
		// As in jfreechart-swt, a drag up or to the left goes back to the default ranges.
		if (r.width < 0 || r.height < 0) {
			restoreAutoBounds();
		} else if (chart.getPlot() instanceof Zoomable) {
			zoom((Zoomable) chart.getPlot(), r);
		}
	}

	/** Zooms the axes to the part of the data area inside r */
	private void zoom(final Zoomable z, final Rectangle r) {
		PlotRenderingInfo pinfo = info.getPlotInfo();
		Rectangle2D area = pinfo.getDataArea();
		double hLower = (r.x - area.getX()) / area.getWidth();
		double hUpper = (r.x + r.width - area.getX()) / area.getWidth();
		double vLower = (area.getMaxY() - r.y - r.height) / area.getHeight();
		double vUpper = (area.getMaxY() - r.y) / area.getHeight();
		Point2D source = new Point2D.Double(r.x, r.y);
		Plot plot = chart.getPlot();
		boolean old = plot.isNotify();
		plot.setNotify(false);
		if (z.getOrientation() == PlotOrientation.HORIZONTAL) {
			z.zoomDomainAxes(vLower, vUpper, pinfo, source);
			z.zoomRangeAxes(hLower, hUpper, pinfo, source);
		} else {
			z.zoomDomainAxes(hLower, hUpper, pinfo, source);
			z.zoomRangeAxes(vLower, vUpper, pinfo, source);
		}
		plot.setNotify(old);
	}

	private void paint(final GC gc) {
		Rectangle size = canvas.getClientArea();
		if (chart == null || size.width <= 0 || size.height <= 0) {
			gc.setBackground(getBackground());
			gc.fillRectangle(size);
			return;
		}
		if (!useBuffer && !noDraw) {
			render(gc, size);
		} else {
			if (buffer == null || !buffer.getBounds().equals(size)) {
				if (buffer != null) {
					buffer.dispose();
				}
				buffer = new Image(getDisplay(), size.width, size.height);
				refreshBuffer = true;
			}
			// Listeners of the drawing may change the chart again (banking does, and turns noDraw
			// off), so the image is rendered once more then, and the first frame shown is current.
			for (int pass = 0; refreshBuffer && pass < 2; pass++) {
				refreshBuffer = false;
				GC bufferGC = new GC(buffer);
				render(bufferGC, size);
				bufferGC.dispose();
			}
			if (noDraw) {
				gc.setBackground(getBackground());
				gc.fillRectangle(size);
			} else {
				gc.drawImage(buffer, 0, 0);
			}
		}
		if (zoomRectangle != null) {
			gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLUE));
			Rectangle r = zoomRectangle;
			gc.drawRectangle(Math.min(r.x, r.x + r.width), Math.min(r.y, r.y + r.height), Math.abs(r.width), Math.abs(r.height));
		}
	}

	private void render(final GC gc, final Rectangle size) {
		gc.setAntialias(chart.getAntiAlias() ? SWT.ON : SWT.OFF);
		SWTGraphics2D g2 = new SWTGraphics2D(gc);
		// The library's ChartComposite scales the drawing when the canvas is smaller or larger
		// than its minimum and maximum draw sizes. Here the chart is always drawn at exactly the
		// canvas size, with no scaling.
		chart.draw(g2, new Rectangle2D.Double(0, 0, size.width, size.height), anchor, info);
		g2.dispose();
	}
}
