package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * The properties of a candle view: simple candles take their look from the high series alone;
 * complex candles draw the upper and lower wick and the rising and falling body in the styles
 * of the high, low, open and close series.
 */
public class JCCandleChartFormat implements Serializable {

    protected ChartDataView parent;
    /**
     * By default the candles are simple and styled from the high series alone.
     */
    protected boolean complex = false;

    public JCCandleChartFormat(ChartDataView parent) { this.parent = parent; }

    /** Returns whether the candles are complex. */
    public boolean isComplex() { return complex; }

    /** Sets whether the candles are complex. */
    public void setComplex(boolean b) {
        complex = b;
        // The view is marked changed with level 1, unlike the bar format's level 2.
        parent.setChanged(true, 1);
    }
}
