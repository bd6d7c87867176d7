package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * The format of a polar, radar or filled radar view. Angles are in the chart area's angle unit,
 * counter-clockwise.
 */
public class JCPolarRadarChartFormat implements Serializable {

    protected ChartDataView parent;
    /**
     * All values start at 0 or false: angle 0 points to 3 o'clock, the Y axis lies along it, the
     * grid is a web and polar angles run from 0 to a full turn.
     */
    protected double yAxisAngle = 0;
    protected double originBase = 0;
    protected boolean radarCircularGrid = false;
    protected boolean halfRange = false;

    public JCPolarRadarChartFormat(ChartDataView parent) { this.parent = parent; }

    /**
     * Every setter calls this, so the view is marked changed after any change. A format with no
     * view just keeps the value.
     */
    private void changed() { if (parent != null) parent.setChanged(true, 2); }

    /** Returns the angle of the Y axis from the direction of angle 0. */
    public double getYAxisAngle() { return yAxisAngle; }
    /** Sets the angle of the Y axis from the direction of angle 0. */
    public void setYAxisAngle(double a) { yAxisAngle = a; changed(); }
    /** Returns the direction of angle 0, from 3 o'clock. */
    public double getOriginBase() { return originBase; }
    /** Sets the direction of angle 0, from 3 o'clock. */
    public void setOriginBase(double a) { originBase = a; changed(); }
    /** Returns whether a radar chart has a circular grid rather than a web. */
    public boolean isRadarCircularGrid() { return radarCircularGrid; }
    /** Sets whether a radar chart has a circular grid rather than a web. */
    public void setRadarCircularGrid(boolean b) { radarCircularGrid = b; changed(); }
    /** Returns whether the angles of a polar chart run from minus to plus a half turn rather than from 0 to a full turn. */
    public boolean isHalfRange() { return halfRange; }
    /** Sets whether the angles of a polar chart run from minus to plus a half turn rather than from 0 to a full turn. */
    public void setHalfRange(boolean b) { halfRange = b; changed(); }
}
