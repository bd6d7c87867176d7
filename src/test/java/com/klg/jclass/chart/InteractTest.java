/*
 * Drives the chart's mouse actions (zoom, reset, translate, rotate, depth and pick) by dispatching
 * synthetic mouse events, then checks marker lines and attached chart labels by reading pixels of
 * a painted image. Each drag is a press, two drag events and a release, and each action is chosen
 * by a modifier mask set on the chart beforehand. Axis ranges are compared to within 0.05, and
 * text is found as near-black pixels, which the red and blue data do not produce.
 */
package com.klg.jclass.chart;

import static com.klg.jclass.chart.JCChartTest.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class InteractTest {

    static final int B1 = InputEvent.BUTTON1_MASK, SHIFT = InputEvent.SHIFT_MASK, CTRL = InputEvent.CTRL_MASK;

    /** A painted chart of two series, its rubber band drawn into the image. */
    static JCChart chart() {
        JCChart c = new JCChart();
        view(c, new double[] {3, 7, 2, 9, 4}, new double[] {1, 2, 5, 3, 8});
        BufferedImage img = paint(c, 400);
        c.getChartArea().setGraphics(img.createGraphics());
        return c;
    }

    static void mouse(JCChart c, int id, int mods, Point p) {
        // Drag events carry click count 0 and the others 1; the modifier mask also carries the
        // mouse button.
        c.dispatchEvent(new MouseEvent(c, id, 0, mods, p.x, p.y, id == MouseEvent.MOUSE_DRAGGED ? 0 : 1, false));
    }

    static void drag(JCChart c, int mods, Point a, Point b) {
        mouse(c, MouseEvent.MOUSE_PRESSED, mods, a);
        mouse(c, MouseEvent.MOUSE_DRAGGED, mods, new Point((a.x + b.x) / 2, (a.y + b.y) / 2));
        mouse(c, MouseEvent.MOUSE_DRAGGED, mods, b);
        mouse(c, MouseEvent.MOUSE_RELEASED, mods, b);
    }

    /** Whether some pixel in r is near black (text, not the coloured data). */
    static boolean black(BufferedImage img, Rectangle r) {
        for (int x = r.x; x < r.x + r.width; x++)
            for (int y = r.y; y < r.y + r.height; y++) {
                Color k = new Color(img.getRGB(x, y));
                if (k.getRed() < 100 && k.getGreen() < 100 && k.getBlue() < 100) return true;
            }
        return false;
    }

    static void range(JCAxis a, double min, double max) {
        assertEquals(min, a.getMin(), 0.05);
        assertEquals(max, a.getMax(), 0.05);
    }

    @Test
    public void zoomByDragNarrowsTheAxesAndResetRestoresTheDataRange() {
        JCChart c = chart();
        ChartDataView dv = c.getDataView(0);
        c.setZoomTrigger(SHIFT);
        c.setResetTrigger(CTRL);
        // a plain drag starts nothing
        drag(c, B1, at(c, dv, 2, 6), at(c, dv, 4, 3));
        range(dv.getXAxis(), 1, 5);
        double ymin = dv.getYAxis().getMin(), ymax = dv.getYAxis().getMax();
        // With shift, the dragged rectangle from (2,6) to (4,3) becomes the new axis ranges,
        // whichever corner is pressed first.
        drag(c, B1 | SHIFT, at(c, dv, 2, 6), at(c, dv, 4, 3));
        range(dv.getXAxis(), 2, 4);
        range(dv.getYAxis(), 3, 6);
        assertFalse(c.getChartArea().getInAction());
        // A ctrl click with no movement restores the data range on both axes.
        drag(c, B1 | CTRL, at(c, dv, 3, 5), at(c, dv, 3, 5));
        range(dv.getXAxis(), 1, 5);
        range(dv.getYAxis(), ymin, ymax);
    }

    @Test
    public void translateShiftsTheAxesWithThePointer() {
        JCChart c = chart();
        ChartDataView dv = c.getDataView(0);
        c.setTranslateTrigger(CTRL);
        double ymin = dv.getYAxis().getMin(), ymax = dv.getYAxis().getMax();
        // Dragging one unit right moves the x range one unit down, from 1..5 to 0..4; y is
        // unchanged because the pointer stays at 5.
        drag(c, B1 | CTRL, at(c, dv, 3, 5), at(c, dv, 4, 5));
        range(dv.getXAxis(), 0, 4);
        range(dv.getYAxis(), ymin, ymax);
    }

    @Test
    public void rotateAndDepthChangeTheAnglesAndDepthOfA3DChart() {
        JCChart c = chart();
        c.getDataView(0).setChartType(JCChart.BAR);
        JCChartArea a = c.getChartArea();
        a.setDepth(20);
        c.setRotateTrigger(InputEvent.META_MASK);
        c.setDepthTrigger(SHIFT | InputEvent.META_MASK);
        int r = a.getRotation(), e = a.getElevation();
        // In AWT BUTTON3_MASK has the same value as META_MASK, so this drag matches the rotate
        // trigger: 10 pixels right and 5 up add 10 degrees of rotation and 5 of elevation.
        drag(c, InputEvent.BUTTON3_MASK, new Point(200, 150), new Point(210, 145));
        assertEquals(r + 10, a.getRotation());
        assertEquals(e + 5, a.getElevation());
        // Adding shift matches the depth trigger: 30 pixels up raise the depth from 20 to 50.
        drag(c, InputEvent.BUTTON3_MASK | SHIFT, new Point(200, 150), new Point(200, 120));
        assertEquals(50, a.getDepth());
    }

    @Test
    public void pickNearAPointReturnsThatPoint() {
        JCChart c = chart();
        ChartDataView dv = c.getDataView(0);
        Point p = at(c, dv, 4, 9);
        // The pick lands 2 pixels right and 1 down of series 0's point 3, and the reported
        // distance is 2.
        JCDataIndex dix = c.pick(new Point(p.x + 2, p.y + 1), null);
        assertSame(dv, dix.getDataView());
        assertEquals(0, dix.getSeriesIndex());
        assertEquals(3, dix.getPoint());
        assertEquals(2, dix.getDistance());
        // the pick action reports it to listeners of "pick"
        final List picked = new ArrayList();
        c.addPropertyChangeListener("pick", e -> picked.add(e.getNewValue()));
        // Trigger 0 makes a plain button-1 click pick; at (5,8) lies series 1's last point, index
        // 4.
        c.setPickTrigger(0);
        p = at(c, dv, 5, 8);
        drag(c, B1, p, p);
        assertEquals(4, ((JCDataIndex) picked.get(0)).getPoint());
        assertEquals(1, ((JCDataIndex) picked.get(0)).getSeriesIndex());
    }

    @Test
    public void markerLineIsDrawnAtItsValue() {
        JCChart c = new JCChart();
        ChartDataView dv = view(c, new double[] {3, 7, 2, 9, 4}, new double[] {1, 2, 5, 3, 8});
        JCChartMarker m = new JCChartMarker("limit", 6, true);
        m.setLineStyle(new JCLineStyle(1, Color.green, JCLineStyle.SOLID));
        m.setStartPoint(2);
        m.setChartLabel(new JCChartLabel("limit"));
        m.getChartLabel().setFont(new Font("Dialog", Font.BOLD, 14));
        dv.addMarker(m);
        BufferedImage img = paint(c, 400);
        // The marker runs from its start point x 2 to the last point at value 6 only, so neither x
        // 1.5 nor half a unit above the line is green.
        for (double x = 2; x <= 5; x += 0.5) assertTrue(near(img, at(c, dv, x, 6), Color.green));
        assertFalse(near(img, at(c, dv, 1.5, 6), Color.green));
        assertFalse(near(img, at(c, dv, 3, 6.5), Color.green));
        // its label stands on the line's start
        Point s = at(c, dv, 2, 6);
        Rectangle b = m.getChartLabel().getBounds();
        assertTrue(b.width > 0 && black(img, new Rectangle(s.x, s.y - b.height, b.width, b.height)));
        // in its own font, the text reaches the end of the bounds measured for it
        assertTrue(black(img, new Rectangle(s.x + b.width * 3 / 4, s.y - b.height, b.width / 4, b.height)));
    }

    @Test
    public void chartLabelAttachedToAPointIsDrawnBesideItAndFollowsIt() {
        JCChart c = new JCChart();
        ChartDataView dv = view(c, new double[] {3, 7, 2, 9, 4}, new double[] {1, 2, 5, 3, 8});
        JCChartLabel l = new JCChartLabel("peak");
        l.setAttachMethod(JCChartLabel.ATTACH_DATAINDEX);
        l.setDataIndex(new JCDataIndex(dv, null, 0, 3));
        // The offset puts the label's bottom-left corner 6 pixels right of and 6 above the point.
        l.setOffset(new Point(6, -6));
        l.setConnected(true);
        l.setForeground(Color.black);
        c.getChartLabelManager().addChartLabel(l);
        // Repainting with y maximum 10 and then 20 moves the point, and the label's bounds must
        // move with it.
        for (int max = 10; max <= 20; max += 10) {
            dv.getYAxis().setMax(max);
            BufferedImage img = paint(c, 400);
            Point p = at(c, dv, 4, 9);
            Rectangle b = l.getBounds();
            assertEquals(p.x + 6, b.x);
            assertEquals(p.y - 6, b.y + b.height);
            assertTrue(black(img, b));
            // Connecting draws a line from the point to the label's corner, so the pixel halfway
            // along, 3 right and 3 up, is black.
            assertTrue(near(img, new Point(p.x + 3, p.y - 3), Color.black));
        }
    }
}
