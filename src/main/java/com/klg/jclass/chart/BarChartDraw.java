package com.klg.jclass.chart;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Draws a bar chart (at each point a cluster of bars, one per series, from the Y axis origin)
 * or a stacking bar chart (at each point one bar of the series' values stacked). In 3D each
 * bar is a box reaching from the front plane to the back plane.
 */
class BarChartDraw extends ChartDraw {

    /** the front face of each bar (null where none is drawn) */
    protected Rectangle[][] bars;

    BarChartDraw(ChartDataView dv) { super(dv); }

    public void recalc() {
        JCAxis xa = dataObject.getXAxis(), ya = dataObject.getYAxis();
        List ss = dataObject.getSeries();
        bars = new Rectangle[ss.size()][];
        if (xa == null || ya == null) return;
        JCBarChartFormat f = dataObject.getBarChartFormat();
        boolean inv = xa.i_vertical, stacking = chartType == JCChart.STACKING_BAR;
        double[][][] st = stacking ? stack(dataObject, f.is100Percent()) : null;
        double hole = dataObject.getHoleValue();
        double origin = Math.max(ya.getMin(), Math.min(ya.getMax(), ya.getOrigin()));
        double sp = minSpacing(dataObject);
        // With no spacing, for example a single point, one data unit sets the cluster width.
        if (sp == 0) sp = 1;
        // The cluster takes clusterWidth percent of the pixels of one spacing: 40 pixels at 80
        // gives 32.
        double cluster = Math.abs(xa.toPixelDouble(xa.getMin() + sp, true) - xa.toPixelDouble(xa.getMin(), true))
            * f.getClusterWidth() / 100.0;
        int n = 0;
        for (int i = 0; i < ss.size(); i++) if (((ChartDataViewSeries) ss.get(i)).isVisible()) n++;
        double o = f.getClusterOverlap() / 100.0;
        // Here n bars, each overlapping the next by the fraction o, fill the cluster exactly: with
        // cluster 32, n = 3 and o = 0.5, w = 16 and step = 8 (16 + 8 + 8 = 32).
        double w = stacking ? cluster : cluster / (n - (n - 1) * o), step = w * (1 - o);
        for (int i = 0, k = 0; i < ss.size(); i++) {
            ChartDataViewSeries s = (ChartDataViewSeries) ss.get(i);
            if (!s.isVisible()) continue;
            bars[i] = new Rectangle[s.size()];
            // Only visible series advance k, so hidden series leave no gap in the cluster.
            double off = -cluster / 2 + (stacking ? 0 : k++ * step);
            for (int p = s.getFirstPoint(); p <= s.getLastPoint(); p++) {
                // Skipped points keep a null bar and are neither drawn nor picked.
                if (s.x[p] == hole || s.y[p] == hole || (stacking ? st[i][p] == null : ya.logarithmic && s.y[p] <= 0))
                    continue;
                // Where pixels run against the values, the cluster is mirrored about the point's
                // pixel so the first series stays at the low-value end.
                double c = xa.toPixel(s.x[p]) + (xa.i_vertical ^ xa.reversed ? -off - w : off);
                bars[i][p] = rect((int) Math.round(c), (int) Math.round(c + w),
                    ya.toPixel(stacking ? st[i][p][0] : origin), ya.toPixel(stacking ? st[i][p][1] : s.y[p]), inv);
            }
        }
        changed = false;
    }

    public void draw(Graphics g) {
        if (bars == null) recalc();
        final Point d = depthOffset();
        List ss = dataObject.getSeries();
        List order = new ArrayList();
        // Only the non-null bars of visible series are queued for drawing.
        for (int i = 0; i < bars.length && i < ss.size(); i++)
            for (int p = 0; bars[i] != null && ((ChartDataViewSeries) ss.get(i)).isVisible() && p < bars[i].length; p++)
                if (bars[i][p] != null) order.add(new int[] {i, p});
        // In 3D a box must cover the side and top faces of the boxes behind it, so the boxes are
        // drawn towards the viewer, against the direction the depth offset points: first along
        // the X axis (from cluster to cluster), then across it (along a stack).
        final boolean inv = dataObject.getXAxis() != null && dataObject.getXAxis().i_vertical;
        // In 2D the queue stays in series-then-point order.
        if (d.x != 0 || d.y != 0)
            Collections.sort(order, new Comparator() {
                public int compare(Object a, Object b) {
                    Rectangle r = bars[((int[]) a)[0]][((int[]) a)[1]], q = bars[((int[]) b)[0]][((int[]) b)[1]];
                    // Multiplying by the sign of the offset orders the centres along it. A zero
                    // offset component yields 0 and leaves that direction to the other key.
                    int cx = Integer.signum(d.x) * (r.x + r.width / 2 - q.x - q.width / 2);
                    int cy = Integer.signum(d.y) * (r.y + r.height / 2 - q.y - q.height / 2);
                    // When the X axis is vertical, the along-X key is the y difference.
                    return inv ? (cy != 0 ? cy : cx) : (cx != 0 ? cx : cy);
                }
            });
        for (int k = 0; k < order.size(); k++) {
            int[] ip = (int[]) order.get(k);
            Rectangle r = bars[ip[0]][ip[1]];
            fillBox(g, ((ChartDataViewSeries) ss.get(ip[0])).getStyle().getFillStyle(), r.x, r.y, r.width, r.height, d);
        }
    }

    public JCDataIndex pick(Point p, int focus) {
        if (bars == null) recalc();
        return pickRects(p, focus, bars, false);
    }

    public JCDataIndex pickSeries(Point p, int focus) {
        if (bars == null) recalc();
        return pickRects(p, focus, bars, true);
    }
}
