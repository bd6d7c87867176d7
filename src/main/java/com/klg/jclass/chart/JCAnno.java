package com.klg.jclass.chart;

import java.awt.Color;
import java.io.Serializable;

/**
 * One run of ticks and labels along an axis: whether they are drawn, the tick lengths inside
 * (innerExtent) and outside (outerExtent) the plot, and the gap from the axis line to the labels
 * (labelExtent), in pixels. An annotation set on an axis covers startValue to stopValue, every
 * incrementValue, with labels of the given precision.
 */
public class JCAnno implements Serializable {

    /** type: ticks only */
    public static final int TICKS = 10;
    /** type: labels only */
    public static final int LABELS = 20;
    /** type: ticks and labels */
    public static final int TICKS_AND_LABELS = 30;

    /**
     * The type does not change drawLabels or drawTicks; JCAxis.draw reads only getDrawTicks for
     * its default ticks.
     */
    protected int type = TICKS_AND_LABELS;
    protected double startValue;
    protected double stopValue;
    protected double incrementValue;
    protected int precision;
    protected Color labelColor;

    protected boolean drawLabels = true;
    protected boolean drawTicks = true;
    /**
     * JCAxis also uses this gap as the distance of polar and radar angle labels from the plot
     * circle.
     */
    protected int labelExtent = 6;
    /**
     * Inner ticks default to 0, so default ticks point only away from the plot. JCAxis halves both
     * lengths for minor ticks by integer division, so 4 gives 2.
     */
    protected int innerExtent = 0;
    /**
     * On a polar or radar radius axis only this length is used, and 0 there draws no ticks.
     */
    protected int outerExtent = 4;
    protected Color tickColor;

    /** Returns whether the labels are drawn. */
    public boolean getDrawLabels() { return drawLabels; }
    /** Sets whether the labels are drawn. */
    public void setDrawLabels(boolean b) { drawLabels = b; }
    /** Returns whether the ticks are drawn. */
    public boolean getDrawTicks() { return drawTicks; }
    /** Sets whether the ticks are drawn. */
    public void setDrawTicks(boolean b) { drawTicks = b; }
    /** Returns the pixels from the axis line to the labels. */
    public int getLabelExtent() { return labelExtent; }
    /** Sets the pixels from the axis line to the labels. */
    public void setLabelExtent(int n) { labelExtent = n; }
    /** Returns the tick length into the plot. */
    public int getInnerExtent() { return innerExtent; }
    /** Sets the tick length into the plot. */
    public void setInnerExtent(int n) { innerExtent = n; }
    /** Returns the tick length away from the plot. */
    public int getOuterExtent() { return outerExtent; }
    /** Sets the tick length away from the plot. */
    public void setOuterExtent(int n) { outerExtent = n; }
    /** Returns the tick colour (null: the axis colour). */
    public Color getTickColor() { return tickColor; }
    /** Sets the tick colour. */
    public void setTickColor(Color c) { tickColor = c; }
    /** Returns the type: TICKS, LABELS or TICKS_AND_LABELS. */
    public int getType() { return type; }
    /** Sets the type: TICKS, LABELS or TICKS_AND_LABELS. */
    public void setType(int t) { type = t; }
    /** Returns the value of the first tick. */
    public double getStartValue() { return startValue; }
    /** Sets the value of the first tick. */
    public void setStartValue(double v) { startValue = v; }
    /** Returns the value past which no tick is drawn. */
    public double getStopValue() { return stopValue; }
    /** Sets the value past which no tick is drawn. */
    public void setStopValue(double v) { stopValue = v; }
    /** Returns the spacing of the ticks. */
    public double getIncrementValue() { return incrementValue; }
    /** Sets the spacing of the ticks. */
    public void setIncrementValue(double v) { incrementValue = v; }
    /** Returns the number of decimals of the labels. */
    public int getPrecision() { return precision; }
    /** Sets the number of decimals of the labels. */
    public void setPrecision(int p) { precision = p; }
    /** Returns the label colour (null: the axis colour). */
    public Color getLabelColor() { return labelColor; }
    /** Sets the label colour. */
    public void setLabelColor(Color c) { labelColor = c; }
}
