package com.klg.jclass.chart;

/**
 * Moves of the centre (dx, dy) and changes of the size (dWidth, dHeight) that fit a polar or
 * radar plot and its labels into the chart area.
 */
class Deltas {
    /**
     * All start at 0: no move and no size change.
     */
    int dx, dy, dWidth, dHeight;
}
