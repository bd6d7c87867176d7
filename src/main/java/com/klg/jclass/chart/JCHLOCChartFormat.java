package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * The properties of a hi-lo-open-close view: whether the open and close ticks are shown, and
 * whether they cross the whole width of the item instead of one side each.
 */
public class JCHLOCChartFormat implements Serializable {

    /**
     * Every setter calls parent without a check, so parent must not be null.
     */
    protected ChartDataView parent;
    protected boolean showingOpen = true;
    protected boolean showingClose = true;
    protected boolean openCloseFullWidth = false;

    public JCHLOCChartFormat(ChartDataView parent) { this.parent = parent; }

    /** Returns whether the open tick is shown. */
    public boolean isShowingOpen() { return showingOpen; }

    /** Sets whether the open tick is shown. */
    public void setShowingOpen(boolean b) {
        showingOpen = b;
        // Each setter marks the parent view as changed.
        parent.setChanged(true, 1);
    }

    /** Returns whether the close tick is shown. */
    public boolean isShowingClose() { return showingClose; }

    /** Sets whether the close tick is shown. */
    public void setShowingClose(boolean b) {
        showingClose = b;
        parent.setChanged(true, 1);
    }

    /** Returns whether the open and close ticks cross the whole width of the item. */
    public boolean isOpenCloseFullWidth() { return openCloseFullWidth; }

    /** Sets whether the open and close ticks cross the whole width of the item. */
    public void setOpenCloseFullWidth(boolean b) {
        openCloseFullWidth = b;
        parent.setChanged(true, 1);
    }
}
