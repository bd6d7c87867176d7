package com.klg.jclass.chart;

import java.awt.Graphics;
import java.awt.Point;

/**
 * Draws one data view: computes the pixels of its data from the axes (recalc), paints them
 * (draw) and finds the data nearest a pixel (pick).
 */
public abstract class ChartDraw {

    /** the view drawn */
    protected ChartDataView dataObject;
    /** the chart type of the view when this drawer was made */
    protected int chartType;
    /** whether the view draws in front (3D: on the front plane) */
    protected boolean drawFront;
    protected boolean changed = true;

    protected ChartDraw(ChartDataView dv) {
        dataObject = dv;
        chartType = dv.getChartType();
        drawFront = dv.getDrawFrontPlane();
    }

    /**
     * Returns the drawer for the view's chart type; never null.
     */
    public static ChartDraw makeDrawObject(ChartDataView dv) {
        int t = dv.getChartType();
        if (t == JCChart.PIE) return new PieChartDraw(dv);
        if (t == JCChart.POLAR || t == JCChart.RADAR || t == JCChart.FILLED_RADAR) return new PolarChartDraw(dv);
        return new PlotChartDraw(dv);
    }

    /**
     * Marks the computed pixels out of date.
     */
    void setChanged(boolean c, int flag, boolean notify) {
        changed = c;
        drawFront = dataObject.getDrawFrontPlane();
    }

    /** Computes the pixels of the data from the axes' current transformation. */
    public abstract void recalc();

    /** Paints the data on the translated Graphics of the chart area. */
    public abstract void draw(Graphics g);

    /** Returns the point nearest p (drawing-area pixels) by the focus, or null. */
    public abstract JCDataIndex pick(Point p, int focus);

    /** Returns the series nearest p (drawing-area pixels), or null. */
    public abstract JCDataIndex pickSeries(Point p, int focus);
}
