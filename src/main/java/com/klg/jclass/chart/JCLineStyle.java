package com.klg.jclass.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.io.Serializable;

/**
 * How a line is drawn: width, colour and pattern.
 */
public class JCLineStyle implements Serializable {

    /** pattern: no line */
    public static final int NONE = 0;
    /** pattern: solid line */
    public static final int SOLID = 1;
    /** pattern: long dashes */
    public static final int LONG_DASH = 2;
    /** pattern: short dashes */
    public static final int SHORT_DASH = 3;
    /** pattern: long, short, long dashes */
    public static final int LSL_DASH = 4;
    /** pattern: dash and dot */
    public static final int DASH_DOT = 5;

    /**
     * This table is indexed by pattern. NONE and SOLID have no dashes. The lengths are for a
     * one-pixel line and are scaled by the width.
     */
    private static final float[][] DASHES = {
        null, null, {10f, 5f}, {4f, 4f}, {10f, 4f, 4f, 4f}, {8f, 3f, 2f, 3f}};

    protected int width = 1;
    protected Color color;
    protected int pattern = SOLID;

    public JCLineStyle() {}

    public JCLineStyle(int width, Color color, int pattern) {
        this.width = width;
        this.color = color;
        this.pattern = pattern;
    }

    /** Returns the line width in pixels. */
    public int getWidth() { return width; }
    /** Sets the line width in pixels. */
    public void setWidth(int width) { this.width = width; }
    /** Returns the line colour (null means the foreground of the Graphics). */
    public Color getColor() { return color; }
    /** Sets the line colour. */
    public void setColor(Color color) { this.color = color; }
    /** Returns the pattern, one of NONE, SOLID, LONG_DASH, SHORT_DASH, LSL_DASH, DASH_DOT. */
    public int getPattern() { return pattern; }
    /** Sets the pattern. */
    public void setPattern(int pattern) { this.pattern = pattern; }

    /**
     * Sets the stroke and colour of g for this style and returns the previous stroke, or null if
     * nothing is to be drawn.
     */
    Stroke begin(Graphics g, Color c) {
        // A null result tells the caller to draw nothing. g is then left untouched.
        if (pattern == NONE || width <= 0) return null;
        if (c != null) g.setColor(c);
        Graphics2D g2 = (Graphics2D) g;
        Stroke old = g2.getStroke();
        // A pattern outside the table is drawn solid.
        float[] dash = pattern > 0 && pattern < DASHES.length ? DASHES[pattern] : null;
        if (dash != null) {
            float[] d = new float[dash.length];
            // Dashes grow with the line: a width of 2 with LONG_DASH gives 20 on and 10 off.
            for (int i = 0; i < d.length; i++) d[i] = dash[i] * Math.max(1, width);
            // Butt caps keep each dash at its set length.
            g2.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, d, 0f));
        } else
            g2.setStroke(new BasicStroke(width));
        return old;
    }

    /**
     * Draws a line from (x1, y1) to (x2, y2) in colour c (the style's colour if c is null).
     */
    public void draw(Graphics g, int x1, int y1, int x2, int y2, Color c) {
        // c overrides the style colour. When both are null, g keeps its current colour.
        Stroke old = begin(g, c != null ? c : color);
        // Nothing was changed on g, so there is no stroke to restore.
        if (old == null) return;
        g.drawLine(x1, y1, x2, y2);
        ((Graphics2D) g).setStroke(old);
    }

    /**
     * Draws the connected line through the first n points.
     */
    public void draw(Graphics g, int[] xs, int[] ys, int n) {
        Stroke old = begin(g, color);
        if (old == null) return;
        g.drawPolyline(xs, ys, n);
        ((Graphics2D) g).setStroke(old);
    }

    /**
     * Draws a circle of radius r around (cx, cy).
     */
    public void drawCircle(Graphics g, int cx, int cy, int r) {
        Stroke old = begin(g, color);
        if (old == null) return;
        g.drawOval(cx - r, cy - r, 2 * r, 2 * r);
        ((Graphics2D) g).setStroke(old);
    }
}
