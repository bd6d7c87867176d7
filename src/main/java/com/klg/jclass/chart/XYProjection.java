package com.klg.jclass.chart;

/**
 * The horizontal and vertical projections of the sides of a rotated text box.
 */
class XYProjection {
    /**
     * Package-visible fields with no accessors; callers set and read them directly.
     */
    double x1, y1, x2, y2;
}
