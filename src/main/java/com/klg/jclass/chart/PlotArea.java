package com.klg.jclass.chart;

import java.awt.Color;
import java.io.Serializable;

/**
 * The plot rectangle's margins inside the chart area and its colours. A margin left at its
 * default is computed by the layout; a set margin fixes that edge.
 */
public class PlotArea implements Serializable {

    protected JCChartArea area;
    public IntHolder left = new IntHolder(), right = new IntHolder();
    public IntHolder top = new IntHolder(), bottom = new IntHolder();
    protected Color foreground, background;

    public PlotArea(JCChartArea area) { this.area = area; }

    /**
     * Setting a value clears the default flag, so the layout no longer computes that edge. Setting
     * the flag back to true returns the edge to the layout.
     */
    private void set(IntHolder h, int v) {
        h.value = v;
        h.isDefault = false;
        // Every setter and both colour getters use area, so the area must not be null.
        area.setChanged(true, 2);
    }

    public int getLeft() { return left.value; }
    public void setLeft(int v) { set(left, v); }
    public int getRight() { return right.value; }
    public void setRight(int v) { set(right, v); }
    public int getTop() { return top.value; }
    public void setTop(int v) { set(top, v); }
    public int getBottom() { return bottom.value; }
    public void setBottom(int v) { set(bottom, v); }
    public boolean getLeftIsDefault() { return left.isDefault; }
    /**
     * Changing only the flag keeps the stored value, which applies again once the flag is cleared.
     */
    public void setLeftIsDefault(boolean b) { left.isDefault = b; area.setChanged(true, 2); }
    public boolean getRightIsDefault() { return right.isDefault; }
    public void setRightIsDefault(boolean b) { right.isDefault = b; area.setChanged(true, 2); }
    public boolean getTopIsDefault() { return top.isDefault; }
    public void setTopIsDefault(boolean b) { top.isDefault = b; area.setChanged(true, 2); }
    public boolean getBottomIsDefault() { return bottom.isDefault; }
    public void setBottomIsDefault(boolean b) { bottom.isDefault = b; area.setChanged(true, 2); }

    /** Returns the colour of the axes and bounding box: its own, else the area's, else black. */
    public Color getForeground() {
        // The fallback chain means this never returns null.
        return foreground != null ? foreground : (area.getForeground() != null ? area.getForeground() : Color.black);
    }
    /** Sets the colour of the axes and bounding box. */
    public void setForeground(Color c) { foreground = c; area.setChanged(true, 1); }
    /** Returns the plot background: its own, else the area's, else white. */
    public Color getBackground() {
        return background != null ? background : (area.getBackground() != null ? area.getBackground() : Color.white);
    }
    /** Sets the plot background (drawn when the area is opaque). */
    public void setBackground(Color c) { background = c; area.setChanged(true, 1); }
}
