package com.klg.jclass.chart.property.html;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCChartFactory;
import com.klg.jclass.chart.JCValueLabel;
import com.klg.jclass.util.io.JCIOException;
import com.klg.jclass.util.property.PropertyPersistorModel;
import com.klg.jclass.util.property.html.JCHTMLFilePersistor;

import java.awt.Insets;
import java.util.LinkedList;
import java.util.List;

import javax.swing.border.Border;

/**
 * Writes a chart as an HTML page with one <code>&lt;param&gt;</code> per property, named as
 * ChartHandler stores it from an XML chart file (with the counts it makes), through a
 * JCHTMLFilePersistor. A value label list is one param of "value=text" lines, and embedded data
 * one param holding the text data format; borders, insets, grids, annotations, point labels and pie
 * explode lists have no param form and are not written.
 */
public class JCChartPropertySave extends com.klg.jclass.chart.property.JCChartPropertySave {

    protected JCHTMLFilePersistor out;
    /** The keys of the elements begun and not ended, innermost last. */
    protected LinkedList keys = new LinkedList();

    /**
     * Constructs a saver of <code>chart</code>, leaving out what equals <code>defaults</code>.
     */
    public JCChartPropertySave(JCChart chart, JCChart defaults) {
        super(chart, defaults);
    }

    /**
     * Writes the chart through <code>persistor</code>, a JCHTMLFilePersistor; at level 0 as a
     * whole page.
     */
    public void saveProperties(PropertyPersistorModel persistor, String prefix, int level) throws JCIOException {
        // Any persistor other than a JCHTMLFilePersistor fails here with a ClassCastException.
        out = (JCHTMLFilePersistor) persistor;
        fileName = out.getFileName();
        // Only the outermost call opens and closes the page; nested levels add params to a page
        // that is already open.
        if (level == 0) {
            out.startDocument();
        }
        saveChart(prefix);
        if (level == 0) {
            out.endDocument();
        }
    }

    /**
     * HTML params are flat, so only the key is kept; the element name and the forced flag do not
     * matter here.
     */
    protected void begin(String element, String key, boolean forced) {
        keys.add(key);
    }

    protected void end() {
        // Calls to begin and end must pair up; an end with nothing begun throws
        // NoSuchElementException.
        keys.removeLast();
    }

    protected void attribute(String name, String value) throws JCIOException {
        // The param name is the innermost key followed by the attribute name, so each key must end
        // with its own separator. This must be called inside a begin, or getLast throws.
        out.writeParam(keys.getLast() + name, value);
    }

    protected void counter(String key, String value) throws JCIOException {
        // Counts are written as params because ChartHandler makes them when reading XML, and the
        // HTML form has no element structure to count.
        out.writeParam(key, value);
    }

    protected void trigger(String prefix, String action, String modifier) throws JCIOException {
        out.writeParam(prefix + action + "Trigger", modifier);
    }

    protected void beginAxis(String key, boolean x) {
        begin("axis", key, true);
    }

    protected void valueLabels(JCValueLabel[] labels, String key) throws JCIOException {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < labels.length; i++) {
            // Each label becomes one line of "value=text", for example "10=Low\n". A label without
            // chart text writes empty text after the '='.
            sb.append(labels[i].getValue()).append('=')
                .append(labels[i].getChartText() == null ? "" : labels[i].getChartText().getText()).append('\n');
        }
        out.writeParam(key + "valueLabels", sb.toString());
    }

    protected void axisLists(JCAxis axis, String key) {
    }

    protected void pointLabels(List labels, List def) {
    }

    protected void explodeList(List list) {
    }

    protected void border(Border b, Border def) {
    }

    protected void insets(Insets in, Insets def) {
    }

    protected void embedData(ChartDataView dv, String id) throws JCIOException {
        out.writeParam(id, textData(dv));
    }

    protected void dataFile(String id, String file, int type) throws JCIOException {
        out.writeParam(id + "File", file);
        // Every type except DATA_FILE_XML is written as "text".
        out.writeParam(id + "FileType", type == JCChartFactory.DATA_FILE_XML ? "xml" : "text");
    }
}
