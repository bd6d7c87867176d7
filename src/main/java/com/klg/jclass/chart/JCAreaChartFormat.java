package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * The properties of an area or stacking area view.
 */
public class JCAreaChartFormat implements Serializable {

    protected ChartDataView parent;
    protected boolean percent100 = false;

    public JCAreaChartFormat(ChartDataView parent) { this.parent = parent; }

    /** Returns whether a stacking area shows each point's values as percentages of their sum. */
    public boolean is100Percent() { return percent100; }

    /** Sets whether a stacking area shows each point's values as percentages of their sum. */
    public void set100Percent(boolean b) {
        percent100 = b;
        // Flag 2 matches what JCAxis passes for its range setters, rather than the 1 it passes for
        // colour and visibility changes.
        parent.setChanged(true, 2);
    }
}
