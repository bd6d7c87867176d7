package com.klg.jclass.chart.data;

import com.klg.jclass.chart.ChartDataModel;

/**
 * The data of one chart view: a name, series labels, X and Y values, point labels and the value
 * that marks a missing point. A data view shows it once it is given to
 * <code>ChartDataView.setDataSource</code>.
 */
public class BaseDataSource implements ChartDataModel {

    /**
     * All fields start null. The getters return these arrays themselves, so a caller changing an
     * array changes this source.
     */
    protected String name = null;
    protected String[] seriesLabels = null;
    /**
     * A single row here serves every Y series; the text and XML readers always store exactly one
     * row.
     */
    protected double[][] xSeries = null;
    protected double[][] ySeries = null;
    protected String[] pointLabels = null;
    /** The hole value; by default the one a data view has. */
    protected double holeValue = Double.MAX_VALUE;

    /**
     * Constructs an empty data source.
     */
    public BaseDataSource() {
    }

    /** Returns the name of the data (may be null). */
    public String getDataSourceName() {
        return name;
    }

    /** Sets the name of the data. */
    public void setDataSourceName(String name) {
        this.name = name;
    }

    /** Returns one label per series (may be null). */
    public String[] getSeriesLabels() {
        return seriesLabels;
    }

    /** Sets the series labels. */
    public void setSeriesLabels(String[] labels) {
        seriesLabels = labels;
    }

    /** Returns the X values: one row per series, or a single row shared by all series. */
    public double[][] getXSeries() {
        return xSeries;
    }

    /** Sets the X values: one row per series, or a single row shared by all series. */
    public void setXSeries(double[][] x) {
        xSeries = x;
    }

    /** Returns the Y values, one row per series. */
    public double[][] getYSeries() {
        return ySeries;
    }

    /** Sets the Y values, one row per series. */
    public void setYSeries(double[][] y) {
        ySeries = y;
    }

    /** Returns one label per point (may be null). */
    public String[] getPointLabels() {
        return pointLabels;
    }

    /** Sets the point labels. */
    public void setPointLabels(String[] labels) {
        pointLabels = labels;
    }

    /** Returns the value that marks a missing point. */
    public double getHoleValue() {
        return holeValue;
    }

    /** Sets the value that marks a missing point. */
    public void setHoleValue(double hole) {
        holeValue = hole;
    }
}
