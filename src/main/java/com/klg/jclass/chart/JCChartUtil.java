package com.klg.jclass.chart;

/**
 * Static helpers and angle units of the chart.
 */
public class JCChartUtil {

    /** angle unit: degrees */
    public static final int DEGREES = 1;
    /** angle unit: radians */
    public static final int RADIANS = 2;
    /** angle unit: grads (400 to a full turn) */
    public static final int GRADS = 3;

    /**
     * Returns whether n is one of the angle units DEGREES, RADIANS or GRADS.
     */
    public static boolean validUnit(int n) {
        return n == DEGREES || n == RADIANS || n == GRADS;
    }

    /** Returns a full turn in the given angle unit. */
    static double fullCircle(int unit) {
        // Any unit other than DEGREES or GRADS is taken as radians.
        return unit == DEGREES ? 360.0 : (unit == GRADS ? 400.0 : 2 * Math.PI);
    }

    /** Returns v limited to lo to hi. */
    public static double clamp(double v, double lo, double hi) {
        return v < lo ? lo : (v > hi ? hi : v);
    }

    /** Returns v limited to lo to hi. */
    public static long clamp(long v, long lo, long hi) {
        return v < lo ? lo : (v > hi ? hi : v);
    }

    /** Converts degrees to radians. */
    public static double degToRad(double d) { return d * Math.PI / 180.0; }

    /** Returns the larger of a and b. */
    public static double max(double a, double b) { return a > b ? a : b; }

    /** Returns the absolute value of a. */
    public static double abs(double a) { return a < 0 ? -a : a; }

    /** Returns the absolute value of a. */
    public static int abs(int a) { return a < 0 ? -a : a; }

    /**
     * Converts an angle from one angle unit to another.
     */
    public static double convertAngle(int from, int to, double v) {
        if (from == to) return v;
        // For example, 90 degrees becomes 90 / 360 * 2π = π/2 radians.
        return v / fullCircle(from) * fullCircle(to);
    }

    /**
     * Returns the angle, in unit, of spoke index of a radar chart with numSpokes spokes; negated
     * when the axis is reversed.
     */
    public static double getRadarAngle(int unit, int numSpokes, double index, boolean reversed) {
        // With no spokes there is no angle to divide out, so 0 is returned.
        if (numSpokes <= 0) return 0;
        // Spokes are evenly spaced: with 8 spokes in degrees, index 2 is at 90.
        double a = index * fullCircle(unit) / numSpokes;
        return reversed ? -a : a;
    }

    /**
     * Returns the direction of angle plus originBase as a fraction of a full turn, in 0 to 1.
     * The reversed flag is accepted for symmetry with getRadarAngle; the angle already carries the
     * direction.
     */
    public static double getAngleRatio(int unit, double angle, double originBase, boolean reversed) {
        double full = fullCircle(unit);
        double a = (angle + originBase) % full;
        // Java's % keeps the sign of the dividend, so a negative result is moved into one turn:
        // -90 degrees becomes 270, a ratio of 0.75.
        if (a < 0) a += full;
        return a / full;
    }

    /**
     * Rounds v to the given number of decimals; a negative number rounds to tens, hundreds and
     * so on.
     */
    public static double precCorrect(int decimals, double v) {
        // BigDecimal cannot hold NaN or infinity, so those are returned unchanged.
        if (Double.isNaN(v) || Double.isInfinite(v)) return v;
        java.math.BigDecimal b = new java.math.BigDecimal(v);
        // The exact binary value of v is what gets rounded, so a decimal stored just below a half
        // rounds down. A negative scale rounds to tens and above: -2 turns 1250 into 1300.
        return b.setScale(decimals, java.math.RoundingMode.HALF_UP).doubleValue();
    }
}
