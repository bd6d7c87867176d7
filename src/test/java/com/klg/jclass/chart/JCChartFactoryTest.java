/*
 * Tests how JCChartFactory builds charts from an XML document given as a file, stream, reader or
 * string, and from an HTML applet page of param tags with a separate data file. They also cover
 * updating an existing chart, loading data files into views by index or by name, and reporting
 * parse errors. Two tests check the dotted property names that JCXMLStringAccessor produces. Most
 * tests load the resource chart.xml and pass the result to checkSalesChart, which checks its
 * properties and also paints it. The helpers path and text resolve resources that sit beside this
 * class, and file writes documents into the per-test temporary folder.
 */
package com.klg.jclass.chart;

import static org.junit.Assert.*;

import com.klg.jclass.chart.property.xml.JCXMLStringAccessor;
import com.klg.jclass.util.io.JCParseException;
import com.klg.jclass.util.io.LoadProperties;
import com.klg.jclass.util.legend.JCLegend;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.TimeZone;

import javax.swing.SwingConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JCChartFactoryTest {

    /**
     * JUnit gives each test a fresh directory and deletes it afterwards, so files written by
     * file() never outlive the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Prolog put before every inline document so that it names the same document type, Chart.dtd,
     * as a full chart file.
     */
    private static final String HEAD = "<?xml version=\"1.0\"?><!DOCTYPE chart SYSTEM \"Chart.dtd\">";

    /**
     * getResource resolves the name relative to this class's package. Going through toURI decodes
     * escaped characters such as spaces before File builds the path. A missing resource makes
     * getResource return null, and the call then fails.
     */
    private static String path(String resource) throws Exception {
        return new File(JCChartFactoryTest.class.getResource(resource).toURI()).getPath();
    }

    private static String text(String resource) throws Exception {
        // Reads the whole resource as UTF-8, so makeChartFromString sees the same text that the
        // file, stream and reader loaders read.
        return new String(Files.readAllBytes(new File(path(resource)).toPath()), StandardCharsets.UTF_8);
    }

    private File file(String name, String text) throws Exception {
        // newFile throws if the name already exists in this test's folder, so each test uses a
        // name only once.
        File f = tmp.newFile(name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** Whether the painted chart shows colour c somewhere. */
    private static boolean paints(JCChart chart, Color c) {
        // Paints onto a fresh 400 by 300 RGB image, the size checkSalesChart expects, then looks
        // for an exact RGB match. Pixels blended by anti-aliasing do not count, so a hit means
        // some pixel got exactly colour c.
        BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        chart.paint(g);
        g.dispose();
        // Returns at the first hit; a miss scans all 120,000 pixels.
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++)
                if (img.getRGB(x, y) == c.getRGB()) return true;
        return false;
    }

    /** The chart is the one chart.xml describes (or the HTML page of the same chart). */
    private static void checkSalesChart(JCChart chart) {
        // The test never sizes the chart, so this size must come from the loaded document.
        assertEquals(new java.awt.Dimension(400, 300), chart.getSize());
        assertEquals("Quarterly sales", chart.getHeader().getText());
        assertEquals(SwingConstants.LEFT, chart.getHeader().getHorizontalAlignment());
        assertEquals(Color.blue, chart.getHeader().getForeground());
        // A delta of 0 makes the double comparisons exact.
        assertEquals(5, chart.getChartArea().getXAxis(0).getMax(), 0);
        assertEquals(40, chart.getChartArea().getYAxis(0).getMax(), 0);
        assertTrue(chart.getChartArea().getYAxis(0).isGridVisible());
        ChartDataView dv = chart.getDataView(0);
        assertEquals("Sales", dv.getName());
        assertEquals(2, dv.getSeries().size());
        assertEquals(Color.orange, dv.getSeries(0).getStyle().getLineStyle().getColor());
        assertEquals(JCLineStyle.SHORT_DASH, dv.getSeries(1).getStyle().getLineStyle().getPattern());
        // getThresholds returns an untyped list, so the first entry is cast to read its values.
        JCThreshold th = (JCThreshold) dv.getThresholds().get(0);
        assertEquals(28, th.getStartValue(), 0);
        assertEquals(Color.yellow, th.getFillStyle().getColor());
        // The two paints prove the orange series line and the yellow threshold fill are actually
        // drawn, not just stored.
        assertTrue(paints(chart, Color.orange));
        assertTrue(paints(chart, Color.yellow));
    }

    @Test
    public void xmlChartFromFileStreamReaderAndString() throws Exception {
        JCChart chart = JCChartFactory.makeChartFromFile(path("chart.xml"), "sales", JCChartFactory.XML);
        checkSalesChart(chart);
        assertEquals(2, chart.getDataView(0).getSeries(0).getStyle().getLineStyle().getWidth());
        assertEquals(JCSymbolStyle.BOX, chart.getDataView(0).getSeries(0).getStyle().getSymbolStyle().getShape());
        assertEquals(Color.lightGray, chart.getChartArea().getYAxis(0).getGrid().getLineStyle().getColor());
        assertEquals("Quarter", chart.getChartArea().getXAxis(0).getTitle().getText());
        assertTrue(chart.getLegend().isVisible());
        // keys of the chart, header, legend, axis, series and view: loaded, and laid out or painted as they say
        assertTrue(chart.isAntiAliasing());
        assertFalse(chart.getChartArea().getXAxis(0).isEditable());
        assertEquals(TimeZone.getTimeZone("GMT+02:00"), chart.getChartArea().getXAxis(0).getTimeZone());
        assertEquals("sales.html", chart.getDataView(0).getImageMapInfo().getUrl());
        assertEquals(JCLegend.HORIZONTAL, chart.getLegend().getOrientation());
        // A fresh Graphics2D starts with the antialias hint at its default, so finding it ON after
        // paint shows that the chart set it.
        Graphics2D g = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).createGraphics();
        chart.paint(g);
        assertEquals(RenderingHints.VALUE_ANTIALIAS_ON, g.getRenderingHint(RenderingHints.KEY_ANTIALIASING));
        assertEquals(4, chart.getHeader().getY());
        // The legend must be laid out below the chart area: its top at or beyond the area's bottom
        // edge.
        assertTrue(chart.getLegend().getY() >= chart.getChartArea().getY() + chart.getChartArea().getHeight());
        // Series 1 must be left out of the legend items, as the document asks.
        assertFalse(chart.getLegend().getItems().contains(chart.getDataView(0).getSeries(1)));
        // Each of the other three input forms must yield the same sales chart; the reader is built
        // with an explicit UTF-8 charset so decoding does not depend on the platform default.
        checkSalesChart(JCChartFactory.makeChartFromStream(getClass().getResourceAsStream("chart.xml"), "s", JCChartFactory.XML));
        checkSalesChart(JCChartFactory.makeChartFromReader(new InputStreamReader(getClass().getResourceAsStream("chart.xml"),
            StandardCharsets.UTF_8), "s", JCChartFactory.XML));
        checkSalesChart(JCChartFactory.makeChartFromString(text("chart.xml"), "s", JCChartFactory.XML));
    }

    @Test
    public void htmlChartFromFileWithItsDataFile() throws Exception {
        // The HTML form carries each property as a param tag with a dotted key, and dataFile gives
        // the data file's absolute path. Series keys count from 1, so data.series1 and
        // data.series2 must land on getSeries(0) and getSeries(1), while threshold keys count from
        // 0.
        String html = "<html><body><applet code=\"Chart.class\" width=\"400\" height=\"300\">\n"
            + param("width", "400") + param("height", "300") + param("header.text", "Quarterly sales")
            + param("header.horizontalAlignment", "left") + param("header.foreground", "blue")
            + param("xaxis.max", "5") + param("yaxis.max", "40") + param("yaxis.grid.Visible", "true")
            + param("dataFile", path("data/sales.xml")) + param("data.lastSeriesIndex", "2")
            + param("data.series1.line.color", "orange") + param("data.series2.line.pattern", "shortDash")
            + param("data.numThresholds", "1") + param("data.threshold0.startValue", "28")
            + param("data.threshold0.endValue", "32") + param("data.threshold0.fill.color", "yellow")
            + "</applet></body></html>";
        // The two-argument overload gets no type, and the page must still produce the same chart
        // that chart.xml describes.
        checkSalesChart(JCChartFactory.makeChartFromFile(file("chart.html", html).getPath(), "sales"));
    }

    private static String param(String name, String value) {
        // The value is inserted unescaped, so a value must not contain a double quote.
        return "<param name=\"" + name + "\" value=\"" + value + "\">\n";
    }

    @Test
    public void updateFormsChangeAnExistingChart() throws Exception {
        JCChart chart = JCChartFactory.makeChartFromString(text("chart.xml"), "s", JCChartFactory.XML);
        // The update document names only a header and one threshold. Properties it does not
        // mention must survive, such as the orange series colour checked below.
        JCChartFactory.updateChartFromStream(chart, new ByteArrayInputStream((HEAD + "<chart><header text=\"New\"/>"
            + "<chart-data-view><threshold startValue=\"5\"/></chart-data-view></chart>").getBytes(StandardCharsets.UTF_8)),
            "s", JCChartFactory.XML);
        assertEquals("New", chart.getHeader().getText());
        // The threshold count stays at 1 with a start value of 5, so the update replaced the
        // loaded threshold instead of adding a second one.
        assertEquals(1, chart.getDataView(0).getThresholds().size());
        assertEquals(5, ((JCThreshold) chart.getDataView(0).getThresholds().get(0)).getStartValue(), 0);
        assertEquals(Color.orange, chart.getDataView(0).getSeries(0).getStyle().getLineStyle().getColor());
        // A second update, given as a string, changes the y axis maximum; the header checked
        // afterwards is still New, so the first update was kept.
        JCChartFactory.updateChartFromString(chart, HEAD + "<chart><chart-area><axis type=\"YAxis\" max=\"60\"/>"
            + "</chart-area></chart>", "s", JCChartFactory.XML);
        assertEquals(60, chart.getChartArea().getYAxis(0).getMax(), 0);
        assertEquals("New", chart.getHeader().getText());
    }

    @Test(expected = JCParseException.class)
    public void fileBreakingTheDtdIsAParseError() throws Exception {
        // The chart-data content here does not fit what Chart.dtd allows, and the reader must
        // throw JCParseException instead of returning a chart.
        JCChartFactory.makeChartFromReader(new StringReader(HEAD + "<chart><chart-data-view><chart-data>"
            + "<x-values>1</x-values><series>2</series></chart-data></chart-data-view></chart>"), "s", JCChartFactory.XML);
    }

    @Test
    public void parseErrorsNameTheChartFile() throws Exception {
        File f = file("bad.xml", HEAD + "<chart><bogus/></chart>");
        // System.err is swapped for a buffer and restored in finally, so a failing load cannot
        // leave the error stream captured for later tests.
        PrintStream err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buf));
        try {
            // No exception is expected here. The unknown element must be reported on the error
            // stream, and the message must contain " of " followed by the file's URI and ": ", so
            // that it names the file that failed.
            JCChartFactory.makeChartFromFile(f.getPath(), "s", JCChartFactory.XML);
        } finally {
            System.setErr(err);
        }
        assertTrue(buf.toString(), buf.toString().contains(" of " + f.toURI() + ": "));
    }

    @Test
    public void updateChartWithDataByIndexAndByName() throws Exception {
        JCChart chart = new JCChart();
        // The data goes in by view index: view 0 from a text file given by its path, and view 1
        // from XML given as a Reader. Both views are created by these calls, as the size check
        // below shows.
        JCChartFactory.updateChartWithData(chart, JCChartFactory.DATA_FILE_TEXT, path("data/sales.dat"), 0, null);
        JCChartFactory.updateChartWithData(chart, JCChartFactory.DATA_FILE_XML,
            new FileReader(path("data/sales.xml")), 1, null);
        assertEquals(2, chart.getDataView().size());
        // The -1 in the data file must be kept as an ordinary value.
        assertArrayEquals(new double[] {10, 15, -1}, chart.getDataView(0).getSeries(1).getY(), 0);
        assertEquals("North", chart.getDataView(1).getSeries(0).getLabel());
        chart.getDataView(0).setName("Text");
        // Passing the name "Text" instead of an index picks the existing view 0 and replaces its
        // data. The view count stays 2, and series 0 becomes 7 and 8.
        JCChartFactory.updateChartWithData(chart, JCChartFactory.DATA_FILE_XML, new StringReader(
            "<?xml version=\"1.0\"?><!DOCTYPE JCChartData SYSTEM \"JCChartData.dtd\"><JCChartData>"
            + "<x-values>1 2</x-values><y-values>7 8</y-values></JCChartData>"), "Text", null);
        assertArrayEquals(new double[] {7, 8}, chart.getDataView(0).getSeries(0).getY(), 0);
        assertEquals(2, chart.getDataView().size());
    }

    @Test
    public void chartFileNamingSeparateDataFiles() throws Exception {
        // The chart file holds no data itself; each view points to a chart-data-file. The first
        // names a text file and sets its own view name. The second gives no fileType, yet its XML
        // data must still load, and the view takes the name Sales from the data file.
        File f = file("files.xml", HEAD + "<chart><chart-data-view name=\"Text\"><chart-data-file fileName=\""
            + path("data/sales.dat") + "\" fileType=\"text\"/></chart-data-view><chart-data-view>"
            + "<chart-data-file fileName=\"" + path("data/sales.xml") + "\"/></chart-data-view></chart>");
        JCChart chart = JCChartFactory.makeChartFromFile(f.getPath(), "s", JCChartFactory.XML);
        assertEquals("Text", chart.getDataView(0).getName());
        assertArrayEquals(new double[] {10, 15, -1}, chart.getDataView(0).getSeries(1).getY(), 0);
        assertEquals("Sales", chart.getDataView(1).getName());
        assertArrayEquals(new double[] {20, 20, 20}, chart.getDataView(1).getSeries(0).getY(), 0);
    }

    @Test
    public void formatsMarkersLabelsAndTriggersThroughTheirBeans() throws Exception {
        // One document covers an event trigger, bar and pie formats, a marker with its own label,
        // and a top-level chart label attached by data index.
        JCChart chart = JCChartFactory.makeChartFromString(HEAD + "<chart><event-trigger trigger=\"zoom\" modifier=\"shift\"/>"
            + "<chart-data-view name=\"v\" chartType=\"bar\"><chart-data><x-values>1 2</x-values><y-values>3 4</y-values>"
            + "</chart-data><marker value=\"2\"><line-style color=\"green\"/><chart-label><label text=\"m\"/></chart-label>"
            + "</marker><bar-format percent100=\"true\" clusterWidth=\"50\"/><pie-format sortOrder=\"ascendingOrder\">"
            + "<fill-style color=\"cyan\"/></pie-format></chart-data-view><chart-label dataView=\"v\" attachMethod=\"dataIndex\">"
            + "<label text=\"top\"/><data-index dataView=\"v\" series=\"0\" point=\"1\"/></chart-label></chart>", "s", JCChartFactory.XML);
        ChartDataView dv = chart.getDataView(0);
        assertEquals(JCChart.BAR, dv.getChartType());
        assertTrue(dv.getBarChartFormat().is100Percent());
        assertEquals(50, dv.getBarChartFormat().getClusterWidth());
        assertEquals(JCPieChartFormat.ASCENDING_ORDER, dv.getPieChartFormat().getSortOrder());
        assertEquals(Color.cyan, dv.getPieChartFormat().getOtherFillStyle().getColor());
        JCChartMarker m = (JCChartMarker) dv.getMarkers().get(0);
        assertEquals(2, m.getValue(), 0);
        assertEquals(Color.green, m.getLineStyle().getColor());
        assertEquals("m", m.getChartLabel().getText());
        JCChartLabel l = (JCChartLabel) chart.getChartLabelManager().getChartLabels().get(0);
        assertEquals("top", l.getText());
        assertEquals(JCChartLabel.ATTACH_DATAINDEX, l.getAttachMethod());
        // The dataView attribute "v" must be resolved to the view object itself, and series 0 of
        // the data index to that view's series, which is why assertSame is used.
        assertSame(dv, l.getDataView());
        assertEquals(1, l.getDataIndex().getPoint());
        assertSame(dv.getSeries(0), l.getDataIndex().getSeries());
        // The modifier "shift" is stored as the AWT SHIFT_MASK bit.
        assertEquals(java.awt.event.InputEvent.SHIFT_MASK, ((EventTrigger) chart.getTriggers().get(0)).getModifiers());
    }

    @Test
    public void markerLabelDoesNotTakeAChartLabelNumber() throws Exception {
        // The accessor works on a fresh chart and flattens the XML into dotted key and value
        // pairs, read back with getProperty.
        JCXMLStringAccessor acc = new JCXMLStringAccessor(new JCChart(), null);
        acc.getProperties(HEAD + "<chart><chart-data-view><marker><chart-label><label text=\"m\"/></chart-label></marker>"
            + "</chart-data-view><chart-label><label text=\"top\"/></chart-label></chart>");
        // The marker's label is recorded only as a flag under the marker key. It takes no
        // chart-label number, so the one top-level label is label1 and lastLabelIndex is 1.
        assertEquals("true", acc.getProperty("data.marker0.hasChartLabel"));
        assertEquals("label1", acc.getProperty("labelName1"));
        assertEquals("top", acc.getProperty("label1.text"));
        assertEquals("1", acc.getProperty("lastLabelIndex"));
    }

    @Test
    public void chartReadByAModelWithoutLoadProperties() throws Exception {
        // The anonymous subclass returns null from getLoadProperties, and reading must still work
        // and set the name property.
        JCXMLStringAccessor acc = new JCXMLStringAccessor(new JCChart(), null) {
            public LoadProperties getLoadProperties() { return null; }
        };
        acc.getProperties(HEAD + "<chart name=\"n\"/>");
        assertEquals("n", acc.getProperty("name"));
    }
}
