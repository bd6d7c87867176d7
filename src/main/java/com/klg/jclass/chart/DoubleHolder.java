package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * A double property that is either set by the user or computed by the chart from the data
 * (default).
 */
public class DoubleHolder implements Serializable {
    /** the current value */
    public double value;
    /** true while the value is computed by the chart rather than set by the user */
    public boolean isDefault = true;

    public DoubleHolder() {}

    /**
     * isDefault stays true, so this value still counts as computed until the flag is cleared.
     */
    public DoubleHolder(double value) { this.value = value; }
}
