package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * Derives an axis from another one (the originator): value = originator value * multiplier +
 * constant.
 */
public class JCAxisFormula implements Serializable {

    protected JCAxis axis;
    protected JCAxis originator;
    protected double multiplier = 1;
    protected double constant = 0;

    public JCAxisFormula(JCAxis axis, JCAxis originator, double multiplier, double constant) {
        this.axis = axis;
        this.originator = originator;
        this.multiplier = multiplier;
        this.constant = constant;
    }

    /** Returns the axis whose range this axis's follows. */
    public JCAxis getOriginator() { return originator; }

    /** Returns the multiplier applied to the originator's range. */
    public double getMultiplier() { return multiplier; }

    /** Returns the constant added to the originator's range. */
    public double getConstant() { return constant; }

    /**
     * Sets the axis range from the originator's.
     */
    public void calcRelatedParams() {
        if (originator == null || axis == null) return;
        // The originator's two ends map separately. For example, range 0..10 with multiplier -2
        // and constant 5 gives 5 and -15.
        double a = originator.getMin() * multiplier + constant;
        double b = originator.getMax() * multiplier + constant;
        // A negative multiplier reverses the ends, so take min and max. The example above becomes
        // -15..5.
        axis.min.value = Math.min(a, b);
        axis.max.value = Math.max(a, b);
        // The fields were written directly, so the axis transformation must be recalculated here.
        axis.getAxisHandler().calcTransformation();
    }
}
