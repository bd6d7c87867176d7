/*
 * Builds, in recalc, a list of filled polygons and an array of point pixels for each visible
 * series, from the view's axes and, when stacking, the low and high value that stack gives each
 * point. Both arrays are indexed by series position and hold null for hidden series. draw fills
 * the polygons from the last series to the first, and the pick methods search the same arrays.
 * Each public method calls recalc itself while its array is still null.
 */
package com.klg.jclass.chart;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.List;
import java.util.Vector;

/**
 * Draws an area chart, each series filled down to the Y axis origin (the first series in
 * front), or a stacking area chart, each series filled between the series stacked below it and
 * its own stacked values. Holes break the areas.
 */
class AreaChartDraw extends ChartDraw {

    /** the filled polygons of each series */
    protected Vector[] areas;
    /** the pixel of each point, as an empty rectangle (null for holes) */
    protected Rectangle[][] points;

    AreaChartDraw(ChartDataView dv) { super(dv); }

    public void recalc() {
        JCAxis xa = dataObject.getXAxis(), ya = dataObject.getYAxis();
        List ss = dataObject.getSeries();
        areas = new Vector[ss.size()];
        points = new Rectangle[ss.size()][];
        // Without both axes the arrays stay all null and changed stays set, so nothing is drawn or
        // picked.
        if (xa == null || ya == null) return;
        boolean inv = xa.i_vertical, stacking = chartType == JCChart.STACKING_AREA;
        double[][][] st = stacking ? stack(dataObject, dataObject.getAreaChartFormat().is100Percent()) : null;
        double hole = dataObject.getHoleValue();
        // The origin is clamped into the axis range: with min 10, max 100 and origin 0, areas fill
        // down to 10.
        double origin = Math.max(ya.getMin(), Math.min(ya.getMax(), ya.getOrigin()));
        for (int i = 0; i < ss.size(); i++) {
            ChartDataViewSeries s = (ChartDataViewSeries) ss.get(i);
            if (!s.isVisible()) continue;
            areas[i] = new Vector();
            points[i] = new Rectangle[s.size()];
            int[] xs = new int[s.size()], top = new int[s.size()], base = new int[s.size()];
            int run = 0;
            // The loop runs one step past the last point, where ok is false, so the final run is
            // also closed into a polygon.
            for (int p = s.getFirstPoint(); p <= s.getLastPoint() + 1; p++) {
                // A hole in x or y, a non-positive x on a log X axis, a missing stacked pair, or a
                // non-positive y on a log Y axis ends the current run and breaks the area.
                boolean ok = p <= s.getLastPoint() && s.x[p] != hole && s.y[p] != hole
                    && !(xa.logarithmic && s.x[p] <= 0) && (stacking ? st[i][p] != null : !(ya.logarithmic && s.y[p] <= 0));
                if (ok) {
                    xs[run] = xa.toPixel(s.x[p]);
                    top[run] = ya.toPixel(stacking ? st[i][p][1] : s.y[p]);
                    base[run] = ya.toPixel(stacking ? st[i][p][0] : origin);
                    points[i][p] = rect(xs[run], xs[run], top[run], top[run], inv);
                    run++;
                } else if (run > 0) {
                    // The tops go forward and the bases come back, so a run of 3 points gives a
                    // closed polygon of 6 vertices.
                    Polygon pg = new Polygon();
                    for (int k = 0; k < run; k++) add(pg, xs[k], top[k], inv);
                    for (int k = run - 1; k >= 0; k--) add(pg, xs[k], base[k], inv);
                    areas[i].add(pg);
                    run = 0;
                }
            }
        }
        changed = false;
    }

    private static void add(Polygon pg, int a, int b, boolean inv) {
        // On an inverted view the X pixel becomes the vertical coordinate.
        if (inv) pg.addPoint(b, a);
        else pg.addPoint(a, b);
    }

    public void draw(Graphics g) {
        if (areas == null) recalc();
        List ss = dataObject.getSeries();
        // Going backwards paints series 0 last, in front; the min guards against series added
        // after the last recalc.
        for (int i = Math.min(ss.size(), areas.length) - 1; i >= 0; i--) {
            ChartDataViewSeries s = (ChartDataViewSeries) ss.get(i);
            if (!s.isVisible() || areas[i] == null) continue;
            JCFillStyle fs = s.getStyle().getFillStyle();
            for (int k = 0; fs != null && k < areas[i].size(); k++) fs.fillPolygon(g, (Polygon) areas[i].get(k));
        }
    }

    public JCDataIndex pick(Point p, int focus) {
        if (points == null) recalc();
        return pickRects(p, focus, points, false);
    }

    public JCDataIndex pickSeries(Point p, int focus) {
        if (points == null) recalc();
        // the front-most area holding p (series 0 is in front), else the nearest point's series
        for (int i = 0; i < areas.length; i++)
            for (int k = 0; areas[i] != null && k < areas[i].size(); k++)
                if (((Polygon) areas[i].get(k)).contains(p)) {
                    JCDataIndex in = new JCDataIndex(dataObject, (ChartDataViewSeries) dataObject.getSeries().get(i), i, -1);
                    // The point lies inside the area, so its distance is taken as 0.
                    in.distance = 0;
                    return in;
                }
        return pickRects(p, focus, points, true);
    }
}
