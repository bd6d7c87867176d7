/*
 * Holds a data-point marker's shape code, pixel size and colour, and paints it centred on a given
 * pixel; a new style is a 6-pixel DOT with no colour of its own.
 */
package com.klg.jclass.chart;

import java.awt.Color;
import java.awt.Graphics;
import java.io.Serializable;

/**
 * How a data point is marked: shape, size and colour.
 */
public class JCSymbolStyle implements Serializable {

    public static final int NONE = 0;
    public static final int DOT = 1;
    public static final int BOX = 2;
    public static final int TRIANGLE = 3;
    public static final int DIAMOND = 4;
    public static final int STAR = 5;
    public static final int VERT_LINE = 6;
    public static final int HORIZ_LINE = 7;
    public static final int CROSS = 8;
    public static final int CIRCLE = 9;
    public static final int SQUARE = 10;

    /**
     * Any value outside the listed constants is drawn like DOT, as a filled circle, by the
     * switch's default branch.
     */
    protected int shape = DOT;
    protected int size = 6;
    /**
     * When null, draw leaves the Graphics colour as it was, so the symbol takes the current
     * drawing colour.
     */
    protected Color color;

    public JCSymbolStyle() {}

    public JCSymbolStyle(int shape, Color color, int size) {
        this.shape = shape;
        this.color = color;
        this.size = size;
    }

    /** Returns the shape, one of the shape constants. */
    public int getShape() { return shape; }
    /** Sets the shape. */
    public void setShape(int shape) { this.shape = shape; }
    /** Returns the size in pixels. */
    public int getSize() { return size; }
    /** Sets the size in pixels. */
    public void setSize(int size) { this.size = size; }
    /** Returns the colour. */
    public Color getColor() { return color; }
    /** Sets the colour. */
    public void setColor(Color color) { this.color = color; }

    /**
     * Draws the symbol centred on (x, y).
     */
    public void draw(Graphics g, int x, int y) {
        // A NONE shape or a size of zero or less draws nothing at all.
        if (shape == NONE || size <= 0) return;
        if (color != null) g.setColor(color);
        // h is half the size, rounded down: size 6 gives h = 3, so BOX fills the 6x6 square from
        // x-3 to x+2, while the line shapes span x-3 to x+3, seven pixels.
        int s = size, h = s / 2;
        switch (shape) {
        case BOX: g.fillRect(x - h, y - h, s, s); break;
        // Outlines use s-1 because drawRect and drawOval cover width+1 pixels, so the outline
        // stays as wide as the filled BOX.
        case SQUARE: g.drawRect(x - h, y - h, s - 1, s - 1); break;
        case CIRCLE: g.drawOval(x - h, y - h, s - 1, s - 1); break;
        // Screen y grows downward, so the apex at y-h makes the triangle point up.
        case TRIANGLE: g.fillPolygon(new int[] {x - h, x + h, x}, new int[] {y + h, y + h, y - h}, 3); break;
        case DIAMOND: g.fillPolygon(new int[] {x - h, x, x + h, x}, new int[] {y, y - h, y, y + h}, 4); break;
        case VERT_LINE: g.drawLine(x, y - h, x, y + h); break;
        case HORIZ_LINE: g.drawLine(x - h, y, x + h, y); break;
        case CROSS: g.drawLine(x - h, y - h, x + h, y + h); g.drawLine(x - h, y + h, x + h, y - h); break;
        case STAR: g.drawLine(x - h, y - h, x + h, y + h); g.drawLine(x - h, y + h, x + h, y - h);
                   g.drawLine(x, y - h, x, y + h); g.drawLine(x - h, y, x + h, y); break;
        default: g.fillOval(x - h, y - h, s, s);
        }
    }
}
