package com.klg.jclass.page;

/**
 * Units of measure for page sizes and locations.
 */
public class JCUnit {

    /** Points, 72 to the inch. */
    public static final int POINTS = 0;
    /** Inches. */
    public static final int INCHES = 1;

    /**
     * Any units other than INCHES count as points. Example: 8.5 inches gives 612 points, and 11
     * inches gives 792.
     */
    static double toPoints(int units, double value) {
        return units == INCHES ? value * 72 : value;
    }

    /**
     * A width and height in the given units.
     */
    public static class Dimension {
        /**
         * Values stay in their own units and are converted on each read, so the units are never
         * lost.
         */
        protected int units;
        protected double width, height;

        /**
         * Creates a dimension.
         * @param units POINTS or INCHES
         * @param width the width in those units
         * @param height the height in those units
         */
        public Dimension(int units, double width, double height) {
            this.units = units;
            this.width = width;
            this.height = height;
        }

        /** Returns the width in points. */
        public double getWidthPoints() { return toPoints(units, width); }

        /** Returns the height in points. */
        public double getHeightPoints() { return toPoints(units, height); }
    }

    /**
     * A location in the given units.
     */
    public static class Point {
        /**
         * As with Dimension, values are converted to points only when read.
         */
        protected int units;
        protected double x, y;

        /**
         * Creates a point.
         * @param units POINTS or INCHES
         * @param x the horizontal offset in those units
         * @param y the vertical offset in those units
         */
        public Point(int units, double x, double y) {
            this.units = units;
            this.x = x;
            this.y = y;
        }

        /** Returns the horizontal offset in points. */
        public double getXPoints() { return toPoints(units, x); }

        /** Returns the vertical offset in points. */
        public double getYPoints() { return toPoints(units, y); }
    }
}
