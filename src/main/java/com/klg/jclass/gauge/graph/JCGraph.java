package com.klg.jclass.gauge.graph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;

import javax.swing.JComponent;

/**
 * A graph of values between a minimum and a maximum. The values are drawn as a line, the last
 * value at the leading edge and each earlier one <code>pixelsPerValue</code> pixels further
 * away; with the direction LEFT the line runs out to the left of the right edge, with RIGHT to
 * the right of the left edge. Values outside the range are drawn at its bounds.
 */
public class JCGraph extends JComponent {

    /** The line moves to the left: the last value is at the right edge. */
    public static final int LEFT = 0;
    /** The line moves to the right: the last value is at the left edge. */
    public static final int RIGHT = 1;

    protected int direction = LEFT;
    /**
     * With 0, every value is drawn in the column at the leading edge.
     */
    protected int pixelsPerValue = 5;
    protected double minValue = 0;
    protected double maxValue = 100;
    /**
     * setValues keeps the caller's array and getValues returns it, so changes to it show on the
     * next repaint.
     */
    protected double[] values = new double[0];
    protected Color lineColor = Color.black;
    protected BasicStroke lineStroke = new BasicStroke(1);
    protected Insets margin = new Insets(0, 0, 0, 0);
    protected boolean antiAliasing = false;

    /**
     * Constructs an empty, opaque white graph of 300 by 200 pixels with the range 0 to 100.
     */
    public JCGraph() {
        setBackground(Color.white);
        setOpaque(true);
        setPreferredSize(new Dimension(300, 200));
    }

    /**
     * Returns the direction in which the line moves, LEFT or RIGHT.
     */
    public int getDirection() {
        return direction;
    }

    /**
     * Sets the direction in which the line moves, LEFT or RIGHT.
     */
    public void setDirection(int direction) {
        this.direction = direction;
        repaint();
    }

    /**
     * Returns the horizontal distance between two values.
     */
    public int getPixelsPerValue() {
        return pixelsPerValue;
    }

    /**
     * Sets the horizontal distance between two values.
     */
    public void setPixelsPerValue(int pixelsPerValue) {
        this.pixelsPerValue = pixelsPerValue;
        repaint();
    }

    /**
     * Returns the value drawn at the bottom.
     */
    public double getMinValue() {
        return minValue;
    }

    /**
     * Sets the value drawn at the bottom.
     */
    public void setMinValue(double minValue) {
        this.minValue = minValue;
        repaint();
    }

    /**
     * Returns the value drawn at the top.
     */
    public double getMaxValue() {
        return maxValue;
    }

    /**
     * Sets the value drawn at the top.
     */
    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
        repaint();
    }

    /**
     * Returns the values, oldest first.
     */
    public double[] getValues() {
        return values;
    }

    /**
     * Sets the values, oldest first.
     */
    public void setValues(double[] values) {
        // A null array becomes an empty one, so painting needs no null check.
        this.values = values == null ? new double[0] : values;
        repaint();
    }

    /**
     * Returns the colour of the line.
     */
    public Color getLineColor() {
        return lineColor;
    }

    /**
     * Sets the colour of the line.
     */
    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
        repaint();
    }

    /**
     * Returns the stroke of the line: its width, join, cap and dash array.
     */
    public BasicStroke getLineStroke() {
        return lineStroke;
    }

    /**
     * Sets the stroke of the line: its width, join, cap and dash array.
     */
    public void setLineStroke(BasicStroke lineStroke) {
        this.lineStroke = lineStroke;
        repaint();
    }

    /**
     * Returns the space between the border and the graph.
     */
    public Insets getMargin() {
        return margin;
    }

    /**
     * Sets the space between the border and the graph.
     */
    public void setMargin(Insets margin) {
        this.margin = margin == null ? new Insets(0, 0, 0, 0) : margin;
        repaint();
    }

    /**
     * Returns whether the line is drawn anti-aliased.
     */
    public boolean isAntiAliasing() {
        return antiAliasing;
    }

    /**
     * Sets whether the line is drawn anti-aliased.
     */
    public void setAntiAliasing(boolean antiAliasing) {
        this.antiAliasing = antiAliasing;
        repaint();
    }

    protected void paintComponent(Graphics g) {
        // When the graph is not opaque, the background is not filled and the parent shows through.
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        Insets in = getInsets();
        int x = in.left + margin.left;
        int y = in.top + margin.top;
        // This is the area inside the border and the margin. For example, a width of 300 with no
        // border and a margin of 10 on each side gives x=10 and w=280.
        int w = getWidth() - x - in.right - margin.right;
        int h = getHeight() - y - in.bottom - margin.bottom;
        if (values.length == 0 || w <= 0 || h <= 0 || maxValue <= minValue) {
            return;
        }
        GeneralPath path = new GeneralPath();
        // Values run from newest to oldest and stop once the offset passes w. For example, w=280
        // at 5 pixels per value draws at most 57 values.
        for (int i = values.length - 1, offset = 0; i >= 0 && offset <= w; i--, offset += pixelsPerValue) {
            double v = Math.max(minValue, Math.min(maxValue, values[i]));
            float px = direction == RIGHT ? x + offset : x + w - offset;
            // The minimum maps to the bottom and the maximum to the top. For example, min 0, max
            // 100, y=0, h=200 and v=25 give py=150.
            float py = (float) (y + h - (v - minValue) / (maxValue - minValue) * h);
            // The newest value starts the path.
            if (offset == 0) {
                path.moveTo(px, py);
            } else {
                path.lineTo(px, py);
            }
        }
        // Drawing on a copy keeps the clip, hint, colour and stroke off the caller's Graphics.
        Graphics2D g2 = (Graphics2D) g.create();
        // The clip keeps wide strokes and clamped points inside the area within the margin.
        g2.clipRect(x, y, w, h);
        if (antiAliasing) {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        g2.setColor(lineColor);
        g2.setStroke(lineStroke);
        g2.draw(path);
        g2.dispose();
    }
}
