package com.klg.jclass.chart;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * A label (and tick) at a value on an axis.
 */
public class JCValueLabel implements Serializable {

    /** position on the axis */
    public double value;
    /** the text */
    public ChartText label;
    /**
     * By default the tick and label are drawn and the grid line is not.
     */
    public boolean drawLabel = true;
    public boolean drawTick = true;
    public boolean drawGrid = false;
    /** the annotation giving the tick lengths and label gap */
    public JCAnno anno;
    protected JCAxis parent;
    protected JCDataIndex dataIndex;

    public JCValueLabel(double value, String text) {
        this.value = value;
        label = new ChartText(text);
    }

    public JCValueLabel(double value, String text, JCAxis axis) {
        this(value, text);
        setParent(axis);
    }

    public JCValueLabel(double value, String text, JCAxis axis, boolean drawTick, boolean drawLabel, boolean drawGrid) {
        this(value, text, axis);
        this.drawTick = drawTick;
        this.drawLabel = drawLabel;
        this.drawGrid = drawGrid;
    }

    /**
     * A label showing value with precision decimals (rounded to tens, hundreds and so on when
     * negative), in the axis locale when the axis localizes numbers.
     */
    public JCValueLabel(JCAxis axis, double value, int precision) {
        // The text is built before the label exists, so format is static and takes the axis
        // directly.
        this(value, format(axis, value, precision), axis);
    }

    static String format(JCAxis axis, double value, int precision) {
        // Without number localization, or when the axis has no locale, US formatting is used. The
        // text then does not depend on the platform's default locale.
        Locale l = axis.getNumberLocalization() && axis.locale != null ? axis.locale : Locale.US;
        NumberFormat nf = NumberFormat.getNumberInstance(l);
        // Grouping separators appear only when localizing. For example, 12345 with precision 0
        // shows as "12345" otherwise.
        nf.setGroupingUsed(axis.getNumberLocalization());
        // A negative precision shows no decimals, because fraction digits never go below 0.
        nf.setMinimumFractionDigits(Math.max(0, precision));
        nf.setMaximumFractionDigits(Math.max(0, precision));
        double v = JCChartUtil.precCorrect(precision, value);
        // Replacing a negative zero with 0.0 stops a value that rounds to zero from printing as
        // "-0".
        return nf.format(v == 0 ? 0.0 : v);
    }

    /** Returns the label text object. */
    public ChartText getChartText() { return label; }
    /** Returns the value. */
    public double getValue() { return value; }
    /** Returns the annotation. */
    public JCAnno getAnno() { return anno; }
    /** Returns the data point the label belongs to, or null. */
    public JCDataIndex getDataIndex() { return dataIndex; }
    /** Sets the data point the label belongs to. */
    public void setDataIndex(JCDataIndex d) { dataIndex = d; }

    /**
     * Sets the axis of the label; its text takes the axis for rotation and the axis chart for
     * its default font and colours.
     */
    public void setParent(JCAxis axis) {
        parent = axis;
        label.axis = axis;
        // A null axis clears the text's axis but leaves its chart as it was.
        if (axis != null) label.setParentChart(axis.getParentChart());
    }
}
