package com.klg.jclass.chart;

/**
 * Something the legend shows as one item: a series or a threshold.
 */
public interface LegendEntry {
    /** the text of the legend item */
    String getLabel();
    /** whether the item appears in the legend */
    boolean isVisibleInLegend();
}
