/*
 * Tests JCChart painting and layout on charts built in code. view installs a two-series view over
 * the shared X values. paint sizes the chart and renders it into an image, and at maps a data
 * point to its image pixel so that near can check colours there. texts reads the annotation labels
 * an axis actually draws. The tests cover axis ranges, annotation methods, threshold bands, polar
 * charts, label crowding and a chart with no data view.
 */
package com.klg.jclass.chart;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

public class JCChartTest {

    /**
     * Shared x values 1 to 5 for every series built by view.
     */
    static final double[] X = {1, 2, 3, 4, 5};

    /** A chart as a program builds it: one view of two series over X. */
    static ChartDataView view(JCChart c, double[] a, double[] b) {
        // Each call replaces view 0 of the chart. Series Alpha and Beta paint red and blue, as the
        // pixel checks below expect.
        ChartDataView dv = new ChartDataView();
        dv.addSeries(new ChartDataViewSeries(X, a, "Alpha"));
        dv.addSeries(new ChartDataViewSeries(X, b, "Beta"));
        c.setDataView(0, dv);
        return dv;
    }

    static BufferedImage paint(JCChart c, int w) {
        // The chart is sized before painting so that layout uses width w and height 300. The image
        // has the same size, so chart coordinates equal image pixels.
        c.setSize(w, 300);
        BufferedImage img = new BufferedImage(w, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        c.paint(g);
        g.dispose();
        return img;
    }

    /** The chart pixel of a data point. */
    static Point at(JCChart c, ChartDataView dv, double x, double y) {
        JCChartArea a = c.getChartArea();
        Rectangle d = a.getDrawingArea();
        // Adds the chart area's origin and its drawing-area offset to the axis pixel from toPixel.
        // For example, at(c, dv, 4, 9) gives the image pixel of Alpha's fourth point.
        return new Point(a.getX() + d.x + dv.getXAxis().toPixel(x), a.getY() + d.y + dv.getYAxis().toPixel(y));
    }

    static boolean near(BufferedImage img, Point p, Color c) {
        // Checks the 3 by 3 block around p for an exact match. Nothing bounds-checks the block, so
        // p must lie at least one pixel inside the image.
        for (int x = p.x - 1; x <= p.x + 1; x++)
            for (int y = p.y - 1; y <= p.y + 1; y++)
                if (img.getRGB(x, y) == c.getRGB()) return true;
        return false;
    }

    static List texts(JCAxis a) {
        List out = new ArrayList();
        for (Object o : a.annoHandler.getValueLabels()) {
            JCValueLabel vl = (JCValueLabel) o;
            // Keeps only labels that are visible, marked for drawing and have text. Reading
            // annoHandler directly needs package access, which this test has.
            if (vl.label.visible && vl.drawLabel && vl.label.text != null) out.add(vl.label.text);
        }
        return out;
    }

    @Test
    public void plotChartPaintsAxesDataLegendTitlesAndHoldsUserRange() {
        JCChart c = new JCChart();
        ChartDataView dv = view(c, new double[] {3, 7, 2, 9, 4}, new double[] {1, 2, 5, 3, 8});
        c.getHeader().setText("Sales");
        c.getFooter().setText("2024");
        c.getLegend().setVisible(true);
        JCAxis x = dv.getXAxis(), y = dv.getYAxis();
        y.setGridVisible(true);
        BufferedImage img = paint(c, 400);

        // The x range equals the data range 1 to 5 exactly, with no extra margin.
        assertEquals(1, x.getMin(), 0);
        assertEquals(5, x.getMax(), 0);
        List t = texts(y);
        // The first and last y labels sit exactly on the axis minimum and maximum.
        assertEquals(y.getMin(), Double.parseDouble((String) t.get(0)), 0);
        assertEquals(y.getMax(), Double.parseDouble((String) t.get(t.size() - 1)), 0);
        // The automatic y range must include the data range 1 to 9 and extend past each end by
        // less than one label spacing.
        assertTrue(y.getMin() <= 1 && y.getMin() > 1 - y.getNumSpacing() && y.getMax() >= 9 && y.getMax() < 9 + y.getNumSpacing());
        assertTrue(near(img, at(c, dv, 4, 9), Color.red));
        // Point (1.5, 5) is the midpoint of Alpha's segment from (1, 3) to (2, 7), since (3 + 7) /
        // 2 = 5, so the red line itself must pass there.
        assertTrue(near(img, at(c, dv, 1.5, 5), Color.red));
        assertTrue(near(img, at(c, dv, 5, 8), Color.blue));
        // At x 4.5, Alpha is at 6.5 and Beta at 5.5, so the point at y 2 lies below both lines and
        // must be exactly the light grey of the visible y grid.
        assertEquals(Color.lightGray.getRGB(), img.getRGB(at(c, dv, 4.5, 2).x, at(c, dv, 4.5, 2).y));
        // the data stays inside the plot rectangle (widened by half a symbol)
        JCChartArea a = c.getChartArea();
        // The plot rectangle is moved into chart coordinates and grown by 4 pixels on each side.
        // Every red pixel inside the chart area must fall within it.
        Rectangle plot = new Rectangle(a.getPlotRect());
        plot.translate(a.getX(), a.getY());
        plot.grow(4, 4);
        for (int px = a.getX(); px < a.getX() + a.getWidth(); px++)
            for (int py = a.getY(); py < a.getY() + a.getHeight(); py++)
                if (img.getRGB(px, py) == Color.red.getRGB()) assertTrue(plot.contains(px, py));
        // axis line, header, footer and legend (one item per series, with its colour)
        assertEquals(Color.black.getRGB(), img.getRGB(at(c, dv, 3, y.getMin()).x, at(c, dv, 3, y.getMin()).y));
        assertTrue(dark(img, c.getHeader().getBounds()));
        assertTrue(dark(img, c.getFooter().getBounds()));
        assertEquals(2, c.getLegend().getItems().size());
        Rectangle lb = c.getLegend().getBounds();
        assertTrue(near(img, new Point(lb.x + 14, lb.y + 4 + 6), Color.red));

        // A range set by the user must stay as given after painting, not be recomputed from the
        // data; the point (4, 9) must still be drawn inside it.
        y.setMin(-10);
        y.setMax(20);
        img = paint(c, 400);
        assertEquals(-10, y.getMin(), 0);
        assertEquals(20, y.getMax(), 0);
        assertTrue(near(img, at(c, dv, 4, 9), Color.red));
        // axes swapped after a paint span the plot as on an inverted chart painted fresh
        x.setVertical(true);
        y.setVertical(false);
        paint(c, 400);
        Rectangle p = a.getPlotRect();
        assertTrue(p.width > a.getWidth() * 3 / 4 && p.height > a.getHeight() * 3 / 4 && Math.abs(x.toPixel(5) - x.toPixel(1)) >= p.height - 1);
    }

    static boolean dark(BufferedImage img, Rectangle r) {
        for (int px = r.x; px < r.x + r.width; px++)
            for (int py = r.y; py < r.y + r.height; py++)
                if ((img.getRGB(px, py) & 0xff) < 100) return true;
        return false;
    }

    @Test
    public void axisAnnotationsByEachMethod() {
        // The default time zone and locale are saved and pinned so the date labels are the same on
        // every machine; finally restores them.
        TimeZone tz = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        Locale.setDefault(Locale.US);
        try {
            JCChart c = new JCChart();
            ChartDataView dv = view(c, new double[] {3, 7, 2, 9, 4}, new double[] {1, 2, 5, 3, 8});
            JCAxis x = dv.getXAxis();
            x.setAnnotationMethod(JCAxis.VALUE_LABELS);
            x.setValueLabels(new JCValueLabel[] {new JCValueLabel(4, "Four"), new JCValueLabel(2, "Two")});
            paint(c, 400);
            // The labels were given in the order 4 then 2, but they are drawn in value order: Two,
            // then Four.
            assertEquals(Arrays.asList("Two", "Four"), texts(x));

            x.setAnnotationMethod(JCAxis.POINT_LABELS);
            dv.setPointLabels(Arrays.asList("a", "b", "", "d", "e"));
            paint(c, 400);
            // The empty point label produces no drawn label, leaving four of the five.
            assertEquals(Arrays.asList("a", "b", "d", "e"), texts(x));

            x.setAnnotationMethod(JCAxis.TIME_LABELS);
            // GregorianCalendar months count from 0, so this base is 1 January 2024. With days as
            // the unit and a range of 0 to 6, seven daily labels are expected; the width of 800
            // leaves room for them.
            x.setTimeBase(new GregorianCalendar(2024, 0, 1).getTime());
            x.setTimeUnit(JCAxis.DAYS);
            x.setMin(0);
            x.setMax(6);
            paint(c, 800);
            assertEquals(Arrays.asList("Jan 1", "Jan 2", "Jan 3", "Jan 4", "Jan 5", "Jan 6", "Jan 7"), texts(x));
            for (Object o : x.annoHandler.getValueLabels()) {
                JCValueLabel vl = (JCValueLabel) o;
                // Each label must equal its value turned into a date by dataToTime and formatted
                // as "MMM d".
                assertEquals(new SimpleDateFormat("MMM d").format(x.annoHandler.dataToTime(vl.value, JCAxis.DAYS)), vl.label.text);
            }
            // months: March of a leap year is shown in a daylight-saving zone
            x.setTimeBase(new GregorianCalendar(2024, 0, 31).getTime());
            x.setTimeUnit(JCAxis.MONTHS);
            x.setMax(12);
            paint(c, 800);
            assertEquals("Feb 2024", texts(x).get(0));
            assertEquals("Mar 2024", texts(x).get(1));
            assertEquals(12, texts(x).size());

            // Yearly labels from 2000 over a range of 20 must start at 2000 and end at 2020.
            x.setTimeBase(new GregorianCalendar(2000, 0, 1).getTime());
            x.setTimeUnit(JCAxis.YEARS);
            x.setMax(20);
            paint(c, 400);
            List t = texts(x);
            assertEquals("2000", t.get(0));
            assertEquals("2020", t.get(t.size() - 1));

            // Going back to numeric labels with the automatic range gives "1.0" to "5.0". The 90
            // degree rotation must make each label taller than it is wide.
            x.setAnnotationMethod(JCAxis.VALUE);
            x.setMinIsDefault(true);
            x.setMaxIsDefault(true);
            x.setAnnotationRotation(JCAxis.ROTATE_90);
            paint(c, 400);
            t = texts(x);
            assertEquals("1.0", t.get(0));
            assertEquals("5.0", t.get(t.size() - 1));
            JCValueLabel first = (JCValueLabel) x.annoHandler.getValueLabels().get(0);
            assertTrue(first.label.getHeight() > first.label.getWidth());
        } finally {
            TimeZone.setDefault(tz);
            Locale.setDefault(locale);
        }
    }

    @Test
    public void thresholdBandsOnBothAxesAndDataBounds() {
        JCChart c = new JCChart();
        ChartDataView dv = view(c, new double[] {3, 7, 2, 9, 4}, new double[] {1, 2, 5, 3, 8});
        JCLineStyle green = new JCLineStyle(2, Color.green, 1), magenta = new JCLineStyle(2, Color.magenta, 1);
        // The X band covers x 2 to 3: yellow fill at x 2.5 and green lines at x 2 and 3. The Y
        // band covers y 4 to 15: cyan fill and magenta lines at y 4 and 15.
        dv.addThreshold(new JCThreshold("X", 2, 3, false, new JCFillStyle(Color.yellow, 1), green, green, true));
        JCThreshold ty = new JCThreshold("Y", 4, 15, true, new JCFillStyle(Color.cyan, 1), magenta, magenta, true);
        // Including the Y band in the data bounds must stretch the y axis to at least 15, although
        // the data only reaches 9.
        ty.setIncludedInDataBounds(true);
        dv.addThreshold(ty);
        BufferedImage img = paint(c, 400);

        assertTrue(dv.getYAxis().getMax() >= 15);
        assertTrue(near(img, at(c, dv, 2.5, 0.5), Color.yellow));
        assertTrue(near(img, at(c, dv, 2, 0.5), Color.green));
        assertTrue(near(img, at(c, dv, 3, 0.5), Color.green));
        assertTrue(near(img, at(c, dv, 4.5, 12), Color.cyan));
        assertTrue(near(img, at(c, dv, 4.5, 4), Color.magenta));
        assertTrue(near(img, at(c, dv, 4.5, 15), Color.magenta));
        // After recalc the legend holds four items, two more than the series count, once the two
        // thresholds are in the view.
        c.getLegend().recalc();
        assertEquals(4, c.getLegend().getItems().size());
    }

    @Test
    public void thresholdOfAViewWithoutItsAxisIsSkipped() {
        JCChart c = new JCChart();
        view(c, new double[] {3, 7, 2, 9, 4}, new double[] {1, 2, 5, 3, 8});
        ChartDataView dv = new ChartDataView();
        dv.addSeries(new ChartDataViewSeries(X, new double[] {1, 2, 3, 4, 5}, "Gamma"));
        c.setDataView(1, dv);
        // The second view has no y axis but carries a Y threshold. Painting must skip that
        // threshold without raising the chart area's draw error.
        dv.setYAxis(null);
        dv.addThreshold(new JCThreshold("Y", 2, 3, true, new JCFillStyle(Color.cyan, 1), null, null, true));
        paint(c, 400);
        assertFalse(c.getChartArea().getDrawError());
    }

    @Test
    public void areaOutsideAChartTakesAnAngleUnitAndHasNoSecondAxes() {
        // A chart area made on its own, outside any chart, must accept an angle unit and reports
        // no second x or y axis.
        JCChartArea a = new JCChartArea();
        a.setAngleUnit(JCChartUtil.RADIANS);
        assertEquals(JCChartUtil.RADIANS, a.getAngleUnit());
        assertNull(a.getXAxis(1));
        assertNull(a.getYAxis(1));
    }

    @Test
    public void crowdedNumbersAreRebuiltOnTheVerticalAxis() {
        JCChart c = new JCChart();
        JCAxis y = view(c, new double[] {3, 7, 2, 9, 4}, new double[] {1, 2, 5, 3, 8}).getYAxis();
        // A spacing of 0.01 over a range of about 1 to 9 would ask for hundreds of labels. After
        // painting, the label count must not exceed the axis height plus one, and every label must
        // lie within the axis range.
        y.setNumSpacing(0.01);
        paint(c, 400);
        List labels = y.annoHandler.getValueLabels();
        assertTrue(labels.size() <= y.getHeight() + 1);
        for (Object o : labels) {
            double v = ((JCValueLabel) o).value;
            assertTrue(v >= y.getMin() && v <= y.getMax());
        }
    }

    @Test
    public void polarThresholdLineFollowsAReversedAxis() {
        JCChart c = new JCChart();
        ChartDataView dv = view(c, new double[] {3, 7, 2, 9, 4}, new double[] {1, 2, 5, 3, 8});
        dv.setChartType(JCChart.POLAR);
        // A line-only polar threshold from 0 to a quarter turn, with the x axis reversed.
        dv.addThreshold(new JCThreshold("T", 0, Math.PI / 2, false, null, null, new JCLineStyle(3, Color.green, 1), false));
        dv.getXAxis().setReversed(true);
        BufferedImage img = paint(c, 400);
        PolarAxisParams p = dv.getXAxis().polarAxisParams;
        JCChartArea a = c.getChartArea();
        // The centre and radius come from the axis's polar parameters after painting. Image y
        // grows downward, so cy + r is half a radius below the centre, where the reversed line
        // must be green; the point above must not be.
        int cx = a.getX() + (int) p.xCenter, cy = a.getY() + (int) p.yCenter, r = (int) (p.radius / 2);
        assertTrue(near(img, new Point(cx, cy + r), Color.green));
        assertFalse(near(img, new Point(cx, cy - r), Color.green));
    }

    @Test
    public void chartWithoutDataViewPaints() {
        // Standard output is captured and restored in finally. Painting a chart with no data view
        // must print nothing and must not set the draw error.
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf));
        JCChart c = new JCChart();
        try {
            paint(c, 300);
        } finally {
            System.setOut(old);
        }
        assertEquals("", buf.toString());
        assertFalse(c.getChartArea().getDrawError());
    }
}
