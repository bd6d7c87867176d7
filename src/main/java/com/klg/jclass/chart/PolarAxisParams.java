package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * The geometry of a polar or radar plot in drawing-area pixels, shared by its X and Y axes.
 */
public class PolarAxisParams implements Serializable {
    /** centre of the plot */
    public double xCenter, yCenter;
    /** radius of the plot in pixels */
    public double radius;
    /** direction of angle 0, in radians counter-clockwise from 3 o'clock */
    public double originBase;
    /** true for a circular grid, false for a web-shaped radar grid */
    protected boolean circularGrid = true;

    /**
     * Returns whether the grid is circular rather than web-shaped.
     */
    public boolean isCircularGrid() { return circularGrid; }

    /**
     * Sets whether the grid is circular rather than web-shaped.
     */
    public void setCircularGrid(boolean b) { circularGrid = b; }
}
