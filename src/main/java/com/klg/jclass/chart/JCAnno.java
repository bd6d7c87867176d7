package com.klg.jclass.chart;

import java.awt.Color;
import java.io.Serializable;

/**
 * One run of ticks and labels along an axis: whether they are drawn, the tick lengths inside
 * (innerExtent) and outside (outerExtent) the plot, and the gap from the axis line to the labels
 * (labelExtent), in pixels.
 */
public class JCAnno implements Serializable {

    protected boolean drawLabels = true;
    protected boolean drawTicks = true;
    protected int labelExtent = 6;
    protected int innerExtent = 0;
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
}
