package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * An int property that is either set by the user or computed by the chart (default).
 */
public class IntHolder implements Serializable {
    /** the current value */
    public int value;
    /** true while the value is computed by the chart rather than set by the user */
    public boolean isDefault = true;

    public IntHolder() {}

    /**
     * A value given here stays marked default; only a caller clearing isDefault makes it the
     * user's.
     */
    public IntHolder(int value) { this.value = value; }
}
