/*
 * Renders pie, polar and radar charts into images, then checks the colours of pixels at chosen
 * polar positions and the hits returned by the chart area's pick. The helper view builds one data
 * view from an X array and several Y arrays, one series per Y array, and installs it as view 0.
 * The helper polar turns an angle and radius into a drawing-area point, and rgb or shift add the
 * chart area's position and the drawing area's offset to reach image coordinates. Each test
 * repaints after changing a setting, so later assertions see the new settings.
 */
package com.klg.jclass.chart;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class PieRadarChartTest {

    /**
     * The colour the assertions expect for the third series, index 2.
     */
    static final Color GREEN = new Color(0, 160, 0);

    /**
     * Every series shares the same X array and is labelled S followed by its index; each call
     * replaces view 0.
     */
    static ChartDataView view(JCChart c, int type, double[] x, double[]... ys) {
        ChartDataView dv = new ChartDataView();
        for (int i = 0; i < ys.length; i++) dv.addSeries(new ChartDataViewSeries(x, ys[i], "S" + i));
        dv.setChartType(type);
        c.setDataView(0, dv);
        return dv;
    }

    /** The drawing-area point at deg degrees (counter-clockwise from 3 o'clock) and distance r from (cx, cy). */
    static Point polar(double cx, double cy, double deg, double r) {
        double a = Math.toRadians(deg);
        return new Point((int) Math.round(cx + r * Math.cos(a)), (int) Math.round(cy - r * Math.sin(a)));
    }

    /**
     * Image coordinates are the chart area's origin plus the drawing area's offset plus the point.
     */
    static int rgb(BufferedImage img, JCChart c, Point p) {
        JCChartArea a = c.getChartArea();
        return img.getRGB(a.getX() + a.getDrawingArea().x + p.x, a.getY() + a.getDrawingArea().y + p.y);
    }

    /**
     * Each X value gives one pie, made from that point of every series: pie 0 takes each series'
     * first Y, and pie 1 takes the second.
     */
    @Test
    public void pieOfEachPointWithExplodedAndOtherSlice() {
        JCChart c = new JCChart();
        // pie 0: 6, 3 and 0.5 (merged into the other slice); pie 1: 1, 1, 2
        ChartDataView dv = view(c, JCChart.PIE, new double[] {1, 2}, new double[] {6, 1}, new double[] {3, 1}, new double[] {0.5, 2});
        JCPieChartFormat f = dv.getPieChartFormat();
        f.setThresholdValue(1);
        f.setExploded(1, 0, true);
        c.getLegend().setVisible(true);
        BufferedImage img = JCChartTest.paint(c, 400);
        Rectangle plot = c.getChartArea().getPlotRect();
        // Each pie gets half the plot width; the radius is half the smaller of that width and the
        // plot height, less the 10-pixel explode offset and two more pixels.
        double cw = plot.width / 2.0, r = Math.min(cw, plot.height) / 2 - 10 - 2;
        double x0 = plot.x + cw / 2, x1 = x0 + cw, y = plot.y + plot.height / 2.0;
        // pie 0: A over 0..227 degrees, exploded B over 227..341 moved 10 pixels out, other slice to 360
        assertEquals(Color.red.getRGB(), rgb(img, c, polar(x0, y, 113, r / 2)));
        // The radius r + 6 lies outside an unexploded pie but within the 10-pixel shift, so blue
        // shows only if B moved out, and the point 4 pixels from the centre is then bare
        // background.
        assertEquals(Color.blue.getRGB(), rgb(img, c, polar(x0, y, 284, r + 6)));
        assertEquals(Color.white.getRGB(), rgb(img, c, polar(x0, y, 284, 4)));
        // The 0.5 is below the threshold of 1, so it joins the light-grey other slice; 0.5/9.5 of
        // 360 is about 19 degrees, and 350 falls inside it.
        assertEquals(Color.lightGray.getRGB(), rgb(img, c, polar(x0, y, 350, r * 0.7)));
        // pie 1: A over 0..90, B over 90..180, C over 180..360
        assertEquals(Color.red.getRGB(), rgb(img, c, polar(x1, y, 45, r / 2)));
        assertEquals(GREEN.getRGB(), rgb(img, c, polar(x1, y, 270, r / 2)));

        // While a slice is merged, the pie format itself is a legend item.
        assertTrue(c.getLegend().getItems().contains(f));
        // Picking on the other slice yields no series: index -1 and a null series.
        JCDataIndex other = c.getChartArea().pick(polar(x0, y, 350, r * 0.7), dv, -1);
        assertEquals(-1, other.seriesIndex);
        assertNull(other.series);
        // A hit inside the exploded slice reports series 1, point 0 and distance 0.
        JCDataIndex b = c.getChartArea().pick(polar(x0, y, 284, r + 6), dv, -1);
        assertEquals(1, b.seriesIndex);
        assertEquals(0, b.point);
        assertEquals(0, b.distance);

        // three slices kept: C is no longer merged; descending order puts C of pie 1 first
        f.setMinSlices(3);
        // Sorted descending, pie 1 puts C's value of 2 first, over 0..180, so 45 degrees turns
        // green; in pie 0, C is still the smallest value and stays last, filling 341..360.
        f.setSortOrder(JCPieChartFormat.DESCENDING_ORDER);
        img = JCChartTest.paint(c, 400);
        assertEquals(GREEN.getRGB(), rgb(img, c, polar(x0, y, 350, r * 0.7)));
        assertEquals(GREEN.getRGB(), rgb(img, c, polar(x1, y, 45, r / 2)));
        // With no slice merged, the format leaves the legend.
        assertFalse(c.getLegend().getItems().contains(f));

        // in 3D the pie sides show, darker, behind the front
        c.getChartArea().setDepth(20);
        c.getChartArea().setElevation(30);
        img = JCChartTest.paint(c, 400);
        // Scans a 400 by 300 region for any pixel in the darker shade of the first series' red.
        boolean side = false;
        for (int px = 0; px < 400 && !side; px++)
            for (int py = 0; py < 300 && !side; py++) side = img.getRGB(px, py) == Color.red.darker().getRGB();
        assertTrue(side);
    }

    /**
     * Angles are in degrees. The X values are 0, 90, 180 and 270, with radii 10, 5, 10 and 0 on a
     * Y axis fixed at 0..10, so each point's distance from the centre is its Y as a fraction of
     * the polar radius.
     */
    @Test
    public void polarAndRadarPointsLandAtTheirAnglesAndRadii() {
        JCChart c = new JCChart();
        c.getChartArea().setAngleUnit(JCChartUtil.DEGREES);
        ChartDataView dv = view(c, JCChart.POLAR, new double[] {0, 90, 180, 270}, new double[] {10, 5, 10, 0});
        JCAxis y = dv.getYAxis();
        y.setMin(0);
        y.setMax(10);
        dv.getPolarRadarChartFormat().setOriginBase(90);
        // Half range makes the angle axis run from -180 to 180, as asserted below.
        dv.getPolarRadarChartFormat().setHalfRange(true);
        BufferedImage img = JCChartTest.paint(c, 400);
        PolarAxisParams pp = y.polarAxisParams;
        // Both axes share one polar parameter object that holds the centre and radius.
        assertSame(pp, dv.getXAxis().polarAxisParams);
        assertEquals(-180, dv.getXAxis().getMin(), 0);
        assertEquals(180, dv.getXAxis().getMax(), 0);
        // A radius above 80 pixels keeps the checked positions well apart.
        assertTrue(pp.radius > 80);
        // angle 0 points up, 90 left, 180 down
        double cx = Math.round(pp.xCenter), cy = Math.round(pp.yCenter);
        assertTrue(JCChartTest.near(img, shift(c, polar(cx, cy, 90, pp.radius)), Color.red));
        // Angle 90 with a Y of 5 lands at half the radius; angle 270 has a Y of 0, so it sits at
        // the centre and is not checked.
        assertTrue(JCChartTest.near(img, shift(c, polar(cx, cy, 180, pp.radius / 2)), Color.red));
        assertTrue(JCChartTest.near(img, shift(c, polar(cx, cy, 270, pp.radius)), Color.red));

        // radar: point i on spoke i (a quarter turn apart), from 3 o'clock; filled, the ring is red inside and
        // nothing lies outside it
        dv.setChartType(JCChart.FILLED_RADAR);
        // With origin base 0 the spokes start at 3 o'clock, giving vertices at radius R at 0
        // degrees, R/2 at 90, R at 180 and the centre at 270.
        dv.getPolarRadarChartFormat().setOriginBase(0);
        img = JCChartTest.paint(c, 400);
        cx = Math.round(pp.xCenter);
        cy = Math.round(pp.yCenter);
        assertFalse(pp.isCircularGrid());
        // At 45 degrees and R/4 the point is about 0.18R along each axis, inside the edge from
        // (R,0) to (0,R/2), where x/R + y/(R/2) = 1; here 0.18 + 0.35 < 1.
        assertEquals(Color.red.getRGB(), rgb(img, c, polar(cx, cy, 45, pp.radius / 4)));
        assertEquals(Color.red.getRGB(), rgb(img, c, polar(cx, cy, 135, pp.radius / 4)));
        // The fourth vertex is the centre, so the polygon has no area below the horizontal spokes.
        assertNotEquals(Color.red.getRGB(), rgb(img, c, polar(cx, cy, 300, pp.radius / 4)));
        // Four pixels beyond the R/2 vertex on the upward spoke lies outside the fill.
        assertNotEquals(Color.red.getRGB(), rgb(img, c, polar(cx, cy, 90, pp.radius / 2 + 4)));
        // Picking at the vertex on the 180-degree spoke returns point 2, whose X is 180.
        JCDataIndex di = c.getChartArea().pick(polar(cx, cy, 180, pp.radius), dv, -1);
        assertEquals(2, di.point);
    }

    /**
     * Same offset as rgb, but returns the image-coordinate point for JCChartTest.near.
     */
    static Point shift(JCChart c, Point p) {
        JCChartArea a = c.getChartArea();
        return new Point(a.getX() + a.getDrawingArea().x + p.x, a.getY() + a.getDrawingArea().y + p.y);
    }
}
