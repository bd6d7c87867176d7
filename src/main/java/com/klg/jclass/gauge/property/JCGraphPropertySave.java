/*
 * Serializes a JCGraph as a graph XML element, writing only what differs from a second, default
 * graph. saveProperties opens the element and adds one attribute per scalar setting through
 * attribute. It then nests line-style, values, border and insets children, skipping each one that
 * equals the default. Scalar values are compared in their written string form, and enum settings
 * become names through the loader's tables.
 */
package com.klg.jclass.gauge.property;

import com.klg.jclass.gauge.graph.JCGraph;
import com.klg.jclass.util.JCTypeConverter;
import com.klg.jclass.util.io.JCIOException;
import com.klg.jclass.util.property.PropertyPersistorModel;
import com.klg.jclass.util.property.PropertySaveModel;
import com.klg.jclass.util.property.xml.JCXMLFilePersistor;
import com.klg.jclass.util.swing.JCSwingTypeConverter;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.util.Arrays;

/**
 * Writes a JCGraph as a <code>graph</code> element of a gauge document, with the properties in
 * which it differs from a default graph.
 */
public class JCGraphPropertySave implements PropertySaveModel {

    protected JCGraph graph;
    /**
     * The reference graph: any property equal to its value here is left out of the output, and
     * only its getters are called.
     */
    protected JCGraph defaults;

    /**
     * Constructs a saver of <code>graph</code> that leaves out what equals <code>defaults</code>.
     */
    public JCGraphPropertySave(JCGraph graph, JCGraph defaults) {
        this.graph = graph;
        this.defaults = defaults;
    }

    /**
     * Writes the graph element through an XML persistor; at level 0 the document header
     * comes first.
     */
    public void saveProperties(PropertyPersistorModel persistor, String prefix, int level)
        throws JCIOException {
        // The cast fails for any other persistor; PropertySaveFactory returns no saver in that
        // case.
        JCXMLFilePersistor p = (JCXMLFilePersistor) persistor;
        // Only the outermost call, at level 0, starts a document; at deeper levels the element is
        // nested inside one that is already open.
        if (level == 0) {
            p.startDocument("graph", "JCGauge.dtd");
        }
        p.startElement("graph");
        // Every attribute is added before the first child element is started.
        attribute(p, "name", graph.getName(), defaults.getName());
        Dimension size = graph.getPreferredSize();
        Dimension defSize = defaults.getPreferredSize();
        // Numbers are compared as strings, so a width of 200 against a default of 200 writes
        // nothing.
        attribute(p, "width", "" + size.width, "" + defSize.width);
        attribute(p, "height", "" + size.height, "" + defSize.height);
        attribute(p, "direction", direction(graph), direction(defaults));
        attribute(p, "pixelsPerValue", "" + graph.getPixelsPerValue(), "" + defaults.getPixelsPerValue());
        attribute(p, "minValue", "" + graph.getMinValue(), "" + defaults.getMinValue());
        attribute(p, "maxValue", "" + graph.getMaxValue(), "" + defaults.getMaxValue());
        attribute(p, "background", JCSwingTypeConverter.fromColor(graph.getBackground()),
                  JCSwingTypeConverter.fromColor(defaults.getBackground()));
        attribute(p, "opaque", "" + graph.isOpaque(), "" + defaults.isOpaque());
        attribute(p, "visible", "" + graph.isVisible(), "" + defaults.isVisible());
        attribute(p, "antiAliasing", "" + graph.isAntiAliasing(), "" + defaults.isAntiAliasing());

        BasicStroke stroke = graph.getLineStroke();
        BasicStroke defStroke = defaults.getLineStroke();
        // The line-style element appears only when the color or the stroke differs, and each of
        // its attributes is still checked against the default stroke, so a change of width alone
        // writes just the width.
        if (!stroke.equals(defStroke) || !graph.getLineColor().equals(defaults.getLineColor())) {
            p.startElement("line-style");
            attribute(p, "color", JCSwingTypeConverter.fromColor(graph.getLineColor()),
                      JCSwingTypeConverter.fromColor(defaults.getLineColor()));
            attribute(p, "width", "" + stroke.getLineWidth(), "" + defStroke.getLineWidth());
            attribute(p, "join", JCTypeConverter.fromEnum(stroke.getLineJoin(), JCGraphPropertyLoad.joinStrings, JCGraphPropertyLoad.joinValues),
                      JCTypeConverter.fromEnum(defStroke.getLineJoin(), JCGraphPropertyLoad.joinStrings, JCGraphPropertyLoad.joinValues));
            attribute(p, "cap", JCTypeConverter.fromEnum(stroke.getEndCap(), JCGraphPropertyLoad.capStrings, JCGraphPropertyLoad.capValues),
                      JCTypeConverter.fromEnum(defStroke.getEndCap(), JCGraphPropertyLoad.capStrings, JCGraphPropertyLoad.capValues));
            float[] dash = stroke.getDashArray();
            // A null dash array, which is a solid line, writes no dash-array; an array equal
            // element by element to the default's array is skipped as well.
            if (dash != null && !Arrays.equals(dash, defStroke.getDashArray())) {
                p.startElement("dash-array");
                for (int i = 0; i < dash.length; i++) {
                    value(p, "" + dash[i]);
                }
                p.endElement("dash-array");
            }
            p.endElement("line-style");
        }
        // Each value is written as its own value element, in array order.
        double[] values = graph.getValues();
        if (!Arrays.equals(values, defaults.getValues())) {
            p.startElement("values");
            for (int i = 0; i < values.length; i++) {
                value(p, "" + values[i]);
            }
            p.endElement("values");
        }
        // Borders are compared by identity, so a separate Border instance is written even if it
        // draws the same.
        if (graph.getBorder() != defaults.getBorder()) {
            p.writeBorder(graph.getBorder());
        }
        // Insets.equals compares all four sides.
        if (!graph.getMargin().equals(defaults.getMargin())) {
            p.writeInsets(graph.getMargin());
        }
        p.endElement("graph");
    }

    /**
     * Maps the direction constant to its name through the loader's tables, so a saved name reads
     * back to the same constant.
     */
    protected static String direction(JCGraph g) {
        return JCTypeConverter.fromEnum(g.getDirection(), JCGraphPropertyLoad.directionStrings,
                                        JCGraphPropertyLoad.directionValues);
    }

    /**
     * Writes name=value only when the value is non-null and differs from def as a string.
     */
    protected static void attribute(JCXMLFilePersistor p, String name, String value, String def)
        throws JCIOException {
        if (value != null && !value.equals(def)) {
            p.addAttribute(name, value);
        }
    }

    /**
     * Wraps one list entry as a value element that holds it as text.
     */
    protected static void value(JCXMLFilePersistor p, String value) throws JCIOException {
        p.startElement("value");
        p.addText(value);
        p.endElement("value");
    }
}
