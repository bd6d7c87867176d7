package com.klg.jclass.chart;

import com.klg.jclass.util.ImageMapInfo;
import com.klg.jclass.util.io.OutputDataProperties;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * A set of series drawn as one chart type against one X and one Y axis, with its thresholds.
 */
public class ChartDataView implements Serializable {

    /** pick focus: nearest by distance in X and Y */
    public static final int PICK_FOCUS_XY = 0;
    /** pick focus: nearest in X */
    public static final int PICK_FOCUS_X = 1;
    /** pick focus: nearest in Y */
    public static final int PICK_FOCUS_Y = 2;

    /** the chart type, one of the JCChart type constants */
    public int chartType = JCChart.PLOT;
    /**
     * Either axis may be null; the draw code then computes nothing.
     */
    JCAxis xaxis, yaxis;
    protected JCChart parent;
    protected String name;
    protected Vector series = new Vector();
    protected Vector pointLabels = new Vector();
    protected Vector thresholds = new Vector();
    protected Vector markers = new Vector();
    protected boolean visible = true;
    protected boolean drawFrontPlane = false;
    protected boolean visibleInLegend = true;
    protected boolean autoLabel = false, bufferPlotData = true, fastUpdate = false;
    protected ImageMapInfo imageMapInfo;
    /**
     * Points equal to the hole value in X or Y are treated as missing.
     */
    protected double holeValue = Double.MAX_VALUE;
    protected int pickFocus = PICK_FOCUS_XY;
    protected boolean changed = true;
    /**
     * Change bits accumulate by OR while changed is set; see setChanged.
     */
    protected int changedFlag = 2;
    protected MinMax xLimits = new MinMax(), yLimits = new MinMax();
    protected OutputDataProperties outputDataProperties;
    protected JCAreaChartFormat areaFormat;
    protected JCBarChartFormat barFormat;
    protected JCHLOCChartFormat hlocFormat;
    protected JCCandleChartFormat candleFormat;
    protected JCPieChartFormat pieFormat;
    protected JCPolarRadarChartFormat polarRadarFormat;

    public ChartDataView() {}

    /** Returns the chart type. */
    public int getChartType() { return chartType; }
    /** Sets the chart type. */
    public void setChartType(int t) { chartType = t; setChanged(true, 34); }
    /** Returns the X axis. */
    public JCAxis getXAxis() { return xaxis; }
    /** Sets the X axis. */
    public void setXAxis(JCAxis a) { xaxis = a; setChanged(true, 2); }
    /** Returns the Y axis. */
    public JCAxis getYAxis() { return yaxis; }
    /** Sets the Y axis. */
    public void setYAxis(JCAxis a) { yaxis = a; setChanged(true, 2); }
    /** Returns the name. */
    public String getName() { return name; }
    /** Sets the name. */
    public void setName(String s) { name = s; }
    /** Returns the chart the view is in. */
    public JCChart getParent() { return parent; }
    void setParent(JCChart c) { parent = c; }
    /** Returns whether the view is drawn. */
    public boolean isVisible() { return visible; }
    /** Sets whether the view is drawn. */
    public void setVisible(boolean b) { visible = b; setChanged(true, 34); }
    /** Returns whether the X axis is vertical and the Y axis horizontal. */
    public boolean isInverted() { return xaxis != null && xaxis.isVertical(); }
    /** Sets whether the view's X axis is vertical and its Y axis horizontal. */
    public void setInverted(boolean b) {
        // Each axis is set opposite to the other so exactly one is vertical. A missing axis is
        // skipped.
        if (xaxis != null) xaxis.setVertical(b);
        if (yaxis != null) yaxis.setVertical(!b);
        setChanged(true, 34);
    }
    /** Returns whether the view's series are in the legend. */
    public boolean isVisibleInLegend() { return visibleInLegend; }
    /** Sets whether the view's series are in the legend. */
    public void setVisibleInLegend(boolean b) { visibleInLegend = b; setChanged(true, 0x21); }
    /** Returns whether series without labels are labelled automatically. */
    public boolean getAutoLabel() { return autoLabel; }
    /** Sets whether series without labels are labelled automatically. */
    public void setAutoLabel(boolean b) { autoLabel = b; setChanged(true, 0x21); }
    /** Returns whether the plotted data is buffered between paints. */
    public boolean getBufferPlotData() { return bufferPlotData; }
    /** Sets whether the plotted data is buffered between paints. */
    public void setBufferPlotData(boolean b) { bufferPlotData = b; }
    /** Returns whether added points are drawn without recalculating the chart. */
    public boolean getFastUpdate() { return fastUpdate; }
    /** Sets whether added points are drawn without recalculating the chart. */
    public void setFastUpdate(boolean b) { fastUpdate = b; }
    /** Returns the image map information of the view, or null. */
    public ImageMapInfo getImageMapInfo() { return imageMapInfo; }
    /** Sets the image map information of the view. */
    public void setImageMapInfo(ImageMapInfo i) { imageMapInfo = i; }
    /** Returns whether the view is drawn in front of the axes (3D: on the front plane). */
    public boolean getDrawFrontPlane() { return drawFrontPlane; }
    /** Sets whether the view is drawn in front of the axes (3D: on the front plane). */
    public void setDrawFrontPlane(boolean b) { drawFrontPlane = b; setChanged(true, 1); }
    /** Returns the value that marks a missing point. */
    public double getHoleValue() { return holeValue; }
    /** Sets the value that marks a missing point. */
    public void setHoleValue(double v) { holeValue = v; setChanged(true, 2); }
    /** Returns how a pick measures nearness: PICK_FOCUS_XY, PICK_FOCUS_X or PICK_FOCUS_Y. */
    public int getPickFocus() { return pickFocus; }
    /** Sets how a pick measures nearness. */
    public void setPickFocus(int f) { pickFocus = f; }

    /** Returns where and how the view's data is saved, or null. */
    public OutputDataProperties getOutputDataProperties() { return outputDataProperties; }
    /** Sets where and how the view's data is saved. */
    public void setOutputDataProperties(OutputDataProperties p) { outputDataProperties = p; }

    /** Returns the point labels (Strings). */
    public List getPointLabels() { return pointLabels; }
    /** Sets the point labels (Strings). */
    public void setPointLabels(List l) { pointLabels = l == null ? new Vector() : new Vector(l); setChanged(true, 2); }

    /** Returns the format used when the view is a pie chart. */
    public JCPieChartFormat getPieChartFormat() {
        // Created on first use and kept, so later calls return the same format.
        return pieFormat == null ? (pieFormat = new JCPieChartFormat(this)) : pieFormat;
    }
    /** Returns the format used when the view is a polar, radar or filled radar chart. */
    public JCPolarRadarChartFormat getPolarRadarChartFormat() {
        return polarRadarFormat == null ? (polarRadarFormat = new JCPolarRadarChartFormat(this)) : polarRadarFormat;
    }

    /** Returns the series. */
    public List getSeries() { return series; }

    /**
     * Returns series i.
     * @exception IllegalArgumentException if there is no such series
     */
    public ChartDataViewSeries getSeries(int i) {
        // The explicit check gives IllegalArgumentException rather than the list's own index
        // exception.
        if (i < 0 || i >= series.size()) throw new IllegalArgumentException("Invalid series index " + i);
        return (ChartDataViewSeries) series.get(i);
    }

    /** Adds a series at the end. */
    public void addSeries(ChartDataViewSeries s) {
        // The series is bound to this view before it is added. Adding the same series twice lists
        // it twice.
        s.parent = this;
        series.add(s);
        setChanged(true, 34);
    }

    /** Returns the properties used when the view is an area or stacking area chart. */
    public JCAreaChartFormat getAreaChartFormat() {
        if (areaFormat == null) areaFormat = new JCAreaChartFormat(this);
        return areaFormat;
    }

    /** Returns the properties used when the view is a bar or stacking bar chart. */
    public JCBarChartFormat getBarChartFormat() {
        if (barFormat == null) barFormat = new JCBarChartFormat(this);
        return barFormat;
    }

    /** Returns the properties used when the view is a hi-lo-open-close chart. */
    public JCHLOCChartFormat getHLOCChartFormat() {
        if (hlocFormat == null) hlocFormat = new JCHLOCChartFormat(this);
        return hlocFormat;
    }

    /** Returns the properties used when the view is a candle chart. */
    public JCCandleChartFormat getCandleChartFormat() {
        if (candleFormat == null) candleFormat = new JCCandleChartFormat(this);
        return candleFormat;
    }

    /** Returns the thresholds. */
    public List getThresholds() { return thresholds; }

    /** Adds a threshold to the view. */
    public void addThreshold(JCThreshold t) {
        // The threshold is bound to this view before it is added.
        t.dataView = this;
        thresholds.add(t);
        setChanged(true, 34);
    }

    /** Returns the markers. */
    public List getMarkers() { return markers; }

    /** Adds a marker to the view. */
    public void addMarker(JCChartMarker m) {
        // The marker is bound to this view before it is added.
        m.dataView = this;
        markers.add(m);
        setChanged(true, 34);
    }

    /**
     * Replaces the series, point labels, hole value and (if given) name with those of the
     * data source.
     */
    public void setDataSource(ChartDataModel m) {
        // The series are replaced even for a null source, which empties the view but keeps its
        // name, labels and hole value.
        series = new Vector();
        if (m != null) {
            // A source without a name keeps the current one.
            if (m.getDataSourceName() != null) name = m.getDataSourceName();
            holeValue = m.getHoleValue();
            String[] pl = m.getPointLabels();
            // Point labels are replaced even when the source has none, leaving an empty list.
            pointLabels = new Vector();
            for (int i = 0; pl != null && i < pl.length; i++) pointLabels.add(pl[i]);
            double[][] xs = m.getXSeries(), ys = m.getYSeries();
            String[] labels = m.getSeriesLabels();
            for (int i = 0; ys != null && i < ys.length; i++) {
                // A single X row is shared by all series. With fewer X rows than Y rows, the last
                // X row serves the rest: 2 X rows and 4 Y rows give Y rows 2 and 3 X row 1.
                // Without X rows, x is null.
                double[] x = xs == null || xs.length == 0 ? null : xs[xs.length == 1 ? 0 : Math.min(i, xs.length - 1)];
                // Series beyond the end of the label array get a null label.
                ChartDataViewSeries s = new ChartDataViewSeries(x, ys[i], labels != null && i < labels.length ? labels[i] : null);
                s.parent = this;
                series.add(s);
            }
        }
        setChanged(true, 34);
    }

    /** Returns whether the changed flag is set. */
    public boolean isChanged() { return changed; }

    /**
     * Records a change; with notify, passes it to the chart area.
     */
    public void setChanged(boolean c, int flag, boolean notify) {
        changed = c;
        // While a change is pending the bits accumulate: 1 then 2 gives 3. Clearing replaces them
        // with flag.
        changedFlag = c ? changedFlag | flag : flag;
        // Only a set change is passed on, and only when the view is in a chart that has an area.
        if (c && notify && parent != null && parent.getChartArea() != null)
            parent.getChartArea().setChanged(true, flag);
    }

    /** Records a change and passes it to the chart area. */
    public void setChanged(boolean c, int flag) { setChanged(c, flag, true); }

    /** Returns whether this is a chart type that can be drawn in 3D (bar, stacking bar, pie). */
    public boolean is3DChartType() {
        return chartType == JCChart.BAR || chartType == JCChart.STACKING_BAR || chartType == JCChart.PIE;
    }

    /** Forgets the data limits. */
    void clearLimits() {
        xLimits = new MinMax();
        yLimits = new MinMax();
    }

    /**
     * Computes the data limits over the visible series (hole values skipped; stacking types
     * over the stacked values; for bars, hi-lo and candles, X widened by half the point
     * spacing), widened by the thresholds and markers included in the data bounds.
     */
    void calcLimits() {
        // The limits start empty on every call, so removed data no longer widens them.
        clearLimits();
        boolean xlog = xaxis != null && xaxis.isLogarithmic(), ylog = yaxis != null && yaxis.isLogarithmic();
        for (int i = 0; i < series.size(); i++) {
            ChartDataViewSeries s = (ChartDataViewSeries) series.get(i);
            if (!s.isVisible() || !s.isIncluded()) continue;
            for (int p = s.getFirstPoint(); p <= s.getLastPoint(); p++) {
                // A hole in either coordinate drops the point from both limits.
                if (s.y[p] == holeValue || s.x[p] == holeValue) continue;
                xLimits.setMinMax(s.x[p], holeValue, xlog);
                yLimits.setMinMax(s.y[p], holeValue, ylog);
            }
        }
        boolean stackArea = chartType == JCChart.STACKING_AREA, stackBar = chartType == JCChart.STACKING_BAR;
        if (stackArea || stackBar) {
            // For stacking types the Y limits are rebuilt from the stacked bottoms and tops. The
            // raw values do not bound a stack: values 3 and 4 at one point stack to 7.
            yLimits = new MinMax();
            double[][][] st = ChartDraw.stack(this, stackBar ? getBarChartFormat().is100Percent()
                : getAreaChartFormat().is100Percent());
            for (int i = 0; i < st.length; i++)
                for (int p = 0; st[i] != null && p < st[i].length; p++)
                    for (int k = 0; st[i][p] != null && k < 2; k++) yLimits.setMinMax(st[i][p][k], holeValue, ylog);
        }
        if ((stackBar || chartType == JCChart.BAR || chartType == JCChart.HILO || chartType == JCChart.HILO_OPEN_CLOSE
                || chartType == JCChart.CANDLE) && xLimits.isValid() && !xlog) {
            double d = ChartDraw.minSpacing(this);
            // Half of minSpacing on each side lets the end bars fit. With spacing 1 and points at
            // 1..4, X spans 0.5..4.5; with no spacing, 0.5 is used.
            d = d > 0 ? d / 2 : 0.5;
            xLimits.min -= d;
            xLimits.max += d;
        }
        for (int i = 0; i < thresholds.size(); i++) {
            JCThreshold t = (JCThreshold) thresholds.get(i);
            // Only thresholds flagged for the data bounds widen the limits.
            if (!t.isIncludedInDataBounds()) continue;
            t.adjustMinMax(xLimits, false);
            t.adjustMinMax(yLimits, true);
        }
        for (int i = 0; i < markers.size(); i++) {
            JCChartMarker m = (JCChartMarker) markers.get(i);
            if (!m.isIncludedInDataBounds()) continue;
            // A marker widens only the limits of its own axis.
            if (m.isAssociatedWithYAxis()) yLimits.setMinMax(m.getValue(), holeValue, ylog);
            else xLimits.setMinMax(m.getValue(), holeValue, xlog);
        }
    }

    /**
     * Draws the thresholds of a visible view (rectangular into plot, or as polar or radar
     * shapes).
     */
    void drawThresholds(Graphics g, boolean rectangular, boolean radar, boolean webbed, Rectangle plot) {
        // A hidden view draws no thresholds.
        if (!visible) return;
        for (int i = 0; i < thresholds.size(); i++)
            ((JCThreshold) thresholds.get(i)).draw(g, rectangular, radar, webbed, plot);
    }

    /**
     * Draws the markers of a visible view drawn before (back) or after the data.
     */
    void drawMarkers(Graphics g, boolean rectangular, boolean radar, boolean webbed, boolean back) {
        if (!visible) return;
        for (int i = 0; i < markers.size(); i++) {
            JCChartMarker m = (JCChartMarker) markers.get(i);
            // Each marker is drawn in exactly one of the two passes, the one matching its
            // drawn-before-data setting.
            if (m.isDrawnBeforeData() == back) m.draw(g, rectangular, radar, webbed);
        }
    }

    /**
     * Returns the first and last point index drawn over the view's series, or null without
     * series.
     */
    public static int[] getFirstLastPoints(ChartDataView dv) {
        if (dv == null || dv.series.size() == 0) return null;
        // Every series counts here, hidden ones too.
        int first = Integer.MAX_VALUE, last = -1;
        for (int i = 0; i < dv.series.size(); i++) {
            ChartDataViewSeries s = (ChartDataViewSeries) dv.series.get(i);
            first = Math.min(first, s.getFirstPoint());
            last = Math.max(last, s.getLastPoint());
        }
        return new int[] {first, last};
    }

    /**
     * Returns the number of spokes of a radar view: one per point drawn.
     */
    public static int getNumRadarSpokes(ChartDataView dv) {
        int[] r = getFirstLastPoints(dv);
        // The max guards against a last index below the first, for example -1 from empty series,
        // which gives 0 spokes.
        return r == null ? 0 : Math.max(0, r[1] - r[0] + 1);
    }
}
