package com.klg.jclass.chart;

/**
 * The data a view is fed from: a name, series labels, X and Y values, point labels and the hole
 * value that marks a missing point.
 */
public interface ChartDataModel {

    /** Returns the name of the data (may be null). */
    String getDataSourceName();

    /** Returns one label per series (may be null). */
    String[] getSeriesLabels();

    /**
     * Returns the X values: one row per series, or a single row shared by all series.
     */
    double[][] getXSeries();

    /** Returns the Y values, one row per series. */
    double[][] getYSeries();

    /** Returns one label per point (may be null). */
    String[] getPointLabels();

    /** Returns the value that marks a missing point. */
    double getHoleValue();
}
