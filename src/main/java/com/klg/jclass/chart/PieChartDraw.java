package com.klg.jclass.chart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Draws a pie chart: one pie per point, laid out in rows across the plot, with one slice per
 * series. Small slices are merged into an "other" slice; exploded slices are pulled out of
 * their pie. When the chart area draws in 3D, each pie gets the depth of the area's 3D offsets.
 */
class PieChartDraw extends ChartDraw {

    /** One slice: its series (-1 for the other slice), point, centre, radius and angles in degrees. */
    static class Slice {
        /**
         * series is -1 only for the other slice. value is the summed value of the slices merged
         * into it.
         */
        int series, point;
        double value, cx, cy, r, start, sweep;
    }

    /** the slices of all pies, in drawing order */
    protected List slices;

    PieChartDraw(ChartDataView dv) { super(dv); }

    private JCChartArea area() {
        return dataObject.getParent() == null ? null : dataObject.getParent().getChartArea();
    }

    public void recalc() {
        slices = new ArrayList();
        JCChartArea area = area();
        int[] fl = ChartDataView.getFirstLastPoints(dataObject);
        // only the first visible view is drawn as a pie
        if (area == null || fl == null || fl[1] < fl[0] || area.getFirstVisibleDataView() != dataObject) return;
        JCPieChartFormat f = dataObject.getPieChartFormat();
        int n = fl[1] - fl[0] + 1;
        // Pies fill a near-square grid. For example, n = 5 gives 3 columns and 2 rows, and n = 10
        // gives 4 columns and 3 rows.
        int cols = (int) Math.ceil(Math.sqrt(n)), rows = (n + cols - 1) / cols;
        Rectangle plot = area.plotRect;
        int dx = area.draw3D ? area.deltaX : 0, dy = area.draw3D ? area.deltaY : 0;
        double cw = plot.width / (double) cols, ch = plot.height / (double) rows;
        // The radius is half the smaller cell side left after the 3D depth, less the explode
        // offset when any slice may explode, less 2 pixels, and never negative. For example, a
        // 200x150 cell with depth 10 and offset 8 gives min(190, 140) / 2 - 8 - 2 = 60.
        double r = Math.max(0, Math.min(cw - Math.abs(dx), ch - Math.abs(dy)) / 2
            - (f.getExplodeList().isEmpty() ? 0 : f.getExplodeOffset()) - 2);
        for (int k = 0; k < n; k++) {
            int p = fl[0] + k;
            List pie = pie(dataObject, p);
            double total = 0;
            for (int i = 0; i < pie.size(); i++) total += ((Slice) pie.get(i)).value;
            // The centre moves back by half the 3D offset, so the pie and its depth together sit
            // centred in the cell.
            double cx = plot.x + (k % cols + 0.5) * cw - dx / 2.0, cy = plot.y + (k / cols + 0.5) * ch - dy / 2.0;
            double angle = f.getStartAngle();
            for (int i = 0; i < pie.size(); i++) {
                Slice sl = (Slice) pie.get(i);
                sl.start = angle;
                // total is always positive here: only positive values enter a pie, and this loop
                // runs only when the pie has a slice.
                sl.sweep = sl.value / total * 360;
                angle += sl.sweep;
                sl.r = r;
                sl.cx = cx;
                sl.cy = cy;
                // The other slice has no series, so it is never exploded.
                if (sl.series >= 0 && f.isExploded(sl.series, p)) {
                    double mid = Math.toRadians(sl.start + sl.sweep / 2);
                    sl.cx += f.getExplodeOffset() * Math.cos(mid);
                    // The offset is subtracted from y because screen y grows downward while angles
                    // run counter-clockwise.
                    sl.cy -= f.getExplodeOffset() * Math.sin(mid);
                }
                slices.add(sl);
            }
        }
        changed = false;
    }

    /**
     * Returns the slices of the pie of point p in drawing order: one per visible series with a
     * positive value there, sorted by the sort order, the small ones merged into the other slice.
     */
    static List pie(ChartDataView dv, int p) {
        JCPieChartFormat f = dv.getPieChartFormat();
        List ss = dv.getSeries(), pie = new ArrayList();
        double total = 0;
        for (int i = 0; i < ss.size(); i++) {
            ChartDataViewSeries s = (ChartDataViewSeries) ss.get(i);
            if (!s.isVisible() || p < s.getFirstPoint() || p > s.getLastPoint()) continue;
            double v = s.y[p];
            // !(v > 0) also drops NaN values, as well as zero and negative ones.
            if (v == dv.getHoleValue() || !(v > 0)) continue;
            Slice sl = new Slice();
            sl.series = i;
            sl.point = p;
            sl.value = v;
            pie.add(sl);
            total += v;
        }
        // Collections.sort is stable, so slices with equal values keep their series order.
        if (f.getSortOrder() != JCPieChartFormat.DATA_ORDER) {
            final int dir = f.getSortOrder() == JCPieChartFormat.ASCENDING_ORDER ? 1 : -1;
            Collections.sort(pie, new Comparator() {
                public int compare(Object a, Object b) {
                    return dir * Double.compare(((Slice) a).value, ((Slice) b).value);
                }
            });
        }
        // The threshold percentages use the total before merging, over every slice of this pie.
        mergeOther(pie, f, total, p);
        return pie;
    }

    /** Returns whether some pie of the view has an other slice. */
    static boolean hasOtherSlice(ChartDataView dv) {
        int[] fl = ChartDataView.getFirstLastPoints(dv);
        for (int p = fl == null ? 0 : fl[0]; fl != null && p <= fl[1]; p++) {
            List pie = pie(dv, p);
            // mergeOther always appends the other slice last, so only the last slice needs
            // checking.
            if (!pie.isEmpty() && ((Slice) pie.get(pie.size() - 1)).series < 0) return true;
        }
        return false;
    }

    /**
     * Moves the slices below the threshold into one other slice at the end of the pie, keeping
     * the largest of them out while the pie has fewer than the minimum number of slices.
     */
    private static void mergeOther(List pie, JCPieChartFormat f, double total, int p) {
        List small = new ArrayList();
        for (int i = 0; i < pie.size(); i++) {
            Slice sl = (Slice) pie.get(i);
            // For example, with the percentile method a value of 3 out of a total of 60 counts as
            // 5.
            double v = f.getThresholdMethod() == JCPieChartFormat.PIE_PERCENTILE ? sl.value / total * 100 : sl.value;
            if (v < f.getThresholdValue()) small.add(sl);
        }
        // Sorting largest first lets the loop below remove index 0, which keeps the largest small
        // slices out of the merge.
        Collections.sort(small, new Comparator() {
            public int compare(Object a, Object b) { return Double.compare(((Slice) b).value, ((Slice) a).value); }
        });
        while (!small.isEmpty() && pie.size() - small.size() < f.getMinSlices()) small.remove(0);
        // Even a single remaining small slice becomes the other slice.
        if (small.isEmpty()) return;
        pie.removeAll(small);
        Slice other = new Slice();
        other.series = -1;
        other.point = p;
        for (int i = 0; i < small.size(); i++) other.value += ((Slice) small.get(i)).value;
        pie.add(other);
    }

    private JCFillStyle fill(Slice sl) {
        if (sl.series < 0) return dataObject.getPieChartFormat().getOtherFillStyle();
        return dataObject.getSeries(sl.series).getStyle().getFillStyle();
    }

    private static Arc2D arc(Slice sl, double ox, double oy) {
        // Arc2D takes the bounding box's top-left corner and angles in degrees counter-clockwise
        // from 3 o'clock, matching start and sweep.
        return new Arc2D.Double(sl.cx - sl.r + ox, sl.cy - sl.r + oy, 2 * sl.r, 2 * sl.r, sl.start, sl.sweep, Arc2D.PIE);
    }

    /**
     * Draws the slices, outlined in the plot area's foreground; in 3D, first their sides, as the
     * slice shape repeated darker from the back plane to the front.
     */
    public void draw(Graphics g) {
        if (slices == null || changed) recalc();
        JCChartArea area = area();
        if (slices.isEmpty()) return;
        Graphics2D g2 = (Graphics2D) g;
        // area is not null here: recalc leaves slices empty when it has no area, and that case has
        // already returned.
        int dx = area.draw3D ? area.deltaX : 0, dy = area.draw3D ? area.deltaY : 0;
        // One layer per pixel of the larger offset keeps the layers touching. For example, dx = 10
        // and dy = -6 give 10 layers.
        int steps = Math.max(Math.abs(dx), Math.abs(dy));
        // Layers go from back to front, so nearer layers cover farther ones. k stops at 1 because
        // the face at offset 0 is drawn next.
        for (int k = steps; k > 0; k--)
            for (int i = 0; i < slices.size(); i++) {
                Slice sl = (Slice) slices.get(i);
                JCFillStyle fs = fill(sl);
                // Slices with no colour or no pattern get no sides.
                if (fs == null || fs.getColor() == null || fs.getPattern() == JCFillStyle.NONE) continue;
                g2.setColor(fs.getColor().darker());
                g2.fill(arc(sl, dx * k / (double) steps, dy * k / (double) steps));
            }
        Color outline = area.getPlotArea().getForeground();
        for (int i = 0; i < slices.size(); i++) {
            Slice sl = (Slice) slices.get(i);
            JCFillStyle fs = fill(sl);
            if (fs != null) fs.fillArc(g, sl.cx - sl.r, sl.cy - sl.r, 2 * sl.r, 2 * sl.r, sl.start, sl.sweep);
            if (outline != null) {
                g2.setColor(outline);
                g2.draw(arc(sl, 0, 0));
            }
        }
    }

    public JCDataIndex pick(Point pt, int focus) { return pickInternal(pt, false); }

    public JCDataIndex pickSeries(Point pt, int focus) { return pickInternal(pt, true); }

    /**
     * Returns the slice whose angle range holds the point, seen from the slice's centre, that
     * is nearest (0 inside it); the other slice has no series.
     */
    private JCDataIndex pickInternal(Point pt, boolean series) {
        if (slices == null) recalc();
        Slice best = null;
        double bestD = Double.MAX_VALUE;
        for (int i = 0; i < slices.size(); i++) {
            Slice sl = (Slice) slices.get(i);
            double ddx = pt.x - sl.cx, ddy = sl.cy - pt.y;
            // The angle is measured counter-clockwise from the slice's start, with y flipped for
            // the screen.
            double a = Math.toDegrees(Math.atan2(ddy, ddx)) - sl.start;
            // The double modulo brings negative angles into [0, 360). For example, -30 becomes
            // 330.
            a = ((a % 360) + 360) % 360;
            if (a > sl.sweep) continue;
            // The distance is how far the point lies past the rim, so any point inside the slice
            // scores 0.
            double d = Math.max(0, Math.sqrt(ddx * ddx + ddy * ddy) - sl.r);
            if (d < bestD) {
                bestD = d;
                best = sl;
            }
        }
        if (best == null) return null;
        // The other slice yields a null series and series index -1. pickSeries always reports
        // point -1.
        JCDataIndex di = new JCDataIndex(dataObject, best.series < 0 ? null : dataObject.getSeries(best.series),
            best.series, series ? -1 : best.point);
        di.distance = (int) Math.round(bestD);
        return di;
    }
}
