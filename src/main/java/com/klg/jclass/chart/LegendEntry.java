package com.klg.jclass.chart;

/**
 * Something the legend shows as one item: a series, a threshold or a marker.
 */
public interface LegendEntry {
    /** the text of the legend item */
    String getLabel();
    /** whether the item appears in the legend */
    boolean isVisibleInLegend();
}
