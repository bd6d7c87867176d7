package com.klg.jclass.chart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

/**
 * Draws one data view: computes the pixels of its data from the axes (recalc), paints them
 * (draw) and finds the data nearest a pixel (pick).
 */
public abstract class ChartDraw {

    /** the view drawn */
    protected ChartDataView dataObject;
    /** the chart type of the view when this drawer was made */
    protected int chartType;
    /** whether the view draws in front (3D: on the front plane) */
    protected boolean drawFront;
    /**
     * True until recalc() has computed pixels for the current data.
     */
    protected boolean changed = true;

    protected ChartDraw(ChartDataView dv) {
        dataObject = dv;
        // Read once: setChanged() refreshes drawFront but not the chart type, so a drawer stays
        // bound to the type it was made for.
        chartType = dv.getChartType();
        drawFront = dv.getDrawFrontPlane();
    }

    /**
     * Returns the drawer for the view's chart type; never null.
     */
    public static ChartDraw makeDrawObject(ChartDataView dv) {
        // Every type not listed, including unknown codes, gets the plot drawer, so the result is
        // never null.
        switch (dv.getChartType()) {
        case JCChart.AREA:
        case JCChart.STACKING_AREA:
            return new AreaChartDraw(dv);
        case JCChart.BAR:
        case JCChart.STACKING_BAR:
            return new BarChartDraw(dv);
        case JCChart.HILO:
        case JCChart.HILO_OPEN_CLOSE:
        case JCChart.CANDLE:
            return new HiloChartDraw(dv);
        case JCChart.PIE:
            return new PieChartDraw(dv);
        case JCChart.POLAR:
        case JCChart.RADAR:
        case JCChart.FILLED_RADAR:
            return new PolarChartDraw(dv);
        default:
            return new PlotChartDraw(dv);
        }
    }

    /**
     * Marks the computed pixels out of date.
     */
    void setChanged(boolean c, int flag, boolean notify) {
        changed = c;
        // Re-read because the view's front-plane setting can change between recalculations.
        drawFront = dataObject.getDrawFrontPlane();
    }

    /** Computes the pixels of the data from the axes' current transformation. */
    public abstract void recalc();

    /** Paints the data on the translated Graphics of the chart area. */
    public abstract void draw(Graphics g);

    /** Returns the point nearest p (drawing-area pixels) by the focus, or null. */
    public abstract JCDataIndex pick(Point p, int focus);

    /** Returns the series nearest p (drawing-area pixels), or null. */
    public abstract JCDataIndex pickSeries(Point p, int focus);

    /** Returns the chart area the view is drawn in, or null. */
    protected JCChartArea getArea() {
        JCAxis a = dataObject.getXAxis();
        return a == null ? null : a.getChartArea();
    }

    /**
     * Returns the 3D depth offset: the back plane lies this many pixels right and down of the
     * front plane (0, 0 when the area is flat).
     */
    protected Point depthOffset() {
        JCChartArea a = getArea();
        // A new Point each call, so callers may change it freely.
        return a != null && a.draw3D ? new Point(a.deltaX, a.deltaY) : new Point(0, 0);
    }

    /** Returns the colour of a face turned from the viewer, darker by the given steps. */
    public static Color shade(Color c, int steps) {
        // A null colour stays null, and zero or negative steps return the colour unchanged.
        for (int i = 0; i < steps && c != null; i++) c = c.darker();
        return c;
    }

    /**
     * Fills the box whose front face is x, y, w, h and whose back face lies offset by d: the
     * side and the top (or bottom) face the viewer sees in darker shades, then the front face.
     */
    public static void fillBox(Graphics g, JCFillStyle fs, int x, int y, int w, int h, Point d) {
        // Nothing at all is drawn, not even the side faces, without a pattern and a colour.
        if (fs == null || fs.getPattern() == JCFillStyle.NONE || fs.getColor() == null) return;
        Color c = fs.getColor();
        if (d.x != 0) {
            // The side face sits on the edge the depth runs toward: with x = 10, w = 20 and d.x =
            // 5 it spans 30 to 35.
            int sx = d.x > 0 ? x + w : x;
            g.setColor(shade(c, 2));
            g.fillPolygon(new int[] {sx, sx + d.x, sx + d.x, sx}, new int[] {y, y + d.y, y + h + d.y, y + h}, 4);
        }
        if (d.y != 0) {
            // The back plane lies above when d.y < 0, so the top face shows; otherwise the bottom
            // one.
            int sy = d.y < 0 ? y : y + h;
            g.setColor(shade(c, 1));
            g.fillPolygon(new int[] {x, x + d.x, x + w + d.x, x + w}, new int[] {sy, sy + d.y, sy + d.y, sy}, 4);
        }
        // The front face is painted last so it covers the inner edges of the side faces.
        fs.fillRect(g, x, y, w, h);
    }

    /**
     * Returns the rectangle between positions a0, a1 along the X axis and b0, b1 along the Y
     * axis, turned when the X axis is vertical.
     */
    static Rectangle rect(int a0, int a1, int b0, int b1, boolean inv) {
        // Works for either order of the ends: a0 = 30, a1 = 10 give x = 10, width = 20.
        Rectangle r = new Rectangle(Math.min(a0, a1), Math.min(b0, b1), Math.abs(a1 - a0), Math.abs(b1 - b0));
        // With a vertical X axis, positions along X are screen y, so x with y and width with
        // height swap.
        return inv ? new Rectangle(r.y, r.x, r.height, r.width) : r;
    }

    /**
     * Returns the smallest gap between successive distinct X values of the view's visible
     * series, or 0 when there is none.
     */
    static double minSpacing(ChartDataView dv) {
        // 0 stands for "no gap found"; callers must substitute their own spacing.
        double best = 0;
        List ss = dv.getSeries();
        for (int i = 0; i < ss.size(); i++) {
            ChartDataViewSeries s = (ChartDataViewSeries) ss.get(i);
            if (!s.isVisible()) continue;
            // Compares each point with the one before, within the series' drawn range only.
            for (int p = s.getFirstPoint() + 1; p <= s.getLastPoint(); p++) {
                double d = Math.abs(s.x[p] - s.x[p - 1]);
                // Repeated X values and holes never count. The gaps are between neighbours in
                // array order, so unsorted X is not sorted first.
                if (d > 0 && s.x[p] != dv.getHoleValue() && s.x[p - 1] != dv.getHoleValue() && (best == 0 || d < best))
                    best = d;
            }
        }
        return best;
    }

    /**
     * Returns for each series and point the base and top of its stacked value, or null for
     * hidden series and holes: positive values stack up from zero over those of the earlier
     * series at the same point, negative ones down; with percent, as percentages of the sum of
     * the point's absolute values.
     */
    static double[][][] stack(ChartDataView dv, boolean percent) {
        List ss = dv.getSeries();
        double hole = dv.getHoleValue();
        int n = 0;
        // Sized by the longest series so every point index has a running total.
        for (int i = 0; i < ss.size(); i++) n = Math.max(n, ((ChartDataViewSeries) ss.get(i)).size());
        double[] up = new double[n], down = new double[n], sum = new double[n];
        double[][][] r = new double[ss.size()][][];
        // Pass 0, run only for percent, sums the absolute values at each point; pass 1 builds the
        // stacks.
        for (int pass = percent ? 0 : 1; pass < 2; pass++) {
            for (int i = 0; i < ss.size(); i++) {
                ChartDataViewSeries s = (ChartDataViewSeries) ss.get(i);
                if (!s.isVisible()) continue;
                // Hidden series keep a null row, and holes keep a null entry.
                if (pass == 1) r[i] = new double[s.size()][];
                for (int p = s.getFirstPoint(); p <= s.getLastPoint(); p++) {
                    double y = s.y[p];
                    if (y == hole || s.x[p] == hole) continue;
                    if (pass == 0) { sum[p] += Math.abs(y); continue; }
                    // Values 30 and -10 at a point sum to 40 and become 75 and -25. An all-zero or
                    // all-hole point gives 0.
                    if (percent) y = sum[p] == 0 ? 0 : y * 100 / sum[p];
                    // Positive and negative values build separate stacks, so a negative value
                    // never lowers the positive ones.
                    double base = y >= 0 ? up[p] : down[p];
                    r[i][p] = new double[] {base, base + y};
                    if (y >= 0) up[p] += y; else down[p] += y;
                }
            }
        }
        return r;
    }

    /**
     * Returns the nearest to pt of the rectangles r[series][point] (null where nothing is
     * drawn): 0 inside, else the distance by the focus along X, Y or both. For a series pick
     * the point is -1.
     */
    protected JCDataIndex pickRects(Point pt, int focus, Rectangle[][] r, boolean series) {
        // With a vertical X axis, the distance along X is the screen's vertical distance.
        boolean inv = dataObject.getXAxis() != null && dataObject.getXAxis().i_vertical;
        List ss = dataObject.getSeries();
        JCDataIndex best = null;
        double bestD = Double.MAX_VALUE;
        // Stops at the shorter of the rectangle rows and the series list.
        for (int i = 0; r != null && i < r.length && i < ss.size(); i++) {
            ChartDataViewSeries s = (ChartDataViewSeries) ss.get(i);
            for (int p = 0; s.isVisible() && r[i] != null && p < r[i].length; p++) {
                Rectangle b = r[i][p];
                if (b == null) continue;
                // 0 within the horizontal span, else the gap to the nearer edge: x = 10, width =
                // 20 and pt.x = 35 give 5.
                double dx = Math.max(0, Math.max(b.x - pt.x, pt.x - b.x - b.width));
                double dy = Math.max(0, Math.max(b.y - pt.y, pt.y - b.y - b.height));
                // Any focus but XY or X measures along Y.
                double d = focus == ChartDataView.PICK_FOCUS_XY ? Math.sqrt(dx * dx + dy * dy)
                    : ((focus == ChartDataView.PICK_FOCUS_X) ^ inv ? dx : dy);
                // Strict comparison: on equal distances the earlier series and point win.
                if (d < bestD) {
                    bestD = d;
                    best = new JCDataIndex(dataObject, s, i, series ? -1 : p);
                }
            }
        }
        if (best != null) best.distance = (int) Math.round(bestD);
        return best;
    }
}
