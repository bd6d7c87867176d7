package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * The smallest and largest value seen, ignoring hole values (and, on logarithmic axes, values
 * that are not positive).
 */
public class MinMax implements Serializable {
    /**
     * The bounds start inverted, so the first accepted value becomes both min and max. Until then
     * isValid is false.
     */
    public double min = Double.MAX_VALUE;
    public double max = -Double.MAX_VALUE;

    /**
     * Folds v into the bounds unless it is the hole value or cannot be shown on a
     * logarithmic axis.
     */
    public void setMinMax(double v, double holeValue, boolean logarithmic) {
        // NaN is rejected explicitly because v == holeValue never matches when the hole value
        // itself is NaN.
        if (v == holeValue || Double.isNaN(v) || (logarithmic && v <= 0)) return;
        if (v < min) min = v;
        if (v > max) max = v;
    }

    /**
     * Returns whether any value was folded in.
     */
    public boolean isValid() { return min <= max; }
}
