package com.klg.jclass.util;

/**
 * Number helpers.
 */
public class JCNumberUtil {

    /**
     * Returns v limited to the range lo to hi.
     */
    public static double clamp(double v, double lo, double hi) {
        // A NaN v fails both tests and is returned unchanged.
        return v < lo ? lo : (v > hi ? hi : v);
    }
}
