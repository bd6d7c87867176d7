/*
 * Checks how each chart type draws and picks by painting a two-series chart to an image and
 * testing pixels at data coordinates. The helpers wrap the shared JCChartTest ones: typed builds a
 * view and sets its type, rgb reads the pixel that at gives for a data point, and pick turns data
 * coordinates into a pixel through the view's own axes. Each test keeps changing one chart and
 * view and repaints after every format change, so later assertions depend on the settings left by
 * earlier ones.
 */
package com.klg.jclass.chart;

import static com.klg.jclass.chart.JCChartTest.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class ChartTypesTest {

    /**
     * The tests mostly use point index 3, drawn at x 4, where A is 9 and B is 3.
     */
    static final double[] A = {3, 7, 2, 9, 4}, B = {1, 2, 5, 3, 8};

    static ChartDataView typed(JCChart c, int type, double[] a, double[] b) {
        ChartDataView dv = view(c, a, b);
        dv.setChartType(type);
        return dv;
    }

    static int rgb(BufferedImage img, JCChart c, ChartDataView dv, double x, double y) {
        Point p = at(c, dv, x, y);
        return img.getRGB(p.x, p.y);
    }

    static JCDataIndex pick(JCChart c, ChartDataView dv, double x, double y, boolean series) {
        Point p = new Point(dv.getXAxis().toPixel(x), dv.getYAxis().toPixel(y));
        JCChartArea a = c.getChartArea();
        return series ? a.pickSeries(p, dv, -1) : a.pick(p, dv, -1);
    }

    /**
     * The assertions rely on series 0 and 1 being drawn red and blue by default.
     */
    static final int RED = Color.red.getRGB(), BLUE = Color.blue.getRGB();

    @Test
    public void barsClusterOverlapAndStack() {
        JCChart c = new JCChart();
        ChartDataView dv = typed(c, JCChart.BAR, A, B);
        dv.getYAxis().setMin(0);
        BufferedImage img = paint(c, 400);
        // a cluster is 80% of the point spacing, one bar per series side by side
        assertTrue(dv.getXAxis().getMin() <= 0.6 && dv.getXAxis().getMax() >= 5.4);
        // The cluster at x 4 spans 3.6 to 4.4: red (A = 9) takes 3.6 to 4.0 and blue (B = 3) takes
        // 4.0 to 4.4, so 4.3,3.5 lies above the blue bar.
        assertEquals(RED, rgb(img, c, dv, 3.7, 8.5));
        assertEquals(BLUE, rgb(img, c, dv, 4.3, 2.5));
        assertEquals(RED, rgb(img, c, dv, 3.7, 2));
        assertNotEquals(BLUE, rgb(img, c, dv, 4.3, 3.5));
        // A pixel inside a bar picks it with distance 0.
        JCDataIndex di = pick(c, dv, 3.8, 4.5, false);
        assertEquals(0, di.getSeriesIndex());
        assertEquals(3, di.getPoint());
        assertEquals(0, di.getDistance());
        assertEquals(1, pick(c, dv, 4.2, 1, true).getSeriesIndex());

        // Full overlap puts both bars on 3.6 to 4.4 with blue painted over red, so blue shows
        // below 3 and red above it.
        dv.getBarChartFormat().setClusterOverlap(100);
        img = paint(c, 400);
        assertEquals(BLUE, rgb(img, c, dv, 3.7, 2));
        assertEquals(RED, rgb(img, c, dv, 4.3, 8.5));
        dv.getBarChartFormat().setClusterOverlap(0);
        // Cluster width 40 narrows the cluster to 3.8 to 4.2, so red now covers only 3.8 to 4.0.
        dv.getBarChartFormat().setClusterWidth(40);
        img = paint(c, 400);
        assertNotEquals(RED, rgb(img, c, dv, 3.7, 2));
        assertEquals(RED, rgb(img, c, dv, 3.9, 2));

        // Stacked, blue sits on red: at x 4 red covers 0 to 9 and blue 9 to 12, across the whole
        // 40% cluster.
        dv.setChartType(JCChart.STACKING_BAR);
        img = paint(c, 400);
        assertTrue(dv.getYAxis().getMax() >= 12);
        assertEquals(RED, rgb(img, c, dv, 3.85, 8.5));
        assertEquals(BLUE, rgb(img, c, dv, 4.15, 11.5));
        assertEquals(1, pick(c, dv, 4, 10, false).getSeriesIndex());
        // Percent stacking scales each point's total to 100: at x 4 the total of 12 gives red 0 to
        // 75 and blue 75 to 100.
        dv.getBarChartFormat().set100Percent(true);
        img = paint(c, 400);
        assertEquals(100, dv.getYAxis().getMax(), 0);
        assertEquals(RED, rgb(img, c, dv, 4, 70));
        assertEquals(BLUE, rgb(img, c, dv, 4, 80));
        // the legend shows a series by its bar fill
        dv.getSeries(0).getStyle().getFillStyle().setColor(Color.green);
        c.getLegend().setVisible(true);
        img = paint(c, 400);
        Rectangle lb = c.getLegend().getBounds();
        assertTrue(near(img, new Point(lb.x + 14, lb.y + 4 + 6), Color.green));
    }

    @Test
    public void areasFillDownToTheOriginOrStack() {
        JCChart c = new JCChart();
        ChartDataView dv = typed(c, JCChart.AREA, A, B);
        dv.getYAxis().setMin(0);
        BufferedImage img = paint(c, 400);
        // Where both areas cover a pixel the first series shows, so 4,1 is red though blue reaches
        // 3 there; at 4.8 the lines interpolate to A 5 and B 7, so 6 is blue only.
        assertEquals(RED, rgb(img, c, dv, 4, 1));
        assertEquals(BLUE, rgb(img, c, dv, 4.8, 6));
        assertEquals(RED, rgb(img, c, dv, 3.5, 5));
        assertNotEquals(RED, rgb(img, c, dv, 3, 8));
        assertEquals(1, pick(c, dv, 4.8, 6, true).getSeriesIndex());

        dv.setChartType(JCChart.STACKING_AREA);
        img = paint(c, 400);
        assertEquals(RED, rgb(img, c, dv, 4, 8.5));
        assertEquals(BLUE, rgb(img, c, dv, 4, 11.5));
        assertNotEquals(BLUE, rgb(img, c, dv, 3, 8));
        JCDataIndex di = pick(c, dv, 4, 12, false);
        assertEquals(1, di.getSeriesIndex());
        assertEquals(3, di.getPoint());
        // At 4.9 red's share interpolates from 75% at x 4 to 33.3% at x 5, giving 37.5, so 30 is
        // red and 45 blue.
        dv.getAreaChartFormat().set100Percent(true);
        img = paint(c, 400);
        assertEquals(100, dv.getYAxis().getMax(), 0);
        assertEquals(RED, rgb(img, c, dv, 4.9, 30));
        assertEquals(BLUE, rgb(img, c, dv, 4.9, 45));
    }

    @Test
    public void hiloOpenCloseTicksAndCandles() {
        JCChart c = new JCChart();
        ChartDataView dv = typed(c, JCChart.HILO, new double[] {10, 12, 0, 0, 0}, new double[] {2, 4, 0, 0, 0});
        dv.addSeries(new ChartDataViewSeries(X, new double[] {4, 10, 0, 0, 0}, "Open"));
        dv.addSeries(new ChartDataViewSeries(X, new double[] {8, 5, 0, 0, 0}, "Close"));
        // Only points 0 and 1 are drawn: at x 1 high, low, open and close are 10, 2, 4 and 8, and
        // at x 2 they are 12, 4, 10 and 5.
        for (int i = 0; i < 4; i++) dv.getSeries(i).setLastPoint(1);
        int green = dv.getSeries(2).getStyle().getFillStyle().getColor().getRGB();
        int magenta = Color.magenta.getRGB();
        BufferedImage img = paint(c, 400);
        // hi-lo: pairs of series, a line from high to low
        assertEquals(RED, rgb(img, c, dv, 1, 9));
        // The second pair, open 4 to close 8, draws its own line in series 2's colour, hence green
        // at 5.
        assertEquals(green, rgb(img, c, dv, 1, 5));
        assertNotEquals(RED, rgb(img, c, dv, 1, 11));

        dv.setChartType(JCChart.HILO_OPEN_CLOSE);
        img = paint(c, 400);
        // The open tick goes left in series 2's colour and the close tick right in series 3's
        // colour; the checks sit 3 pixels either side.
        Point o = at(c, dv, 1, 4), cl = at(c, dv, 1, 8);
        assertEquals(RED, rgb(img, c, dv, 1, 9));
        assertEquals(green, img.getRGB(o.x - 3, o.y));
        assertNotEquals(green, img.getRGB(o.x + 3, o.y));
        assertEquals(magenta, img.getRGB(cl.x + 3, cl.y));
        dv.getHLOCChartFormat().setOpenCloseFullWidth(true);
        dv.getHLOCChartFormat().setShowingClose(false);
        img = paint(c, 400);
        assertEquals(green, img.getRGB(o.x + 3, o.y));
        assertNotEquals(magenta, img.getRGB(cl.x + 3, cl.y));

        // Point 0 rises (4 to 8) and point 1 falls (10 to 5); only the falling body is filled in
        // red, and 1,9 lies on the wick between close 8 and high 10.
        dv.setChartType(JCChart.CANDLE);
        img = paint(c, 400);
        Point rise = at(c, dv, 1, 6), fall = at(c, dv, 2, 7);
        assertEquals(RED, img.getRGB(fall.x + 3, fall.y));
        assertNotEquals(RED, img.getRGB(rise.x + 3, rise.y));
        assertEquals(RED, rgb(img, c, dv, 1, 9));
        JCDataIndex di = pick(c, dv, 2, 7, false);
        assertEquals(0, di.getSeriesIndex());
        assertEquals(1, di.getPoint());
        // Complex candles colour falling bodies from series 3 and rising ones from series 2, and
        // draw the lower wick, low 2 to open 4, in series 1's blue.
        dv.getCandleChartFormat().setComplex(true);
        img = paint(c, 400);
        assertEquals(magenta, img.getRGB(fall.x + 3, fall.y));
        assertEquals(green, img.getRGB(rise.x + 3, rise.y));
        assertEquals(BLUE, rgb(img, c, dv, 1, 3));
    }

    @Test
    public void barsIn3DFollowDepthElevationAndRotation() {
        JCChart c = new JCChart();
        ChartDataView dv = typed(c, JCChart.BAR, A, B);
        dv.getSeries(1).setVisible(false);
        dv.getYAxis().setMin(0);
        JCChartArea a = c.getChartArea();
        BufferedImage flat = paint(c, 400);
        // With series 1 hidden, bars[0][4] is the flat front face of the last bar, kept to compare
        // with the 3D one.
        Rectangle r0 = new Rectangle(((BarChartDraw) a.getDrawable(dv)).bars[0][4]);

        a.setDepth(40);
        a.setElevation(20);
        a.setRotation(30);
        BufferedImage img = paint(c, 400);
        assertTrue(a.getDraw3D() && a.getDeltaX() > 4 && a.getDeltaY() < -4);
        Rectangle r = ((BarChartDraw) a.getDrawable(dv)).bars[0][4];
        assertNotEquals(r0, r);
        // Bar rectangles are relative to the drawing area inside the chart area, so o moves them
        // into image pixels; side lies half the depth offset right of the front face and top half
        // of it above.
        Point o = a.getLocation(), d = new Point(a.getDeltaX(), a.getDeltaY());
        o.translate(a.getDrawingArea().x, a.getDrawingArea().y);
        int side = o.x + r.x + r.width + d.x / 2, mid = o.y + r.y + r.height / 2;
        int top = o.y + r.y + d.y / 2, cx = o.x + r.x + r.width / 2 + d.x / 2;
        assertEquals(RED, img.getRGB(o.x + r.x + 2, mid));
        assertEquals(ChartDraw.shade(Color.red, 2).getRGB(), img.getRGB(side, mid));
        assertEquals(ChartDraw.shade(Color.red, 1).getRGB(), img.getRGB(cx, top));
        assertNotEquals(img.getRGB(side, mid), flat.getRGB(side, mid));
        // the front-plane axes meet the bars' front faces
        assertEquals(r.y + r.height, dv.getYAxis().toPixel(0));

        // Negative angles throw the depth offset left and down, so the first bar's shade-2 face
        // shows on its left and its shade-1 face below it.
        a.setRotation(-30);
        a.setElevation(-20);
        img = paint(c, 400);
        assertTrue(a.getDeltaX() < -4 && a.getDeltaY() > 4);
        r = ((BarChartDraw) a.getDrawable(dv)).bars[0][0];
        d = new Point(a.getDeltaX(), a.getDeltaY());
        assertEquals(ChartDraw.shade(Color.red, 2).getRGB(), img.getRGB(o.x + r.x + d.x / 2, o.y + r.y + r.height / 2));
        assertEquals(ChartDraw.shade(Color.red, 1).getRGB(), img.getRGB(o.x + r.x + r.width / 2 + d.x / 2, o.y + r.y + r.height + d.y / 2));

        // Depth 0 turns 3D drawing off even though the angles are still set.
        a.setDepth(0);
        paint(c, 400);
        assertFalse(a.getDraw3D());
    }
}
