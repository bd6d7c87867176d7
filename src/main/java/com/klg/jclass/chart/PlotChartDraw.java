/*
 * Turns each series of a view into pixel positions through its X and Y axes, then draws lines and
 * symbols and picks the point or series nearest a mouse position. recalc fills the shared px/py
 * cache, which draw and both pick methods read and build on first use when it is still null. A
 * point that is a hole, out of the series' first-to-last range, or not positive on a logarithmic
 * axis gets the Integer.MIN_VALUE marker; draw and pick treat that marker as a break in the line.
 */
package com.klg.jclass.chart;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.util.List;

/**
 * Draws a plot: each series as a line (broken at holes) with a symbol at every point; a
 * scatter plot draws the symbols only.
 */
class PlotChartDraw extends ChartDraw {

    /** pixels of each series' points; a point that cannot be drawn has x = Integer.MIN_VALUE */
    protected int[][] px, py;

    PlotChartDraw(ChartDataView dv) { super(dv); }

    public void recalc() {
        JCAxis xa = dataObject.getXAxis(), ya = dataObject.getYAxis();
        List ss = dataObject.getSeries();
        px = new int[ss.size()][];
        py = new int[ss.size()][];
        // Without both axes, every row stays null, which draw and pick skip, and changed is left
        // set.
        if (xa == null || ya == null) return;
        // When the X axis is vertical (an inverted chart), the screen x comes from the Y axis and
        // the screen y from the X axis.
        boolean inv = xa.i_vertical;
        double hole = dataObject.getHoleValue();
        for (int i = 0; i < ss.size(); i++) {
            ChartDataViewSeries s = (ChartDataViewSeries) ss.get(i);
            int n = s.size();
            px[i] = new int[n];
            py[i] = new int[n];
            for (int p = 0; p < n; p++) {
                double x = s.x[p], y = s.y[p];
                if (x == hole || y == hole || (xa.logarithmic && x <= 0) || (ya.logarithmic && y <= 0)
                        || p < s.getFirstPoint() || p > s.getLastPoint()) {
                    px[i][p] = Integer.MIN_VALUE;
                    continue;
                }
                px[i][p] = inv ? ya.toPixel(y) : xa.toPixel(x);
                py[i][p] = inv ? xa.toPixel(x) : ya.toPixel(y);
            }
        }
        changed = false;
    }

    public void draw(Graphics g) {
        if (px == null) recalc();
        List ss = dataObject.getSeries();
        // Bounding by px.length skips series added after the last recalc.
        for (int i = 0; i < ss.size() && i < px.length; i++) {
            ChartDataViewSeries s = (ChartDataViewSeries) ss.get(i);
            if (!s.isVisible() || px[i] == null) continue;
            JCChartStyle st = s.getStyle();
            int n = px[i].length;
            int[] xs = new int[n], ys = new int[n];
            int run = 0;
            // Looping to p == n flushes the final run; for example valid, valid, hole, valid gives
            // one two-point line, and the lone last point gets no line, only its symbol.
            for (int p = 0; p <= n; p++) {
                if (p < n && px[i][p] != Integer.MIN_VALUE) {
                    xs[run] = px[i][p];
                    ys[run++] = py[i][p];
                } else {
                    if (run > 1 && chartType != JCChart.SCATTER_PLOT && st.getLineStyle() != null) st.getLineStyle().draw(g, xs, ys, run);
                    run = 0;
                }
            }
            // Symbols are painted after the lines, so they sit on top of them.
            if (st.getSymbolStyle() != null)
                for (int p = 0; p < n; p++)
                    if (px[i][p] != Integer.MIN_VALUE) st.getSymbolStyle().draw(g, px[i][p], py[i][p]);
        }
    }

    public JCDataIndex pick(Point pt, int focus) {
        return pickInternal(pt, focus, false);
    }

    public JCDataIndex pickSeries(Point pt, int focus) {
        return pickInternal(pt, focus, true);
    }

    /**
     * Finds the nearest point (or, for a series, the nearest point or line segment); the focus
     * measures along X, along Y or in both.
     */
    private JCDataIndex pickInternal(Point pt, int focus, boolean series) {
        if (px == null) recalc();
        boolean inv = dataObject.getXAxis() != null && dataObject.getXAxis().i_vertical;
        List ss = dataObject.getSeries();
        JCDataIndex best = null;
        double bestD = Double.MAX_VALUE;
        for (int i = 0; i < ss.size() && i < px.length; i++) {
            ChartDataViewSeries s = (ChartDataViewSeries) ss.get(i);
            if (!s.isVisible() || px[i] == null) continue;
            int prev = -1;
            for (int p = 0; p < px[i].length; p++) {
                if (px[i][p] == Integer.MIN_VALUE) { prev = -1; continue; }
                double dx = Math.abs(px[i][p] - pt.x), dy = Math.abs(py[i][p] - pt.y);
                // With a single-axis focus, XOR with inv picks the screen direction of that axis:
                // PICK_FOCUS_X on an inverted chart measures dy.
                double d = focus == ChartDataView.PICK_FOCUS_XY ? Math.sqrt(dx * dx + dy * dy)
                    : ((focus == ChartDataView.PICK_FOCUS_X) ^ inv ? dx : dy);
                // A series pick also counts the distance to the segment from the previous drawn
                // point; prev resets at each break, so gaps form no segment.
                if (series && prev >= 0 && chartType != JCChart.SCATTER_PLOT)
                    d = Math.min(d, Line2D.ptSegDist(px[i][prev], py[i][prev], px[i][p], py[i][p], pt.x, pt.y));
                // The strict comparison keeps the earliest series and point on a tie; a series
                // pick reports point -1.
                if (d < bestD) {
                    bestD = d;
                    best = new JCDataIndex(dataObject, s, i, series ? -1 : p);
                }
                prev = p;
            }
        }
        // Null is returned when no visible series has a drawable point.
        if (best != null) best.distance = (int) Math.round(bestD);
        return best;
    }
}
