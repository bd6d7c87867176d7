package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * The properties of a bar or stacking bar view: the width of the bars at one point (a cluster),
 * how far the bars of a cluster overlap, and the 100 percent option of stacking bars.
 */
public class JCBarChartFormat implements Serializable {

    protected ChartDataView parent;
    protected boolean percent100 = false;
    /**
     * By default, a cluster fills 80 percent of the space between two points.
     */
    protected int clusterWidth = 80;
    /**
     * 0 makes neighbouring bars touch, and 50 makes each bar overlap its neighbour by half its
     * width.
     */
    protected int clusterOverlap = 0;

    public JCBarChartFormat(ChartDataView parent) { this.parent = parent; }

    /** Returns whether a stacking bar shows each point's values as percentages of their sum. */
    public boolean is100Percent() { return percent100; }

    /** Sets whether a stacking bar shows each point's values as percentages of their sum. */
    public void set100Percent(boolean b) {
        percent100 = b;
        // Every setter here marks the parent view changed with level 2.
        parent.setChanged(true, 2);
    }

    /** Returns the width of a cluster, in percent of the space between two points. */
    public int getClusterWidth() { return clusterWidth; }

    /** Sets the width of a cluster, in percent of the space between two points. */
    public void setClusterWidth(int w) {
        // The value is stored without any range check.
        clusterWidth = w;
        parent.setChanged(true, 2);
    }

    /** Returns how far neighbouring bars of a cluster overlap, in percent of a bar's width. */
    public int getClusterOverlap() { return clusterOverlap; }

    /**
     * Sets how far neighbouring bars of a cluster overlap, in percent of a bar's width
     * (negative: the gap between them).
     */
    public void setClusterOverlap(int o) {
        clusterOverlap = o;
        parent.setChanged(true, 2);
    }
}
