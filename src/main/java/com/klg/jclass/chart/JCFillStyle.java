package com.klg.jclass.chart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.geom.Arc2D;
import java.io.Serializable;

/**
 * How an area is filled: colour and pattern (NONE or SOLID).
 */
public class JCFillStyle implements Serializable {

    /** pattern: no fill */
    public static final int NONE = 0;
    /** pattern: solid fill */
    public static final int SOLID = 1;

    protected Color color;
    protected int pattern = SOLID;
    /**
     * This paint lives only between updateGraphics and resetGraphics, so it is not serialized.
     */
    private transient Paint savedPaint;

    public JCFillStyle() {}

    public JCFillStyle(Color color, int pattern) {
        this.color = color;
        this.pattern = pattern;
    }

    /**
     * Returns the default fill of a chart's thresholds: a solid light grey.
     */
    public static JCFillStyle makeDefault(JCChart chart) {
        return new JCFillStyle(Color.lightGray, SOLID);
    }

    /** Returns the fill colour. */
    public Color getColor() { return color; }
    /** Sets the fill colour. */
    public void setColor(Color color) { this.color = color; }
    /** Returns the pattern, NONE or SOLID. */
    public int getPattern() { return pattern; }
    /** Sets the pattern, NONE or SOLID. */
    public void setPattern(int pattern) { this.pattern = pattern; }

    private boolean begin(Graphics g) {
        // Pattern NONE or a null colour fills nothing. Every fill method checks the result, so
        // none of them touches g then.
        if (pattern == NONE || color == null) return false;
        g.setColor(color);
        return true;
    }

    /** Fills the rectangle. */
    public void fillRect(Graphics g, int x, int y, int w, int h) {
        if (begin(g)) g.fillRect(x, y, w, h);
    }

    /** Fills the rectangle, then outlines it in colour outline (if not null). */
    public void fillOutlineRect(Graphics g, int x, int y, int w, int h, Color outline) {
        // The outline is drawn even when the fill itself is skipped.
        fillRect(g, x, y, w, h);
        if (outline != null) {
            g.setColor(outline);
            g.drawRect(x, y, w, h);
        }
    }

    /** Fills the circle of radius r around (cx, cy). */
    public void fillCircle(Graphics g, int cx, int cy, int r) {
        // The bounding box has side 2r: r 5 around (10, 10) fills 5, 5, 10, 10.
        if (begin(g)) g.fillOval(cx - r, cy - r, 2 * r, 2 * r);
    }

    /** Fills the polygon. */
    public void fillPolygon(Graphics g, Polygon p) {
        if (begin(g)) g.fillPolygon(p);
    }

    /** Fills the polygon, then outlines it in colour outline (if not null). */
    public void fillOutlinePolygon(Graphics g, Polygon p, Color outline) {
        fillPolygon(g, p);
        if (outline != null) {
            g.setColor(outline);
            g.drawPolygon(p);
        }
    }

    /**
     * Fills a pie sector of the ellipse bounded by x, y, w, h, from startDeg sweeping sweepDeg
     * degrees counter-clockwise from 3 o'clock.
     */
    public void fillArc(Graphics g, double x, double y, double w, double h, double startDeg, double sweepDeg) {
        // The arc needs Java 2D, so g must be a Graphics2D.
        if (begin(g))
            ((Graphics2D) g).fill(new Arc2D.Double(x, y, w, h, startDeg, sweepDeg, Arc2D.PIE));
    }

    /** Sets the paint of g to this fill, saving the old one for resetGraphics. */
    public void updateGraphics(Graphics2D g) {
        // Calls must pair with resetGraphics: a second call before the reset replaces the saved
        // paint.
        savedPaint = g.getPaint();
        // With a null colour the paint of g is left as it was, but the old paint is still saved.
        if (color != null) g.setPaint(color);
    }

    /** Restores the paint saved by updateGraphics. */
    public void resetGraphics(Graphics2D g) {
        if (savedPaint != null) g.setPaint(savedPaint);
        // Cleared so that a second reset leaves the paint alone.
        savedPaint = null;
    }
}
