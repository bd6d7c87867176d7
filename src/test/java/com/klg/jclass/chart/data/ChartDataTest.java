/*
 * Loads one sales data set by two routes, a text stream with the default interpreter and an XML
 * reader with the XML interpreter, and checks that both give a view that paints the same way. The
 * helper view installs each source on a fresh chart's view 0. The helper checkPainted checks names
 * and values, then paints at 400 by 300 and scans pixel columns at given X values. A third test
 * expects a document that breaks the DTD to fail while the source is being built.
 */
package com.klg.jclass.chart.data;

import static org.junit.Assert.*;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.util.io.JCParseException;
import com.klg.jclass.util.io.LoadProperties;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.InputStreamReader;
import java.io.StringReader;

import org.junit.Test;

public class ChartDataTest {

    /** Sets the data source on a new view of a chart as JCChartFactory.updateChartWithData does. */
    private static ChartDataView view(BaseDataSource ds) {
        JCChart chart = new JCChart();
        chart.setDataView(0, new ChartDataView());
        chart.getDataView(0).setDataSource(ds);
        return chart.getDataView(0);
    }

    /** Whether any pixel of the image column at data X value x has colour c. */
    private static boolean column(BufferedImage img, ChartDataView dv, double x, Color c) {
        // The pixel column is the chart area's X plus the drawing area's offset plus the axis
        // position of x; every row of that column is scanned.
        int px = dv.getParent().getChartArea().getX() + dv.getParent().getChartArea().getDrawingArea().x
            + dv.getXAxis().toPixel(x);
        for (int y = 0; y < img.getHeight(); y++)
            if (img.getRGB(px, y) == c.getRGB()) return true;
        return false;
    }

    /** The view holds North (red, 20 20 20) and South (blue, 10 15 hole) and paints them. */
    private static void checkPainted(ChartDataView dv) {
        assertEquals("Sales", dv.getName());
        assertEquals(2, dv.getSeries().size());
        assertEquals("North", dv.getSeries(0).getLabel());
        assertEquals("South", dv.getSeries(1).getLabel());
        // The third South value reads back as -1, the value the view holds for the hole.
        assertArrayEquals(new double[] {10, 15, -1}, dv.getSeries(1).getY(), 0);
        JCChart chart = dv.getParent();
        // Sizing the chart before painting gives the layout the same 400 by 300 area as the image.
        chart.setSize(400, 300);
        BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        chart.paint(g);
        g.dispose();
        assertTrue(column(img, dv, 1.5, Color.red));
        assertTrue(column(img, dv, 1.5, Color.blue));
        assertTrue(column(img, dv, 2.5, Color.red));
        // Red and blue must both cross the column at 1.5, but only red at 2.5, where South's hole
        // leaves it undrawn.
        assertFalse("South leaves a gap at its hole", column(img, dv, 2.5, Color.blue));
    }

    @Test
    public void textFileThroughAStreamIsPainted() throws Exception {
        checkPainted(view(new JCInputStreamDataSource(getClass().getResourceAsStream("sales.dat"),
                                                      new JCDefaultDataInterpreter())));
    }

    @Test
    public void xmlFileThroughAReaderIsPainted() throws Exception {
        checkPainted(view(new JCReaderDataSource(new InputStreamReader(getClass().getResourceAsStream("sales.xml"), "UTF-8"),
                                                 new JCXMLDataInterpreter(new LoadProperties()))));
    }

    /**
     * The failure comes from the constructor alone, so parsing happens when the source is built,
     * before any view uses it.
     */
    @Test(expected = JCParseException.class)
    public void xmlBreakingTheDtdIsAParseError() throws Exception {
        new JCReaderDataSource(new StringReader("<?xml version=\"1.0\"?><!DOCTYPE JCChartData SYSTEM \"JCChartData.dtd\">"
            + "<JCChartData><x-values>1</x-values><series>2</series></JCChartData>"),
            new JCXMLDataInterpreter(new LoadProperties()));
    }
}
