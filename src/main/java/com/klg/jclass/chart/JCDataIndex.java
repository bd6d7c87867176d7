package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * A data point (or series) of a data view, as returned by a pick.
 */
public class JCDataIndex implements Serializable {
    /** the object that made the pick, such as the chart area */
    public Object obj;
    public ChartDataView dataView;
    public ChartDataViewSeries series;
    /**
     * -1 means no series, or no particular point.
     */
    public int seriesIndex = -1;
    public int point = -1;
    /** distance in pixels from the picked location */
    public int distance = Integer.MAX_VALUE;

    /**
     * The constructor leaves distance at Integer.MAX_VALUE and obj null.
     */
    public JCDataIndex(ChartDataView dataView, ChartDataViewSeries series, int seriesIndex, int point) {
        this.dataView = dataView;
        this.series = series;
        this.seriesIndex = seriesIndex;
        this.point = point;
    }

    /** Returns the data view. */
    public ChartDataView getDataView() { return dataView; }
    /** Returns the series, or null. */
    public ChartDataViewSeries getSeries() { return series; }
    /** Returns the series index, or -1. */
    public int getSeriesIndex() { return seriesIndex; }
    /** Returns the point index, or -1. */
    public int getPoint() { return point; }
    /** Returns the distance in pixels from the picked location. */
    public int getDistance() { return distance; }
}
