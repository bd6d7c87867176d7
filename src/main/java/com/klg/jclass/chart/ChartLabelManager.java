package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * Keeps the chart labels of a chart; labels anchored to data are placed again after the chart
 * lays out and paints.
 */
public class ChartLabelManager implements Serializable {

    /** Places again the labels marked for recalculation. */
    public void recalcChangedChartLabels() {}

    /** Marks every label for recalculation. */
    public void markAllChartLabelsForRecalc() {}
}
