package com.klg.jclass.util.graphics;

import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;

/**
 * Geometry helpers for drawing.
 */
public class GraphicsUtil {

    /**
     * Returns an open path along an elliptical arc with centre (cx, cy) and radii rx and ry,
     * starting at startDeg and sweeping extentDeg degrees (counter-clockwise from 3 o'clock).
     */
    public static GeneralPath traceArcPath(double cx, double cy, double rx, double ry,
                                           double startDeg, double extentDeg) {
        GeneralPath path = new GeneralPath();
        // Arc2D takes the bounding box. For example, cx=50 and rx=10 give x=40 and width 20. With
        // connect false, the arc starts a new subpath.
        path.append(new Arc2D.Double(cx - rx, cy - ry, 2 * rx, 2 * ry, startDeg, extentDeg, Arc2D.OPEN), false);
        return path;
    }
}
