package com.klg.jclass.chart.property.xml;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.JCAnno;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCChartFactory;
import com.klg.jclass.chart.JCGrid;
import com.klg.jclass.chart.JCValueLabel;
import com.klg.jclass.chart.property.JCChartPropertyLoad;
import com.klg.jclass.util.io.JCIOException;
import com.klg.jclass.util.property.PropertyPersistorModel;
import com.klg.jclass.util.property.xml.JCXMLFilePersistor;

import java.util.LinkedList;
import java.util.List;

import javax.swing.border.Border;

/**
 * Writes a chart as an XML chart document (Chart.dtd), in the elements and attributes
 * ChartHandler reads, through a JCXMLFilePersistor.
 */
public class JCChartPropertySave extends com.klg.jclass.chart.property.JCChartPropertySave {

    protected JCXMLFilePersistor out;
    /** The elements begun and not ended, innermost last. */
    protected LinkedList open = new LinkedList();
    /** How many of the elements in <code>open</code> are written. */
    protected int written = 0;

    /**
     * Constructs a saver of <code>chart</code>, leaving out what equals <code>defaults</code>.
     */
    public JCChartPropertySave(JCChart chart, JCChart defaults) {
        super(chart, defaults);
    }

    /**
     * Writes the chart through <code>persistor</code>, a JCXMLFilePersistor; at level 0 as a
     * whole document.
     */
    public void saveProperties(PropertyPersistorModel persistor, String prefix, int level) throws JCIOException {
        out = (JCXMLFilePersistor) persistor;
        fileName = out.getFileName();
        if (level == 0) {
            out.startDocument("chart", "Chart.dtd");
        }
        saveChart(prefix);
    }

    protected void begin(String element, String key, boolean forced) throws JCIOException {
        // The start tag of an unforced element is held back until something is written inside it.
        // A forced element is written even when all its content equals the defaults.
        open.add(element);
        if (forced) {
            flush();
        }
    }

    /** Writes the start tags of the elements begun but not yet written. */
    protected void flush() throws JCIOException {
        // Outermost first, so every parent's start tag comes before its children.
        while (written < open.size()) {
            out.startElement((String) open.get(written++));
        }
    }

    protected void end() throws JCIOException {
        // The innermost element is written only when every open element is written, because flush
        // writes them in order. An unwritten element is dropped without an end tag.
        if (written == open.size()) {
            out.endElement((String) open.getLast());
            written--;
        }
        open.removeLast();
    }

    /**
     * Writes an attribute; a property name with dots or starting with a digit is written as
     * ChartHandler reads it ("grid.Visible" as gridVisible, "other.label" as otherLabel,
     * "100percent" as percent100, "seriesIndex" as series); a point named as its element
     * (coord, offset) is written as x and y, and dataAttachX and dataAttachY as x and y.
     */
    protected void attribute(String name, String value) throws JCIOException {
        flush();
        // The value of a point must be "x,y", for example "3,4" gives x="3" and y="4". A value
        // without a comma throws StringIndexOutOfBoundsException.
        if (name.equals(open.getLast())) {
            out.addAttribute("x", value.substring(0, value.indexOf(',')));
            out.addAttribute("y", value.substring(value.indexOf(',') + 1));
            return;
        }
        // For example "dataAttachX" becomes "x" and "seriesIndex" becomes "series".
        name = name.startsWith("dataAttach") ? name.substring(10).toLowerCase() : name.equals("seriesIndex") ? "series" : name;
        // The name must not be empty, or charAt throws.
        if (Character.isDigit(name.charAt(0))) {
            // Leading digits move to the end, for example "100percent" becomes "percent100".
            name = name.replaceAll("^(\\d+)(.*)$", "$2$1");
        }
        // Each dot is dropped and the letter after it is capitalized, for example "grid.Visible"
        // becomes "gridVisible". A name ending in a dot throws.
        for (int dot; (dot = name.indexOf('.')) >= 0; ) {
            name = name.substring(0, dot) + Character.toUpperCase(name.charAt(dot + 1)) + name.substring(dot + 2);
        }
        out.addAttribute(name, value);
    }

    protected void counter(String key, String value) {
    }

    protected void trigger(String prefix, String action, String modifier) throws JCIOException {
        // The trigger is a child element, so the start tags of its ancestors must be out first.
        flush();
        out.startElement("event-trigger");
        out.addAttribute("trigger", action);
        out.addAttribute("modifier", modifier);
        out.endElement("event-trigger");
    }

    protected void beginAxis(String key, boolean x) throws JCIOException {
        begin("axis", key, true);
        // The axis is forced, so its start tag is already open and the type lands on it.
        out.addAttribute("type", x ? "XAxis" : "YAxis");
    }

    /**
     * Returns the name of the axis or data view where it has one, which ChartHandler turns into
     * its id, else the id.
     */
    protected String ref(String name, String id) {
        return name != null ? name : id;
    }

    protected void valueLabels(JCValueLabel[] labels, String key) throws JCIOException {
        for (int i = 0; i < labels.length; i++) {
            out.startElement("value-label");
            out.addAttribute("value", "" + labels[i].getValue());
            // A label without chart text is written as an empty element body.
            out.addText(labels[i].getChartText() == null ? "" : labels[i].getChartText().getText());
            out.endElement("value-label");
        }
    }

    protected void axisLists(JCAxis axis, String key) throws JCIOException {
        List grids = axis.getGridList();
        for (int k = 0; grids != null && k < grids.size(); k++) {
            JCGrid g = (JCGrid) grids.get(k);
            // Each grid is forced, so an all-default grid still keeps its place in the list. It is
            // compared against a new JCGrid.
            begin("grid", key + "grid" + k + ".", true);
            attrs(g, new JCGrid(), "", new String[] { "startValue", "stopValue", "incrementValue" });
            element("line-style", key + "grid" + k + ".", "", g.getLineStyle(), new JCGrid().getLineStyle(),
                    JCChartPropertyLoad.lineNames);
            end();
        }
        List annos = axis.getAnnoList();
        for (int k = 0; annos != null && k < annos.size(); k++) {
            begin("anno", key, true);
            attrs(annos.get(k), new JCAnno(), "", new String[] { "type", "startValue", "stopValue", "incrementValue",
                "precision", "drawLabels", "drawTicks", "labelExtent", "innerExtent", "outerExtent", "tickColor",
                "labelColor" });
            end();
        }
    }

    protected void pointLabels(List labels, List def) throws JCIOException {
        // Nothing is written, and no parent is flushed, when the labels are null or equal to the
        // defaults.
        if (labels == null || labels.equals(def)) {
            return;
        }
        flush();
        for (int i = 0; i < labels.size(); i++) {
            out.startElement("point-label");
            out.addText(String.valueOf(labels.get(i)));
            out.endElement("point-label");
        }
    }

    protected void explodeList(List list) throws JCIOException {
        flush();
        out.startElement("explode-list");
        for (int i = 0; i < list.size(); i++) {
            // Each entry is an int[] of {series, point}.
            int[] sp = (int[]) list.get(i);
            out.startElement("series-point");
            out.addAttribute("series", "" + sp[0]);
            out.addAttribute("point", "" + sp[1]);
            out.endElement("series-point");
        }
        out.endElement("explode-list");
    }

    protected void border(Border b, Border def) throws JCIOException {
        // The comparison is by reference: a border equal to the default but not the same object is
        // still written.
        if (b != def) {
            flush();
            out.writeBorder(b);
        }
    }

    protected void embedData(ChartDataView dv, String id) throws JCIOException {
        flush();
        // The data view is written inline in a chart-data element.
        writeXMLData(dv, out, "chart-data");
    }

    protected void dataFile(String id, String file, int type) throws JCIOException {
        flush();
        out.startElement("chart-data-file");
        out.addAttribute("fileName", file);
        out.addAttribute("fileType", type == JCChartFactory.DATA_FILE_XML ? "xml" : "text");
        out.endElement("chart-data-file");
    }
}
