package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * The mapping between an axis's values and pixels: linear, or log10 on logarithmic axes; values
 * grow upward on vertical axes and reversal flips the direction.
 */
public class AxisHandler implements Serializable {

    protected JCAxis axis;
    /** true once calcTransformation has run for the current range and bounds */
    public boolean transformComputed = false;
    /**
     * These bounds are in the mapped space, so log axes hold log10 of min and max.
     */
    private double lo, hi;

    public AxisHandler(JCAxis axis) { this.axis = axis; }

    private double f(double v) {
        return axis.logarithmic ? Math.log10(v) : v;
    }

    /**
     * Computes the transformation from the axis range.
     */
    public void calcTransformation() {
        lo = f(axis.min.value);
        hi = f(axis.max.value);
        // Nothing here clears the flag; a change of range must reset it, or the old lo and hi stay
        // in use.
        transformComputed = true;
    }

    /**
     * Returns the pixel of v on an axis running over len pixels from start (left or top).
     */
    double toPixel(double v, double start, double len) {
        if (!transformComputed) calcTransformation();
        // A range of zero width maps every value to the axis's starting end. On a log axis from 1
        // to 100 with len 200, the value 10 lands 100 pixels in.
        double d = hi == lo ? 0 : (f(v) - lo) / (hi - lo) * len;
        // Vertical axes count from the bottom; reversal flips that, and a reversed vertical axis
        // counts from the top.
        boolean fromEnd = axis.i_vertical ^ axis.reversed;
        return fromEnd ? start + len - d : start + d;
    }

    /**
     * Returns the value at pixel px on an axis running over len pixels from start.
     */
    double toData(double px, double start, double len) {
        if (!transformComputed) calcTransformation();
        double d = (axis.i_vertical ^ axis.reversed) ? start + len - px : px - start;
        // With no length, the result is the range's low end (10^lo on log axes).
        double v = len == 0 ? lo : lo + d / len * (hi - lo);
        return axis.logarithmic ? Math.pow(10, v) : v;
    }
}
