package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * Grid lines across the plot from startValue to stopValue, every incrementValue along the axis.
 */
public class JCGrid implements Serializable {

    /**
     * The three values default to 0 until set.
     */
    protected double startValue;
    protected double stopValue;
    protected double incrementValue;
    /**
     * By default the lines are one pixel, solid and light grey.
     */
    protected JCLineStyle lineStyle = new JCLineStyle(1, java.awt.Color.lightGray, JCLineStyle.SOLID);

    public JCGrid() {}

    public JCGrid(double start, double stop, double inc) {
        startValue = start;
        stopValue = stop;
        incrementValue = inc;
    }

    /** Returns the value of the first line. */
    public double getStartValue() { return startValue; }
    /** Sets the value of the first line. */
    public void setStartValue(double v) { startValue = v; }
    /** Returns the value past which no line is drawn. */
    public double getStopValue() { return stopValue; }
    /** Sets the value past which no line is drawn. */
    public void setStopValue(double v) { stopValue = v; }
    /** Returns the spacing of the lines. */
    public double getIncrementValue() { return incrementValue; }
    /** Sets the spacing of the lines. */
    public void setIncrementValue(double v) { incrementValue = v; }
    /** Returns the line style. */
    public JCLineStyle getLineStyle() { return lineStyle; }
    /** Sets the line style. */
    public void setLineStyle(JCLineStyle s) { lineStyle = s; }
}
