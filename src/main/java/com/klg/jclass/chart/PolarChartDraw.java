package com.klg.jclass.chart;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.util.List;

/**
 * Draws a polar chart (each series as a line through points at angle X and radius Y), a radar
 * chart (point i of each series on spoke i, closed into a ring) or a filled radar chart (the
 * ring filled, without symbols).
 */
class PolarChartDraw extends PlotChartDraw {

    PolarChartDraw(ChartDataView dv) { super(dv); }

    public void recalc() {
        JCAxis xa = dataObject.getXAxis(), ya = dataObject.getYAxis();
        List ss = dataObject.getSeries();
        px = new int[ss.size()][];
        py = new int[ss.size()][];
        if (xa == null || ya == null || dataObject.getParent() == null) return;
        int unit = dataObject.getParent().getChartArea().getAngleUnit();
        int[] fl = ChartDataView.getFirstLastPoints(dataObject);
        int spokes = ChartDataView.getNumRadarSpokes(dataObject);
        double hole = dataObject.getHoleValue();
        for (int i = 0; i < ss.size(); i++) {
            ChartDataViewSeries s = (ChartDataViewSeries) ss.get(i);
            int n = s.size();
            px[i] = new int[n];
            py[i] = new int[n];
            for (int p = 0; p < n; p++) {
                double x = s.x[p], y = s.y[p];
                // X is an angle here, so only Y is checked against a logarithmic axis.
                if (x == hole || y == hole || (ya.logarithmic && y <= 0) || p < s.getFirstPoint() || p > s.getLastPoint()) {
                    px[i][p] = Integer.MIN_VALUE;
                    continue;
                }
                // Polar converts X from the area's angle unit to radians and negates it when
                // reversed. Radar ignores X and places each point on a spoke by its index from the
                // view's first point.
                double a = chartType == JCChart.POLAR
                    ? JCChartUtil.convertAngle(unit, JCChartUtil.RADIANS, xa.reversed ? -x : x)
                    : JCChartUtil.getRadarAngle(JCChartUtil.RADIANS, spokes, p - fl[0], xa.reversed);
                Point q = ya.toPixelPolar(a, y, true);
                px[i][p] = q.x;
                py[i][p] = q.y;
            }
        }
        changed = false;
    }

    /**
     * Draws as a plot; a radar ring is closed from its last drawn point to its first, and a filled
     * radar fills the ring of each series' points and outlines it.
     */
    public void draw(Graphics g) {
        if (px == null) recalc();
        if (chartType == JCChart.POLAR) {
            super.draw(g);
            return;
        }
        // Radar draws the open lines and symbols as a plot, then adds the closing segment below.
        // Filled radar skips this, so it has no symbols.
        if (chartType == JCChart.RADAR) super.draw(g);
        List ss = dataObject.getSeries();
        for (int i = 0; i < ss.size() && i < px.length; i++) {
            ChartDataViewSeries s = (ChartDataViewSeries) ss.get(i);
            if (!s.isVisible() || px[i] == null) continue;
            JCChartStyle st = s.getStyle();
            Polygon ring = new Polygon();
            // The ring joins only drawable points, so unlike plot lines it bridges holes.
            for (int p = 0; p < px[i].length; p++)
                if (px[i][p] != Integer.MIN_VALUE) ring.addPoint(px[i][p], py[i][p]);
            // With fewer than two points there is nothing to fill or close.
            if (ring.npoints < 2) continue;
            if (chartType == JCChart.FILLED_RADAR) {
                if (st.getFillStyle() != null) st.getFillStyle().fillPolygon(g, ring);
                if (st.getLineStyle() != null) st.getLineStyle().draw(g, ring.xpoints, ring.ypoints, ring.npoints);
            }
            // The closing segment runs from the last ring point to the first. It also closes the
            // filled radar's outline, which is drawn as an open polyline.
            int n = ring.npoints - 1;
            if (st.getLineStyle() != null)
                st.getLineStyle().draw(g, ring.xpoints[n], ring.ypoints[n], ring.xpoints[0], ring.ypoints[0], null);
        }
    }
}
