package com.klg.jclass.chart;

import com.klg.jclass.util.ImageMapInfo;

import java.io.Serializable;

/**
 * One series of a data view: its X and Y values, label, visibility and style.
 */
public class ChartDataViewSeries implements LegendEntry, Serializable {

    protected ChartDataView parent;
    /**
     * Starts empty rather than null so size(), maxXIndex() and the point loops work before any
     * data is set.
     */
    protected double[] x = new double[0];
    protected double[] y = new double[0];
    protected String label;
    protected String name;
    protected boolean visible = true;
    protected boolean visibleInLegend = true;
    protected boolean included = true;
    protected ImageMapInfo imageMapInfo, legendImageMapInfo;
    protected JCChartStyle style;
    protected int firstPoint = 0;
    /**
     * Integer.MAX_VALUE means "up to the end": getLastPoint() clamps it to size() - 1, so 5 points
     * give 4 and an empty series gives -1, which skips loops from the first to the last point.
     */
    protected int lastPoint = Integer.MAX_VALUE;

    public ChartDataViewSeries() {}

    public ChartDataViewSeries(double[] x, double[] y, String label) {
        // A null array becomes empty so getX() and getY() never return null.
        this.x = x == null ? new double[0] : x;
        this.y = y == null ? new double[0] : y;
        this.label = label;
    }

    /**
     * Does nothing until the series has a parent view. 34 is 0x22 and combines with 0x21 and 2 as
     * bit flags.
     */
    private void changed(int flag) {
        if (parent != null) parent.setChanged(true, flag);
    }

    /** Returns the X values. */
    public double[] getX() { return x; }
    /** Returns the Y values. */
    public double[] getY() { return y; }
    /** Returns X value i. */
    public double getX(int i) { return x[i]; }
    /** Returns Y value i. */
    public double getY(int i) { return y[i]; }
    /** Sets the X values. */
    public void setX(double[] v) { x = v == null ? new double[0] : v; changed(34); }
    /** Sets the Y values. */
    public void setY(double[] v) { y = v == null ? new double[0] : v; changed(34); }

    /** Returns the number of X values. */
    public int maxXIndex() { return x.length; }

    /** Returns the number of points (pairs of X and Y). */
    public int size() { return Math.min(x.length, y.length); }

    /** Returns the first point drawn. */
    public int getFirstPoint() { return Math.max(0, firstPoint); }
    /** Sets the first point drawn. */
    public void setFirstPoint(int p) { firstPoint = p; changed(2); }
    /** Returns the last point drawn. */
    public int getLastPoint() { return Math.min(lastPoint, size() - 1); }
    /** Sets the last point drawn. */
    public void setLastPoint(int p) { lastPoint = p; changed(2); }

    /** Returns the legend text: the label, else the name. */
    public String getLabel() { return label != null ? label : name; }
    /** Sets the label. */
    public void setLabel(String s) { label = s; changed(0x21); }
    /** Returns the name. */
    public String getName() { return name; }
    /** Sets the name. */
    public void setName(String s) { name = s; }

    /** Returns whether the series is drawn. */
    public boolean isVisible() { return visible; }
    /** Sets whether the series is drawn. */
    public void setVisible(boolean b) { visible = b; changed(34); }
    /** Returns whether the series is in the legend. */
    public boolean isVisibleInLegend() { return visibleInLegend; }
    /** Sets whether the series is in the legend. */
    public void setVisibleInLegend(boolean b) { visibleInLegend = b; changed(0x21); }

    /** Returns whether the series counts in the data limits and the legend. */
    public boolean isIncluded() { return included; }
    /** Sets whether the series counts in the data limits and the legend. */
    public void setIncluded(boolean b) { included = b; changed(34); }
    /** Returns the image map information of the series' points, or null. */
    public ImageMapInfo getImageMapInfo() { return imageMapInfo; }
    /** Sets the image map information of the series' points. */
    public void setImageMapInfo(ImageMapInfo i) { imageMapInfo = i; }
    /** Returns the image map information of the series' legend item, or null. */
    public ImageMapInfo getLegendImageMapInfo() { return legendImageMapInfo; }
    /** Sets the image map information of the series' legend item. */
    public void setLegendImageMapInfo(ImageMapInfo i) { legendImageMapInfo = i; }

    /** Returns the style, making the default one for the series' place in its view. */
    public JCChartStyle getStyle() {
        // Made once, from the series' index in its parent; a series without a parent, or not found
        // in it, gets the style for index 0. The style is then kept when the series moves, and
        // setting null makes the next call build a new one.
        if (style == null)
            style = JCChartStyle.makeDefault(parent == null ? 0 : Math.max(0, parent.series.indexOf(this)));
        return style;
    }

    /** Sets the style. */
    public void setStyle(JCChartStyle s) { style = s; changed(0x21); }
}
