package com.klg.jclass.chart;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

/**
 * Draws a hi-lo chart (series in pairs: high, low; a line from high to low at each point), a
 * hi-lo-open-close chart (series in fours: high, low, open, close; the open tick left and the
 * close tick right of the line, or both across it, as long as the high series' symbol size) or
 * a candle chart (series in fours; a body half the point spacing wide from open to close, with
 * wicks to the high and low; a simple candle is filled only when the close is below the open).
 * An incomplete last group is not drawn.
 */
class HiloChartDraw extends ChartDraw {

    /**
     * for each group's first series and each point: the X pixel, the Y pixels of high, low,
     * open and close, the half width, and 1 when the close is below the open (null where
     * nothing is drawn)
     */
    protected int[][][] items;
    /** the outline of each item, by its group's first series and point */
    protected Rectangle[][] hits;

    HiloChartDraw(ChartDataView dv) { super(dv); }

    /**
     * HILO takes series in pairs; HILO_OPEN_CLOSE and CANDLE take them in fours.
     */
    private int groupSize() { return chartType == JCChart.HILO ? 2 : 4; }

    public void recalc() {
        JCAxis xa = dataObject.getXAxis(), ya = dataObject.getYAxis();
        List ss = dataObject.getSeries();
        // Indexed by each group's first series; the other rows stay null.
        items = new int[ss.size()][][];
        hits = new Rectangle[ss.size()][];
        // Without both axes the arrays stay empty but non-null, so draw() and pick() do not
        // recalculate again.
        if (xa == null || ya == null) return;
        int k = groupSize();
        double hole = dataObject.getHoleValue();
        double sp = minSpacing(dataObject);
        // A quarter of the smallest spacing in pixels, so a body 2 * body wide fills half of it: a
        // spacing of 40 px gives body 10 and a 20 px wide body. Without a spacing, one data unit
        // is used.
        int body = (int) Math.round(Math.abs(xa.toPixelDouble(xa.getMin() + (sp == 0 ? 1 : sp), true)
            - xa.toPixelDouble(xa.getMin(), true)) / 4);
        // Stopping at i + k <= size drops an incomplete last group.
        for (int i = 0; i + k <= ss.size(); i += k) {
            ChartDataViewSeries s = (ChartDataViewSeries) ss.get(i);
            // Only the group's first series decides whether the group is drawn.
            if (!s.isVisible()) continue;
            JCSymbolStyle sym = s.getStyle().getSymbolStyle();
            // A candle is at least 1 px half-wide. The ticks use the high series' symbol size, or
            // 0 without a symbol.
            int half = chartType == JCChart.CANDLE ? Math.max(1, body) : sym == null ? 0 : sym.getSize();
            items[i] = new int[s.size()][];
            hits[i] = new Rectangle[s.size()];
            for (int p = s.getFirstPoint(); p <= s.getLastPoint(); p++) {
                // Slots: 0 X, 1 to 4 high, low, open and close pixels, 5 half width, 6 the falling
                // flag.
                int[] it = new int[7];
                it[0] = xa.toPixel(s.x[p]);
                it[5] = half;
                boolean ok = s.x[p] != hole;
                for (int j = 0; j < k && ok; j++) {
                    ChartDataViewSeries sj = (ChartDataViewSeries) ss.get(i + j);
                    // A point is skipped when any series of the group is shorter, has a hole
                    // there, or has a value at or below 0 on a log axis.
                    ok = p < sj.size() && sj.y[p] != hole && !(ya.logarithmic && sj.y[p] <= 0);
                    if (ok) it[j + 1] = ya.toPixel(sj.y[p]);
                }
                if (!ok) continue;
                if (k == 4) it[6] = ((ChartDataViewSeries) ss.get(i + 3)).y[p] < ((ChartDataViewSeries) ss.get(i + 2)).y[p] ? 1 : 0;
                items[i][p] = it;
                // The pick box spans high to low, across the tick or body width.
                hits[i][p] = rect(it[0] - half, it[0] + half, it[1], it[2], xa.i_vertical);
            }
        }
        changed = false;
    }

    /** Draws a line between positions along the X and Y axes, turned when X is vertical. */
    private void line(Graphics g, JCLineStyle ls, int a0, int b0, int a1, int b1) {
        if (ls == null) return;
        if (dataObject.getXAxis().i_vertical) ls.draw(g, b0, a0, b1, a1, null);
        else ls.draw(g, a0, b0, a1, b1, null);
    }

    private JCChartStyle style(int i) {
        return ((ChartDataViewSeries) dataObject.getSeries().get(i)).getStyle();
    }

    public void draw(Graphics g) {
        // Computed on first use only.
        if (items == null) recalc();
        boolean inv = dataObject.getXAxis() != null && dataObject.getXAxis().i_vertical;
        JCHLOCChartFormat hf = dataObject.getHLOCChartFormat();
        boolean complex = dataObject.getCandleChartFormat().isComplex();
        for (int i = 0; i < items.length; i++) {
            for (int p = 0; items[i] != null && p < items[i].length; p++) {
                int[] it = items[i][p];
                if (it == null) continue;
                int x = it[0], w = it[5];
                if (chartType != JCChart.CANDLE) {
                    line(g, style(i).getLineStyle(), x, it[1], x, it[2]);
                    if (chartType == JCChart.HILO) continue;
                    boolean full = hf.isOpenCloseFullWidth();
                    // A full-width open tick crosses the line; otherwise it stops at it.
                    if (hf.isShowingOpen()) line(g, style(i + 2).getLineStyle(), x - w, it[3], full ? x + w : x, it[3]);
                    if (hf.isShowingClose()) line(g, style(i + 3).getLineStyle(), full ? x - w : x, it[4], x + w, it[4]);
                    continue;
                }
                // the wicks run from the high and the low to the nearer end of the body
                boolean falling = it[6] == 1;
                // Falling means close < open, so the body runs from open at the top to close
                // below. The high wick ends at the open, the low wick starts at the close, and a
                // rising candle is the other way round.
                line(g, style(i).getLineStyle(), x, it[1], x, falling ? it[3] : it[4]);
                // A complex candle draws the low wick in the low series' line style.
                line(g, style(complex ? i + 1 : i).getLineStyle(), x, falling ? it[4] : it[3], x, it[2]);
                // A complex body uses the close series' style when falling and the open series'
                // when rising; a simple one uses the high series' style.
                JCChartStyle bs = style(complex ? (falling ? i + 3 : i + 2) : i);
                Rectangle r = rect(x - w, x + w, it[3], it[4], inv);
                // A simple rising candle stays hollow.
                if (falling || complex) bs.getFillStyle().fillRect(g, r.x, r.y, r.width, r.height);
                JCLineStyle ls = bs.getLineStyle();
                // Outlined only when the line style has a colour.
                if (ls != null && ls.getColor() != null) {
                    g.setColor(ls.getColor());
                    g.drawRect(r.x, r.y, r.width, r.height);
                }
            }
        }
    }

    public JCDataIndex pick(Point p, int focus) {
        if (hits == null) recalc();
        return pickRects(p, focus, hits, false);
    }

    public JCDataIndex pickSeries(Point p, int focus) {
        if (hits == null) recalc();
        return pickRects(p, focus, hits, true);
    }
}
