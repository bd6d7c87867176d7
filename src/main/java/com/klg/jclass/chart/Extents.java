package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * The room an axis needs around the plot: before its start (minor), after its end (major) and
 * across it (ortho), in pixels.
 */
public class Extents implements Serializable {
    public int minor, major, ortho;
}
