/*
 * Round-trip tests for saving charts. chart() builds one chart that sets many kinds of property.
 * It is saved as XML or HTML to a file, a stream or a string, and read back, and checkEqual
 * compares the result. checkEqual first checks selected properties one by one, then requires that
 * both charts save to identical XML text. A last test checks that separate data files are written
 * into the property file's directory.
 */
package com.klg.jclass.chart;

import static org.junit.Assert.*;

import com.klg.jclass.chart.data.BaseDataSource;
import com.klg.jclass.util.ImageMapInfo;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.TimeZone;

import javax.swing.SwingConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JCChartSaveTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A chart with two views (the second a bar view on a second, named y axis), series styles,
     *  a threshold, a marker with a label, value labels, a chart label and a trigger. */
    private static JCChart chart() {
        JCChart c = new JCChart();
        c.setName("sales");
        // The ampersand and angle brackets make saving escape markup and reading restore it
        // exactly.
        c.getHeader().setText("Sales & <costs>");
        JCChartArea area = c.getChartArea();
        area.getXAxis(0).setAnnotationMethod(JCAxis.VALUE_LABELS);
        area.getXAxis(0).setValueLabels(new JCValueLabel[] { new JCValueLabel(1, "Jan"), new JCValueLabel(2, "Feb") });
        // A second y axis, stored at index 1 and also made the vertical action axis. The saved
        // document must therefore refer to it from the chart area and from the costs view.
        JCAxis right = new JCAxis(area, true, 1);
        right.setName("Costs");
        area.setYAxis(1, right);
        area.setVertActionAxis(right);
        area.getYAxis(0).getGrid().setLineStyle(new JCLineStyle(1, Color.gray, JCLineStyle.SHORT_DASH));
        // Two views, each built from a BaseDataSource: Sales with two series and Costs with one,
        // sharing the x values 1, 2 and 3.
        for (int n = 0; n < 2; n++) {
            BaseDataSource d = new BaseDataSource();
            d.setDataSourceName(n == 0 ? "Sales" : "Costs");
            d.setXSeries(new double[][] {{1, 2, 3}});
            // The -1 in the South series checks that a negative value survives the round trip.
            d.setYSeries(n == 0 ? new double[][] {{10, 20, 30}, {5, -1, 7}} : new double[][] {{3, 4, 5}});
            d.setSeriesLabels(n == 0 ? new String[] {"North", "South"} : new String[] {"All"});
            ChartDataView dv = new ChartDataView();
            c.setDataView(n, dv);
            dv.setDataSource(d);
        }
        ChartDataView sales = c.getDataView(0), costs = c.getDataView(1);
        sales.getSeries(0).getStyle().getLineStyle().setColor(Color.orange);
        sales.getSeries(1).getStyle().getLineStyle().setPattern(JCLineStyle.SHORT_DASH);
        JCThreshold th = new JCThreshold();
        // The threshold is added to the view first and filled in afterwards, so the values go onto
        // the object the view holds.
        sales.addThreshold(th);
        th.setStartValue(28);
        th.setEndValue(32);
        th.getFillStyle().setColor(Color.yellow);
        costs.setChartType(JCChart.BAR);
        costs.setYAxis(right);
        costs.getBarChartFormat().setClusterWidth(50);
        JCChartMarker m = new JCChartMarker("target", 25, true);
        m.setChartLabel(new JCChartLabel("goal"));
        sales.addMarker(m);
        JCChartLabel l = new JCChartLabel("peak");
        l.setAttachMethod(JCChartLabel.ATTACH_DATAINDEX);
        // The label is attached to a point of the second view, so loading must resolve the series
        // of view 1. checkEqual checks this with assertSame.
        l.setDataIndex(new JCDataIndex(costs, costs.getSeries(0), 0, 2));
        c.getChartLabelManager().addChartLabel(l);
        c.setZoomTrigger(InputEvent.SHIFT_MASK);
        c.setAntiAliasing(true);
        c.getLegend().setAnchor(SwingConstants.NORTH);
        area.getXAxis(0).setTimeZone(TimeZone.getTimeZone("GMT+02:00"));
        // An excluded series must stay excluded after loading, as the isIncluded check in
        // checkEqual requires.
        sales.getSeries(1).setIncluded(false);
        costs.setImageMapInfo(new ImageMapInfo("costs.html", null));
        return c;
    }

    /** The loaded chart has the saved chart's properties and data. */
    private static void checkEqual(JCChart saved, JCChart loaded) throws Exception {
        // The header must read back with its markup characters unchanged.
        assertEquals("Sales & <costs>", loaded.getHeader().getText());
        assertEquals("Feb", loaded.getChartArea().getXAxis(0).getValueLabels()[1].getChartText().getText());
        assertEquals(Color.orange, loaded.getDataView(0).getSeries(0).getStyle().getLineStyle().getColor());
        assertEquals(28, ((JCThreshold) loaded.getDataView(0).getThresholds().get(0)).getStartValue(), 0);
        // assertSame checks that axis references resolve to the loaded area's own axis objects,
        // not to copies.
        assertSame(loaded.getChartArea().getYAxis(1), loaded.getDataView(1).getYAxis());
        assertSame(loaded.getChartArea().getYAxis(1), loaded.getChartArea().getVertActionAxis());
        JCLineStyle grid = loaded.getChartArea().getYAxis(0).getGrid().getLineStyle();
        assertEquals(Color.gray, grid.getColor());
        assertEquals(JCLineStyle.SHORT_DASH, grid.getPattern());
        assertArrayEquals(new double[] {5, -1, 7}, loaded.getDataView(0).getSeries(1).getY(), 0);
        assertEquals("goal", ((JCChartMarker) loaded.getDataView(0).getMarkers().get(0)).getChartLabel().getText());
        JCDataIndex di = ((JCChartLabel) loaded.getChartLabelManager().getChartLabels().get(0)).getDataIndex();
        assertSame(loaded.getDataView(1).getSeries(0), di.getSeries());
        assertEquals(InputEvent.SHIFT_MASK, ((EventTrigger) loaded.getTriggers().get(0)).getModifiers());
        assertTrue(loaded.isAntiAliasing());
        assertEquals(SwingConstants.NORTH, loaded.getLegend().getAnchor());
        assertEquals(TimeZone.getTimeZone("GMT+02:00"), loaded.getChartArea().getXAxis(0).getTimeZone());
        assertFalse(loaded.getDataView(0).getSeries(1).isIncluded());
        assertEquals("costs.html", loaded.getDataView(1).getImageMapInfo().getUrl());
        // everything else: the two charts save to the same document (with embedded data)
        saved.getDataView(0).setOutputDataProperties(null);
        saved.getDataView(1).setOutputDataProperties(null);
        assertEquals(JCChartFactory.saveChartToString(saved, JCChartFactory.XML),
                     JCChartFactory.saveChartToString(loaded, JCChartFactory.XML));
    }

    /**
     * Saves and loads with the same type through each of the three forms in turn: file, stream and
     * string.
     */
    private void saveToFileStreamAndString(int type) throws Exception {
        JCChart c = chart();
        // newFile creates an empty file in the test folder, and the save writes the chart into it.
        String f = tmp.newFile().getPath();
        JCChartFactory.saveChartToFile(c, f, type);
        checkEqual(c, JCChartFactory.makeChartFromFile(f, "sales", type));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JCChartFactory.saveChartToStream(c, out, type);
        checkEqual(c, JCChartFactory.makeChartFromStream(new ByteArrayInputStream(out.toByteArray()), "sales", type));
        checkEqual(c, JCChartFactory.makeChartFromString(JCChartFactory.saveChartToString(c, type), "sales", type));
    }

    @Test
    public void xmlSavedToFileStreamAndStringReadsBackEqual() throws Exception {
        saveToFileStreamAndString(JCChartFactory.XML);
        // an extra grid keeps its line style
        JCChart c = chart();
        // A grid added to the y axis grid list must keep its grey line colour after an XML round
        // trip.
        JCGrid grid = new JCGrid(0, 30, 10);
        grid.getLineStyle().setColor(Color.gray);
        c.getChartArea().getYAxis(0).setGridList(Arrays.asList(grid));
        c = JCChartFactory.makeChartFromString(JCChartFactory.saveChartToString(c, JCChartFactory.XML), "s", JCChartFactory.XML);
        assertEquals(Color.gray, ((JCGrid) c.getChartArea().getYAxis(0).getGridList().get(0)).getLineStyle().getColor());
    }

    @Test
    public void htmlSavedToFileStreamAndStringReadsBackEqual() throws Exception {
        saveToFileStreamAndString(JCChartFactory.HTML);
    }

    @Test
    public void dataFilesAreWrittenBesideThePropertyFile() throws Exception {
        File dir = tmp.newFolder();
        JCChart c = chart();
        String f = new File(dir, "chart.xml").getPath();
        // With DATA_FILE_TEXT and no file name, each view's data goes to its own file next to
        // chart.xml: jcchartdata.dat for the first view and jcchartdata1.dat for the second.
        JCChartFactory.saveChartToFile(c, f, JCChartFactory.XML, JCChartFactory.DATA_FILE_TEXT, null);
        assertTrue(new File(dir, "jcchartdata.dat").isFile() && new File(dir, "jcchartdata1.dat").isFile());
        checkEqual(c, JCChartFactory.makeChartFromFile(f, "sales", JCChartFactory.XML));
        f = new File(dir, "chart.html").getPath();
        // With the name sales.xml, the data files become sales.xml and sales1.xml in the same
        // directory.
        JCChartFactory.saveChartToFile(c, f, JCChartFactory.HTML, JCChartFactory.DATA_FILE_XML, "sales.xml");
        assertTrue(new File(dir, "sales.xml").isFile() && new File(dir, "sales1.xml").isFile());
        checkEqual(c, JCChartFactory.makeChartFromFile(f, "sales", JCChartFactory.HTML));
    }
}
