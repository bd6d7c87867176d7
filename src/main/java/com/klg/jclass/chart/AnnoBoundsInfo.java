package com.klg.jclass.chart;

import java.awt.Rectangle;

/**
 * The bounds of all angle labels of a polar or radar axis, and the labels that reach furthest
 * in each direction.
 */
class AnnoBoundsInfo extends Rectangle {
    /**
     * The labels reaching furthest toward larger X and Y; the next pair reaches furthest toward
     * smaller X and Y.
     */
    JCValueLabel valueLabelMaxBoundsX, valueLabelMaxBoundsY;
    JCValueLabel valueLabelMinBoundsX, valueLabelMinBoundsY;
}
