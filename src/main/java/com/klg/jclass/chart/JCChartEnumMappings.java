/*
 * Holds pairs of parallel arrays that name the values of enumerated chart properties for storage
 * in chart files. Each `_strings` array goes with the `_values` array of the same prefix, and the
 * two are matched by position only: the name at index i stands for the value at index i. Each pair
 * shown has equal length, and any edit must keep it so. The arrays hold only constants from
 * JCChart, JCAxis, the style classes, JCChartLabel, JCPieChartFormat, JCChartFactory, JCChartUtil,
 * SwingConstants and InputEvent, plus a few literals, and hold no other state.
 */
package com.klg.jclass.chart;

import java.awt.event.InputEvent;

import javax.swing.SwingConstants;

/**
 * The names under which chart files store enumerated properties, and the values they stand
 * for. The tables of a property are <code>&lt;prefix&gt;_strings</code> and
 * <code>&lt;prefix&gt;_values</code>, where the prefix is the property name in lower case with
 * underscores (such as <code>chart_type</code> for chartType), led by the kind of object where
 * the same name means another thing (<code>line_pattern</code>, <code>axis_title_placement</code>).
 */
public class JCChartEnumMappings {

    /** JCAnno types */
    public static final String[] anno_type_strings = { "ticks", "labels", "ticksAndLabels" };
    /**
     * The value at each index stands for the string at the same index of anno_type_strings, so a
     * name added there needs its value inserted at the same position here.
     */
    public static final int[] anno_type_values = {
        JCAnno.TICKS, JCAnno.LABELS, JCAnno.TICKS_AND_LABELS
    };

    /** ChartDataView chart types */
    public static final String[] chart_type_strings = {
        "plot", "scatterPlot", "polar", "radar", "filledRadar", "area", "hilo", "hiloOpenClose",
        "stackingArea", "bar", "stackingBar", "pie", "candle"
    };
    /**
     * The order follows the JCChart type constants, which run from 0 to 12, so index i holds value
     * i; for example, "pie" at index 11 maps to JCChart.PIE, which is 11.
     */
    public static final int[] chart_type_values = {
        JCChart.PLOT, JCChart.SCATTER_PLOT, JCChart.POLAR, JCChart.RADAR, JCChart.FILLED_RADAR,
        JCChart.AREA, JCChart.HILO, JCChart.HILO_OPEN_CLOSE, JCChart.STACKING_AREA, JCChart.BAR,
        JCChart.STACKING_BAR, JCChart.PIE, JCChart.CANDLE
    };

    /** JCAxis placements */
    public static final String[] placement_strings = { "automatic", "min", "max", "valueAnchored", "origin" };
    /**
     * MIN and MAX also appear in origin_placement_values, so the same constant can be reached
     * through names in two different tables.
     */
    public static final int[] placement_values = {
        JCAxis.AUTOMATIC, JCAxis.MIN, JCAxis.MAX, JCAxis.VALUE_ANCHORED, JCAxis.ORIGIN
    };

    /** JCAxis annotation methods */
    public static final String[] annotation_method_strings = { "value", "valueLabels", "timeLabels", "pointLabels" };
    public static final int[] annotation_method_values = {
        JCAxis.VALUE, JCAxis.VALUE_LABELS, JCAxis.TIME_LABELS, JCAxis.POINT_LABELS
    };

    /** JCAxis annotation rotations */
    public static final String[] annotation_rotation_strings = { "none", "rotate90", "rotate180", "rotate270", "other" };
    public static final int[] annotation_rotation_values = {
        JCAxis.ROTATE_NONE, JCAxis.ROTATE_90, JCAxis.ROTATE_180, JCAxis.ROTATE_270, JCAxis.ROTATE_OTHER
    };

    /** JCAxis time units (long values) */
    public static final String[] time_unit_strings = { "seconds", "minutes", "hours", "days", "weeks", "months", "years" };
    /**
     * Unlike the other value tables, this one holds longs, so code that reads time units from it
     * must take a long rather than an int.
     */
    public static final long[] time_unit_values = {
        JCAxis.SECONDS, JCAxis.MINUTES, JCAxis.HOURS, JCAxis.DAYS, JCAxis.WEEKS, JCAxis.MONTHS, JCAxis.YEARS
    };

    /** JCAxis origin placements */
    public static final String[] origin_placement_strings = { "automatic", "zero", "min", "max" };
    /**
     * "automatic", "min" and "max" reuse the constants of placement_values; only "zero" is new
     * here.
     */
    public static final int[] origin_placement_values = { JCAxis.AUTOMATIC, JCAxis.ZERO, JCAxis.MIN, JCAxis.MAX };
    /** JCAxisTitle placements */
    public static final String[] axis_title_placement_strings = { "default", "east", "west", "north", "south" };
    /**
     * The values are literals rather than named constants, so the pairing rests on position alone:
     * for example, "north" at index 3 maps to 16, and "default" maps to 0.
     */
    public static final int[] axis_title_placement_values = { 0, 1, 2, 16, 32 };

    /** JCChartArea angle units */
    public static final String[] angle_unit_strings = { "degrees", "radians", "grads" };
    public static final int[] angle_unit_values = { JCChartUtil.DEGREES, JCChartUtil.RADIANS, JCChartUtil.GRADS };

    /** JCLineStyle patterns */
    public static final String[] line_pattern_strings = { "none", "solid", "longDash", "shortDash", "lslDash", "dashDot" };
    public static final int[] line_pattern_values = {
        JCLineStyle.NONE, JCLineStyle.SOLID, JCLineStyle.LONG_DASH, JCLineStyle.SHORT_DASH,
        JCLineStyle.LSL_DASH, JCLineStyle.DASH_DOT
    };

    /** JCFillStyle patterns */
    public static final String[] fill_pattern_strings = { "none", "solid" };
    /**
     * These "none" and "solid" map to JCFillStyle constants, not to the JCLineStyle constants with
     * the same names in line_pattern_values.
     */
    public static final int[] fill_pattern_values = { JCFillStyle.NONE, JCFillStyle.SOLID };

    /** JCSymbolStyle shapes */
    public static final String[] symbol_shape_strings = {
        "none", "dot", "box", "triangle", "diamond", "star", "vertLine", "horizLine", "cross", "circle", "square"
    };
    public static final int[] symbol_shape_values = {
        JCSymbolStyle.NONE, JCSymbolStyle.DOT, JCSymbolStyle.BOX, JCSymbolStyle.TRIANGLE, JCSymbolStyle.DIAMOND,
        JCSymbolStyle.STAR, JCSymbolStyle.VERT_LINE, JCSymbolStyle.HORIZ_LINE, JCSymbolStyle.CROSS,
        JCSymbolStyle.CIRCLE, JCSymbolStyle.SQUARE
    };

    /** header, footer and label alignments */
    public static final String[] horizontal_alignment_strings = { "left", "center", "right", "leading", "trailing" };
    /**
     * In Swing, LEADING and TRAILING resolve to left or right according to the component's
     * orientation, unlike LEFT and RIGHT.
     */
    public static final int[] horizontal_alignment_values = {
        SwingConstants.LEFT, SwingConstants.CENTER, SwingConstants.RIGHT, SwingConstants.LEADING, SwingConstants.TRAILING
    };
    public static final String[] vertical_alignment_strings = { "top", "center", "bottom" };
    /**
     * CENTER is the same SwingConstants value as in horizontal_alignment_values; only the axis it
     * applies to differs.
     */
    public static final int[] vertical_alignment_values = {
        SwingConstants.TOP, SwingConstants.CENTER, SwingConstants.BOTTOM
    };

    /** JCChartLabel and legend anchors */
    public static final String[] anchor_strings = {
        "north", "northEast", "east", "southEast", "south", "southWest", "west", "northWest", "center"
    };
    /**
     * The compass values run clockwise from north, with center last. A legend anchored at CENTER
     * is placed in the middle of the chart by JCChart.doLayout and takes no room from the chart
     * area.
     */
    public static final int[] anchor_values = {
        SwingConstants.NORTH, SwingConstants.NORTH_EAST, SwingConstants.EAST, SwingConstants.SOUTH_EAST,
        SwingConstants.SOUTH, SwingConstants.SOUTH_WEST, SwingConstants.WEST, SwingConstants.NORTH_WEST,
        SwingConstants.CENTER
    };
    /** legend orientations */
    public static final String[] orientation_strings = { "horizontal", "vertical" };
    public static final int[] orientation_values = { SwingConstants.HORIZONTAL, SwingConstants.VERTICAL };

    /** JCChartLabel attach methods */
    public static final String[] attach_method_strings = { "coord", "dataCoord", "dataIndex" };
    /**
     * The attach constants are 0, 1 and 2, so here too the index equals the value.
     */
    public static final int[] attach_method_values = {
        JCChartLabel.ATTACH_COORD, JCChartLabel.ATTACH_DATACOORD, JCChartLabel.ATTACH_DATAINDEX
    };

    /** modifier keys of the event triggers (zoomTrigger, pickTrigger, ...) */
    public static final String[] trigger_strings = { "none", "shift", "ctrl", "meta", "alt" };
    /**
     * "none" maps to 0, a mask with no modifier bit set; the other names map to single InputEvent
     * mask bits.
     */
    public static final int[] trigger_values = {
        0, InputEvent.SHIFT_MASK, InputEvent.CTRL_MASK, InputEvent.META_MASK, InputEvent.ALT_MASK
    };

    /** JCPieChartFormat threshold methods */
    public static final String[] threshold_method_strings = { "sliceCutoff", "piePercentile" };
    public static final int[] threshold_method_values = {
        JCPieChartFormat.SLICE_CUTOFF, JCPieChartFormat.PIE_PERCENTILE
    };

    /** JCPieChartFormat sort orders */
    public static final String[] sort_order_strings = { "dataOrder", "ascendingOrder", "descendingOrder" };
    /**
     * DATA_ORDER comes first, so index 0 names the order in which the data already stands.
     */
    public static final int[] sort_order_values = {
        JCPieChartFormat.DATA_ORDER, JCPieChartFormat.ASCENDING_ORDER, JCPieChartFormat.DESCENDING_ORDER
    };

    /** data file types (the fileType of a chart-data-file) */
    public static final String[] data_file_type_strings = { "text", "xml" };
    /**
     * The file types map to JCChartFactory constants, so "xml" at index 1 maps to
     * JCChartFactory.DATA_FILE_XML.
     */
    public static final int[] data_file_type_values = { JCChartFactory.DATA_FILE_TEXT, JCChartFactory.DATA_FILE_XML };
}
